/*
 * Wraps one WebView for the web screens. showWebView configures the view, loads a URL and installs
 * the clients that track navigation, and the other methods act on that same view, so setWebView
 * must be called before showWebView. Back navigation is allowed once a page title differs from the
 * first title seen. For the tile web type, that state is sent to RunThread as message 7 with an
 * "isback" flag. A finished page whose URL ends in .apk is sent to RunThread as message 8, with
 * the URL under "apkurl".
 */
package com.obdenia.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdenia.sdk.http.RunThread;

/**
 * 
 * WebViewCommon 类
 *     web界面公共类
 */
public class WebViewCommon {
	public WebView webView = null;
	Activity sActivity = null;
	ProgressDialog dialog = null;
	TextView sy_title_tv = null;
	/**
	 * WEBTYPE_TILE_WEB_COMMON makes back-state changes send message 7; WEBTYPE_LOGIN_REGIST also
	 * skips the loading dialog.
	 */
	int webType = -1;
	static final int WEBTYPE_LOGIN_REGIST = 1;
	static final int WEBTYPE_TILE_WEB_COMMON = 2;
	/**
	 * Gates both the back button and the back key; it is cleared on every showWebView.
	 */
	boolean isAllowBack = false;
	/**
	 * Keeps the first title seen after each showWebView, to compare later titles against.
	 */
	String titleTemp = "";
	/**
	 * Asks the next finished page to reload once, after a back step.
	 */
	boolean isClickGoBack = false;
	/**
	 * Last .apk URL reported, so the same download is not sent twice in a row.
	 */
	String apkurl = "";
	String host = null;// 平台页面的主机，只有它的页面在带 android 接口的 WebView 里打开
	int urlType = 0;// 0：无，21：控制标题大小

	public WebViewCommon(Activity activity, TextView sytitle, int type) {
		this.sActivity = activity;
		this.sy_title_tv = sytitle;
		this.webType = type;
	}

	/**
	 * Sets isClickGoBack so the page reached by going back is reloaded when it finishes loading.
	 */
	public void OnClickBackBtn() {
		if (null != webView) {
			if(isAllowBack){
				webView.goBack();
				isClickGoBack = true;
			}
		}
	}

