/*
 * Starts a WeChat H5 payment without a checkout screen: init points EAPayInter at the payment URL
 * from EucService, reads TRADE_INFO and calls wxPay at once. wxPay runs the trade on a background
 * thread and either launches PayPlugin or posts code 5, which toasts the text and closes the
 * activity. The payment page's result returns through onActivityResult, which maps it to 100 or
 * 101 for StartESPayCenter.callBack.
 */
package com.quavazo.androidsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quavazo.androidsdk.StartESPayCenter;
import com.quavazo.androidsdk.util.EAPayInter;
import com.quavazo.sso.sdk.service.EucService;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class NoViewPayActivity extends Activity {
	private static MHandler mHandler;
	private static Context mContext;
	public static EucService mEucService;
	private Activity mActivity;
	private String billInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		mContext = this;
		mHandler = new MHandler();
		mActivity = this;
		mEucService = EucService.getInstance(mContext);
		// Set before wxPay so the trade request goes to the URL the SSO service provides.
		EAPayInter.httpDomain = mEucService.getPaymentUrl();

		Intent intent = getIntent();
		billInfo = intent.getStringExtra("TRADE_INFO");
		
		wxPay();
	}

	/**
	 * Only code 5 is handled; every non-OK path in wxPay goes through postShow, so each shown
	 * error also ends the activity.
	 */
	private class MHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				show(msg.obj.toString());
				finish();
				break;
			default:
				break;
			}
		}
	}

	public void wxPay() {
		LoadingDialog.show(mActivity, "正在请求微信支付", false);
		new Thread() {
			public void run() {
				final HashMap<String, String> result_wx = EAPayInter
						.wxPayTrade(billInfo);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						LoadingDialog.dismiss();
						// A null or empty map counts as a network error and returns before the
						// status is read.
						if (result_wx == null || result_wx.size() == 0) {
							postShow("网络异常，请稍后重试");
							return;
						}
						if(result_wx.get("status") != null
								&& result_wx.get("status").equals("OK")){
							RequestMsg msg = new RequestMsg();
							msg.setMoney(Double
									.parseDouble(result_wx.get("reqFee")));
							msg.setTokenId(result_wx.get("tokenId"));
							msg.setOutTradeNo(result_wx.get("orderId"));
							msg.setTradeType(MainApplication.PAY_WX_WAP);
							PayPlugin.unifiedH5Pay(mActivity, msg);
						} else if (result_wx.get("message") != null
								&& !result_wx.get("message").equals("")) {
							postShow(result_wx.get("message"));
						} else {
							postShow("订单购买失败");
						}
						
					}
				});
			}
		}.start();
	}

	/**
	 * Sent rather than shown directly so the toast and finish both happen in MHandler case 5.
	 */
	private void postShow(String msgStr) {
		Message msg = mHandler.obtainMessage();
		msg.obj = msgStr;
		msg.what = 5;
		msg.sendToTarget();
	}

	private void show(String msg) {
		Toast.makeText(NoViewPayActivity.mContext, msg, Toast.LENGTH_SHORT).show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {
			Log.e("onActivityResult", "requestCode=" + requestCode
					+ "&resultCode=" + resultCode);

			// 支付页面返回处理
			String respCode = data.getExtras().getString("resultCode");
			int retCode;
			if (!TextUtils.isEmpty(respCode)
					&& respCode.equalsIgnoreCase("success")) {
				retCode = 100;// 支付成功
			} else {
				retCode = 101;// 支付失败
			}

			// The merchant callback runs after finish and the superclass call, so it is notified
			// as the activity closes.
			finish();

			super.onActivityResult(requestCode, resultCode, data);

			if (StartESPayCenter.callBack != null)
				StartESPayCenter.callBack.payResult(retCode);
		}
	}

	/**
	 * Back is ignored, so the activity ends only through finish after an error or a payment
	 * result.
	 */
	public void onBackPressed() {
	}

	@Override
	public void finish() {
		super.finish();
	}

	public static Context getContext() {
		return mContext;
	}

	public static MHandler getHandler() {
		return mHandler;
	}

}
