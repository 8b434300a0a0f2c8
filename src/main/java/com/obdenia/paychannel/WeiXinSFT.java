/*
 * Configures the pay centre from two stored strings and opens its portrait payment screen for an
 * order; SftPayCallback then reports the outcome by toast.
 */
package com.obdenia.paychannel;

import android.app.Activity;
import android.util.Log;

import com.obdenia.sdk.util.Util;
import com.quavazo.androidsdk.StartESPayCenter;
import com.quavazo.androidsdk.util.SdkConfig;

public class WeiXinSFT {
	
	private Activity activity;
	private String merId;
	private String appId;

	public WeiXinSFT(Activity context) {
		super();
		this.activity = context;
		try {
			merId = Util.getSPString(activity, "sft_mer");
			appId = Util.getSPString(activity, "sft_app");
			Log.v("DWSDK", "weixin merId=" + merId + "   appId=" + appId);
			// Initialisation is skipped unless both ids are present, and any exception in this
			// block is swallowed, so the constructor does not throw from it.
			if(!Util.isStringNull(merId) && !Util.isStringNull(appId)){
				SdkConfig.initAppInfo(merId, appId);
			}else{
				Log.v("DWSDK", "weixin=======初始化参数为空");
			}
		} catch (Exception e) {
		}
	}

	public void startPay(String orderId) {
		StartESPayCenter.startPortraitActivity(activity, orderId,
				new SftPayCallback(this));
	}

}