	/**
	 * Detaches and destroys the view; after that, getCurUrl returns an empty string.
	 */
	public void OnClickClose() {
		if(null != webView){
			ViewGroup vGroup = (ViewGroup)webView.getParent();
			vGroup.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	public String getCurUrl() {
		if (null != webView) {
			String url = webView.getUrl();
			if (null == url || url.equals("")) {
				return "";
			} else {
				return url;
			}
		}
		return "";
	}

	/**
	 * Sends the current back state to RunThread again; for the login type it sends nothing.
	 */
	public void initLoadWeb() {
		Message msg = new Message();
		Bundle bd = new Bundle();
		if (isAllowBack) {
			if (webType == WEBTYPE_TILE_WEB_COMMON) {
				bd.putBoolean("isback", true);
				msg.setData(bd);
				RunThread.getInstance().sendMessage(7, msg);
			}
		} else {
			if (webType == WEBTYPE_TILE_WEB_COMMON) {
				bd.putBoolean("isback", false);
				msg.setData(bd);
				RunThread.getInstance().sendMessage(7, msg);
			}
		}
	}

	public void setWebView(WebView mWeb) {
		webView = mWeb;
	}

	/**
	 * Resets the per-page state first, so back stays off until a new title arrives. Settings and
	 * clients are applied inside post, so they run on the view's UI thread queue.
	 */
	public void showWebView(final String url, final int urlType) {
		isAllowBack = false;
		titleTemp = "";
		apkurl = "";
		this.urlType = urlType;
		host = Uri.parse(url).getHost();
		webView.post(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void run() {
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setSaveFormData(true);
				webView.setBackgroundColor(Color.WHITE);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setVerticalScrollBarEnabled(false);
				webView.getSettings().setCacheMode(
						WebSettings.LOAD_NO_CACHE);  
				webView.getSettings().setDomStorageEnabled(true);
				// Network images load only after onPageFinished unblocks them.
				webView.getSettings().setBlockNetworkImage(true);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						try{
							if(null != webView){
								webView.getSettings().setBlockNetworkImage(false);
								if (null != dialog) {
									dialog.dismiss();
								}
								String curUrl = webView.getUrl();
								if(null != curUrl){
									if (curUrl.endsWith(".apk")) {
										// Reports an .apk URL only when the last reported URL does
										// not contain it; finishing on the same .apk twice sends
										// message 8 once.
										if (apkurl.equals("") || !apkurl.contains(curUrl)) {
											Message msg = new Message();
											Bundle bd = new Bundle();
											bd.putString("apkurl", curUrl);
											msg.setData(bd);
											RunThread.getInstance().sendMessage(8, msg);
											apkurl = curUrl;
										}
									}
									if(isClickGoBack){
										isClickGoBack = false;
										webView.reload();
									}
								}
							}
						}catch(Exception e){
							
						}
					}
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// A link to another host, or any link when the first URL had no host, goes
						// to an ACTION_VIEW intent, and returning true keeps this view from
						// loading it. Same-host links load here.
						if (null == host || !host.equals(Uri.parse(url).getHost())) {
							sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							return true;
						}
						view.loadUrl(url);
						return false;
					}
				});

				webView.addJavascriptInterface(
						new JavaScriptObject(sActivity), "android");
				webView.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if(isAllowBack){
								// Goes back only on key release, but consumes both press and
								// release while back is allowed, so the activity does not also
								// handle the key. Otherwise it returns false and the default back
								// handling runs.
								if (event.getAction() == KeyEvent.ACTION_UP) {
									webView.goBack();
									isClickGoBack = true;
								}
								return true;
							}
						}
						return false;
					}
				});

				// Dismisses any earlier dialog so only one is shown; onPageFinished dismisses the
				// new one.
				if (null != dialog) {
					dialog.dismiss();
				}
				if (webType != WEBTYPE_LOGIN_REGIST) {
					dialog = ProgressDialog.show(sActivity, null, "加载中，请稍后...");
				}
				webView.loadUrl(url);

				WebChromeClient mWebViewChromeClient = new WebChromeClient() {
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
					}

					public void onReceivedTitle(WebView view, String title) {
						Message msg = new Message();
						Bundle bd = new Bundle();
						// Example: a first title "A" is stored and sends isback false; a page
						// titled "B" sends true; returning to "A" sends false again. titleTemp is
						// set only while empty or equal, so it keeps the first title.
						if (titleTemp.equals("") || titleTemp.equals(title)) {
							isAllowBack = false;
							titleTemp = title;
							if (webType == WEBTYPE_TILE_WEB_COMMON) {
								bd.putBoolean("isback", false);
								msg.setData(bd);
								RunThread
										.getInstance()
										.sendMessage(7, msg);
							}
						} else {
							isAllowBack = true;
							if (webType == WEBTYPE_TILE_WEB_COMMON) {
								bd.putBoolean("isback", true);
								msg.setData(bd);
								RunThread
										.getInstance()
										.sendMessage(7, msg);
							}
						}
						// urlType 10 and 11 replace the page title with fixed text; 21 shows the
						// page title at 20sp.
						if (null != sy_title_tv) {
							if (WebViewCommon.this.urlType == 10) {
								sy_title_tv.setText("消息中心");
								sy_title_tv.setVisibility(View.VISIBLE);
							} else if (WebViewCommon.this.urlType == 11) {
								sy_title_tv.setText("找回密码");
								sy_title_tv.setVisibility(View.VISIBLE);
							} else if (WebViewCommon.this.urlType == 21) {
								sy_title_tv.setText(title);
								sy_title_tv.setTextSize(20);
								sy_title_tv.setVisibility(View.VISIBLE);
							} else {
								sy_title_tv.setText(title);
								sy_title_tv.setVisibility(View.VISIBLE);
							}

						}
					}

				};
				webView.setWebChromeClient(mWebViewChromeClient);
			}
		});
	}
}
