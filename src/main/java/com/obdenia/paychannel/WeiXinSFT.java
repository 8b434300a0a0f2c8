package com.obdenia.paychannel;

import android.app.Activity;
import android.util.Log;

import com.obdenia.sdk.util.Util;
import com.quavazo.androidsdk.StartESPayCenter;
import com.quavazo.androidsdk.util.SdkConfig;

public class WeiXinSFT {
	
	private Activity sActivity;
	private String merId;
	private String appId;

	public WeiXinSFT(Activity context) {
		super();
		this.sActivity = context;
		try {
			merId = Util.getSPString(sActivity, "sft_mer");
			appId = Util.getSPString(sActivity, "sft_app");
			Log.v("DWSDK", "weixin merId=" + merId + "   appId=" + appId);
			if(!Util.isStringNull(merId) && !Util.isStringNull(appId)){
				SdkConfig.initAppInfo(merId, appId);
			}else{
				Log.v("DWSDK", "weixin=======初始化参数为空");
			}
		} catch (Exception e) {
		}
	}

	public void startPay(String orderId) {
		StartESPayCenter.startPortraitActivity(sActivity, orderId,
				new SftPayCallback(this));
	}

}
