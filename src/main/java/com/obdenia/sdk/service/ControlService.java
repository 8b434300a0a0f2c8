/*
 * Starts NotificationService for an Activity, which serves as the context for both starting and
 * stopping. Building a ControlService starts the service at once, so each new instance sends
 * another start request.
 */
package com.obdenia.sdk.service;

import android.app.Activity;
import android.content.Intent;

/**
 * 用来启动一个独立的service，运行推送服务
 */

public class ControlService {
	
	private Activity activity;
	private static String serviceAction = "obdenia.p.SERVICE";
	public ControlService(Activity activity) {
		this.activity = activity;
		startPushServer();
	}
	
	/**开启推送服务*/
	public void startPushServer(){
		System.out.println("*******************startPushServer");
		Intent intent = new Intent();
		intent.setClass(activity, NotificationService.class);
		activity.startService(intent);
	}
	/**停止推送服务*/
	public void stopPushServer(){
		Intent intent = new Intent();
		intent.setAction(serviceAction);
		activity.stopService(intent);
	}
	
	

}
