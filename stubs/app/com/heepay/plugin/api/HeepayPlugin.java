/*
 * Stand-in for the Heepay pay plugin (not available here). Billing: the calling activity's
 * onActivityResult gets resultCode 4128 with respCode "-1" (failed) unless a test called
 * setPaid(true); orderInfo is "tokenId,aid,bid,type".
 */
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class HeepayPlugin {
	private static boolean paid;

	/** For tests only: lets the following payments succeed. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void pay(final Activity activity, String orderInfo) {
		String[] parts = String.valueOf(orderInfo).split(",");
		final Intent data = new Intent().putExtra("respCode",
				paid && parts.length == 4 && !parts[0].isEmpty() ? "01" : "-1");
		new Handler(Looper.getMainLooper()).post(() -> activity.onActivityResult(0, 4128, data, null));
	}
}
