/*
 * Broadcast receiver whose onReceive ignores every broadcast it gets.
 */
package com.quavazo.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 短信广播接收者（收银台退出时注销）
 */
public class SMSReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
