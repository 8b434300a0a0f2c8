/*
 * Runnable that stores the activity and callback in DWNetPlatform's static fields and sets
 * XConfig.CUR_SDKState to STATE_LOGIN. It then opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP,
 * which closes activities above a running instance instead of stacking a new one.
 */
package com.obdenia.sdk;

import android.app.Activity;
import android.content.Intent;

import com.obdenia.sdk.activity.LoginActivity;
import com.obdenia.sdk.callback.DWCallback;
import com.obdenia.cn.sdk.util.XConfig;

final class LoginActivityStarter implements Runnable {

	private final Activity activity;
	private final DWCallback callback;
	LoginActivityStarter(DWNetPlatform platformRef, Activity activity, DWCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void run() {
		DWNetPlatform.sActivity = activity;
		DWNetPlatform.dwCallback = callback;
		XConfig.CUR_SDKState = XConfig.STATE_LOGIN;
		Intent intent = new Intent(activity, LoginActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
