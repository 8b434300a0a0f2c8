/*
 * Turns the pay centre's result code into a short toast: 100 shows success, 101 shows failure, and
 * any other code shows nothing; no SDK callback fires either way.
 */
package com.obdenia.paychannel;

import android.widget.Toast;

import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.util.Util;
import com.quavazo.androidsdk.StartESPayCenter;

final class SftPayCallback implements StartESPayCenter.PayCallBack {

	private WeiXinSFT sft;

	SftPayCallback(WeiXinSFT weiXinSFT) {
		super();
		this.sft = weiXinSFT;
	
	}


	@Override
	public final void payResult(int code) {
		// 100：支付成功，101：支付失败
		if (code == 100) {
			Util.toastMakeText(DWNetPlatform.sActivity, "支付成功", Toast.LENGTH_SHORT, 1);
		} else if (code == 101) {
			Util.toastMakeText(DWNetPlatform.sActivity, "支付失败", Toast.LENGTH_SHORT, 1);
		}
	}

}
