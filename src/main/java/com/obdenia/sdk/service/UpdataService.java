/*
 * Downloads an APK through DownloadManager. Each start command whose apkurl extra ends in ".apk"
 * queues a Wi-Fi-only download into the app's external Documents folder. It shows a system alert
 * when Wi-Fi is off and registers a fresh DownloadCompleteReceiver for the completion broadcast.
 * The receiver field holds at most one registered receiver: it is swapped on each new download and
 * unregistered in onDestroy.
 */
package com.obdenia.sdk.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.view.WindowManager;

import com.obdenia.sdk.util.Util;

/**
 * 升级APK服务
 */
public class UpdataService extends Service{
	
	DownloadManager downloadManager;
	private DownloadCompleteReceiver downloadReceiver;

	@Override
	public void onDestroy() {
		if(downloadReceiver!=null)
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
	}

	/** 下载extra中apkurl指向的apk文件，返回START_STICKY */
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A null intent comes from a sticky restart and skips the download; a non-null intent must
		// carry extras.
		String apkurl = intent == null ? null : intent.getExtras().getString("apkurl");
		if(apkurl!=null && apkurl.endsWith(".apk")){
			int start = apkurl.lastIndexOf("/");
			// The file name is the text after the last slash, so ".../dir/app.apk" is saved as
			// "app.apk". A URL with no slash past index 0 is ignored.
			if(start > 0){
				String fileName = apkurl.substring(start+1, apkurl.length());

				downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				// Unregistering the old receiver first keeps repeated starts from leaving several
				// receivers registered.
				if(downloadReceiver!=null)
				unregisterReceiver(downloadReceiver);
				downloadReceiver = new DownloadCompleteReceiver(this);
			// 下载请求
				
				DownloadManager.Request down = new DownloadManager.Request(Uri.parse(apkurl));
				// 设置允许使用的网络类型，这里只允许wifi
				down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
				if(!Util.isWifi()){//wifi 不能用					
					System.out.println("******************wifi不能用");
					// A service has no activity window, so the alert uses the application context
					// together with the system-alert window type.
					AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
					builder.setTitle("提示");
					builder.setMessage("您好,wifi不可以用,节约流量最好使用wifi下载。");
					builder.setNegativeButton("OK", null);
					Dialog dialog = builder.create();
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.show();
				}			
							
				 /** 设置下载时通知栏 */
			    down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			    /** 显示下载界面 */
			    down.setVisibleInDownloadsUi(true);
			    /**保存到应用外部存储的Documents目录 */
			    down.setDestinationInExternalFilesDir(this,Environment.DIRECTORY_DOCUMENTS, fileName);
			    
				// 将下载请求加入下载队列
				downloadManager.enqueue(down);
				// 注册广播接收者，监听下载状态
				registerReceiver(downloadReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			}
			
		}
		
		return Service.START_STICKY;
	}

}
