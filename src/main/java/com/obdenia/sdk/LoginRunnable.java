/*
 * Picks the login path on the UI thread. When OpenWithApp.iOpen is set, as init does after reading
 * intent credentials, it sends them straight to CommunicateServer.requestLogin. Otherwise it marks
 * the login state and posts LoginActivityStarter.
 */
package com.obdenia.sdk;

import android.app.Activity;

import com.obdenia.sdk.callback.DWCallback;
import com.obdenia.cn.sdk.util.XConfig;
import com.obdenia.usercenter.OpenWithApp;

final class LoginRunnable implements Runnable {
	
	private final DWCallback callback;
	private DWNetPlatform platform;
	private final Activity activity;

	LoginRunnable(DWNetPlatform platform, Activity context, DWCallback callback) {
		this.platform = platform;
		this.activity = context;
		this.callback = callback;
	}

	@Override
	public final void run() {
		if (OpenWithApp.iOpen) {
			CommunicateServer.requestLogin(OpenWithApp.account, OpenWithApp.password);
		}else {
			XConfig.CUR_SDKState = XConfig.STATE_LOGIN;
			activity.runOnUiThread(new LoginActivityStarter(this.platform, activity, callback));
		}
	}
}
