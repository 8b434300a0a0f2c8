/*
 * Web-cashier callback that only stores the activity and handler given to its constructor. The
 * empty IWebViewCallBack asks for nothing more.
 */
package com.quavazo.androidsdk;

import android.app.Activity;
import android.os.Handler;

import com.quavazo.androidsdk.callback.IWebViewCallBack;

/**
 * 网页收银台回调的实现：持有收银台窗口及其Handler
 */
public class CallBackImplPay implements IWebViewCallBack {
	private Activity mActivity;
	private Handler mHandler;

	public CallBackImplPay(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}
}
