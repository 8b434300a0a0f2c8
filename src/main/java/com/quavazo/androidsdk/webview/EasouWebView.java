/*
 * WebView for the web cashier with JavaScript turned on. A plain WebViewClient keeps link
 * navigation inside this view instead of handing it to a browser. The callback is only stored.
 */
package com.quavazo.androidsdk.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavazo.androidsdk.callback.IWebViewCallBack;

/**
 * 网页收银台
 */
@SuppressLint("SetJavaScriptEnabled")
public class EasouWebView extends WebView {
	private IWebViewCallBack callBack;

	public EasouWebView(Activity activity, IWebViewCallBack callBack) {
		super(activity);
		this.callBack = callBack;
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
