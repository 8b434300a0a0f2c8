/*
 * Payment entry point. It stores the caller's result callback in a static field, then starts
 * NoViewPayActivity with the signed trade info in the TRADE_INFO extra.
 */
package com.quavazo.androidsdk;

import android.content.Context;
import android.content.Intent;

import com.quavazo.androidsdk.ui.NoViewPayActivity;

/**
 * ES支付入口
 */
public class StartESPayCenter {

	/**
	 * 支付结果回调：100 支付成功，101 支付失败
	 */
	public interface PayCallBack {
		void payResult(int resultCode);
	}

	/**
	 * Only one callback is kept. Starting a second payment replaces the first one's callback.
	 */
	public static PayCallBack callBack;

	/**
	 * 竖屏支付（无界面微信支付）
	 * 
	 * @param bodyContent
	 *            已签名的交易信息
	 */
	public static void startPortraitActivity(Context context, String bodyContent, PayCallBack payCallBack) {
		callBack = payCallBack;
		Intent intent = new Intent(context, NoViewPayActivity.class);
		intent.putExtra("TRADE_INFO", bodyContent);
		context.startActivity(intent);
	}
}
