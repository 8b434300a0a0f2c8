/*
 * Stand-in for the ES single-sign-on SDK's service (com.quavazo.sso.sdk), which the pay SDK asks for
 * the pay server's address. That SDK is not available here; this one answers the address that
 * SdkConfig.initAppInfo set.
 */
package com.quavazo.sso.sdk.service;

import android.content.Context;

import com.quavazo.androidsdk.util.SdkConfig;

public class EucService {
	private static EucService instance;

	public static synchronized EucService getInstance(Context context) {
		if (instance == null) {
			instance = new EucService();
		}
		return instance;
	}

	public String getPaymentUrl() {
		return SdkConfig.getAppInfoValue("paymentUrl");
	}
}
