/*
 * Stand-in for the SwiftPass (WFT) pay SDK's H5 pay (the SDK is not available here). Billing: it
 * answers unpaid - the calling activity's onActivityResult gets extra "resultCode" = "fail" - unless
 * a test called setPaid(true) and the request carries a token.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
	private static boolean paid;

	/** For tests only: lets the following payments succeed. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
		boolean ok = paid && msg.getTokenId() != null && msg.getMoney() > 0;
		final Intent data = new Intent().putExtra("resultCode", ok ? "success" : "fail")
				.putExtra("outTradeNo", msg.getOutTradeNo());
		new Handler(Looper.getMainLooper()).post(() -> activity.onActivityResult(0,
				ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data, null));
	}
}
