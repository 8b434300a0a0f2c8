/*
 * Stand-in for the Alipay SDK's pay task (not available here). Billing: pay() answers unpaid
 * (resultStatus 6001, cancelled) unless a test called setPaid(true).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid;

	/** For tests only: lets the following payments succeed. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public PayTask(Activity activity) {
	}

	/** Blocks like the real one: call it off the main thread. */
	public String pay(String orderInfo) {
		if (paid && orderInfo != null && !orderInfo.isEmpty()) {
			return "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}";
		}
		return "resultStatus={6001};result={};memo={用户中途取消}";
	}
}
