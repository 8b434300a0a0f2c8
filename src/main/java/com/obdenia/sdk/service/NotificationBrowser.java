/*
 * Shows two kinds of prompts on DWNetPlatform.sActivity, which must be set before either method is
 * called: a status-bar notification that opens a URI, and an update dialog chosen from a message
 * map. The dialog is built on the caller's thread and handed to ShowDialogTask to be shown on the
 * UI thread. Its buttons go to UpdateConfirmListener, ForceUpdateListener or CancelListener.
 */
package com.obdenia.sdk.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.util.Util;

import java.util.HashMap;

public class NotificationBrowser {

    public static void sendNotification(String ticker,String title,String content) {
    NotificationManager mNotificationManager = null;
    Notification notification = new Notification(Util.getIdByName(DWNetPlatform.sActivity, "drawable", "ic_launcher"), ticker,
    System.currentTimeMillis()); 
    // The content string is both the text shown and the URI opened with ACTION_VIEW when the
    // notification is tapped.
    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
    PendingIntent pit = PendingIntent.getActivity(DWNetPlatform.sActivity, 0, it, 0);
    notification = Notification.Builder.recoverBuilder(DWNetPlatform.sActivity, notification).setContentTitle(title).setContentText(content).setContentIntent(pit).build();
    notification.defaults=Notification.DEFAULT_SOUND; 
    // Assigned after build(), so these flags replace any the builder set: the entry goes away when
    // tapped and is kept by clear-all.
    notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR; 
    mNotificationManager =(NotificationManager)DWNetPlatform.sActivity.getSystemService(Context.NOTIFICATION_SERVICE); 
    // Because the id is fixed, each call replaces the previous notification instead of adding
    // another one.
    mNotificationManager.notify(100,notification); 
    }
    
    
    public static void updateDialog(HashMap map){
    	if(map==null)return;
		// up_type must be stored as an Integer; if the key is missing, the unboxing throws.
		int up_type = (Integer) map.get("up_type");
		String up_sys = (String) map.get("up_sys"); 
		String up_versions = (String) map.get("up_versions"); 
		String up_url = (String) map.get("up_url"); 
		Log.v("DWSDK", "receiveMessage=======up_type=" + up_type+ " up_versions=" + up_versions+ " up_sys=" + up_sys+ " up_url=" + up_url);
		// A dialog is built only when up_sys is "android" and up_type is nonzero. Type 1 offers
		// confirm and cancel, type 2 offers only confirm, and any other value shows a dialog with
		// nothing set.
		if (!Util.isStringNull(up_sys) && !up_sys.equals("up_url")&& up_sys.equals("android") && up_type!=0) {
			
			
			AlertDialog.Builder updataDialog = new AlertDialog.Builder(DWNetPlatform.sActivity);
			if (up_type == 1) {//有更新口的
				updataDialog.setMessage("版本更新？"); 
				updataDialog.setTitle("提示");
				updataDialog.setPositiveButton("确认", new UpdateConfirmListener(up_url));  
				updataDialog.setNegativeButton("取消", new CancelListener());  				
			} else if (up_type == 2) {//强制更新的
				updataDialog.setMessage("版本强制更新！"); 
				updataDialog.setTitle("提示");
				updataDialog.setPositiveButton("确认", new ForceUpdateListener(up_url));  
			}
			DWNetPlatform.sActivity.runOnUiThread(new ShowDialogTask(updataDialog)); //dialog必须在Activity所在的线程显示
		}
		
	}
}
