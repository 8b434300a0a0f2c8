/*
 * Foreground service started from ControlService. Each start command builds a notification that
 * opens NotificationShow with a url extra when tapped. It then promotes the service to the
 * foreground with that notification.
 */
package com.obdenia.sdk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.activity.NotificationShow;
import com.obdenia.sdk.util.Util;

/**
 * PUSH支持
 */
public class NotificationService extends Service {

	
	public String getServerMessage(){
		return "NEWS!";
	}	
	private Intent showIntent = null;
	private PendingIntent pendingIntent = null;

	private int interval = 1000;
	private Notification notification = null;
	private NotificationManager notificationManager = null;

	public IBinder onBind(Intent intent) {
		return null;
	}
	public void onDestroy() {
		System.out.println("*********************************onDestroy0");
		System.out.println("*********************************onDestroy1");
		super.onDestroy();
	}
	public int onStartCommand(Intent intent, int flags, int startId) {
		showIntent = new Intent(this, NotificationShow.class);
		//参考页面
		showIntent.putExtra("url", "www.baidu.com");
		pendingIntent = PendingIntent.getActivity(this, 0, showIntent, 0);
		
		notification = new Notification(Util.getIdByName(DWNetPlatform.sActivity, "drawable", "ic_launcher"), "新消息", System.currentTimeMillis());
		notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle("uploadservice").setContentText("请保持程序在后台运行").setContentIntent(pendingIntent).build();
		notification.defaults = Notification.DEFAULT_SOUND;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// startForeground needs a nonzero id, and the notification stays visible while the service
		// remains in the foreground.
		startForeground(0x111, notification);
		
		// START_STICKY asks the system to restart the service after it is killed. The restart
		// calls this method again with a null intent, which the method does not read.
		return Service.START_STICKY;
	}

}
