/*
 * Runnable that DWNetPlatform.pay posts once an account_id is stored. It overwrites the static
 * sActivity, order and dwCallback with this caller's values, then starts PayActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. The platform argument is accepted but not kept.
 */
package com.obdenia.sdk;

import android.app.Activity;
import android.content.Intent;

import com.obdenia.sdk.activity.PayActivity;
import com.obdenia.sdk.callback.DWCallback;

/** Payment. */
final class PayActivityStarter implements Runnable {
	private final Activity activity;
	private final Order order;
	private final DWCallback callback;
	PayActivityStarter(DWNetPlatform platformRef, Activity activity, Order order, DWCallback callback) {
		super();
		this.activity = activity;
		this.order = order;
		this.callback = callback;
	}

	@Override
	public final void run() {
		DWNetPlatform.sActivity = activity;
		DWNetPlatform.order = order;
		DWNetPlatform.dwCallback = callback;
		Intent intent = new Intent(activity, PayActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
