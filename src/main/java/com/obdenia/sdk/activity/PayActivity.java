/*
 * Creates a payment order on the server and runs the resulting pay page in a full-screen WebView,
 * bridging the page's JavaScript to native payment channels. onCreate posts the pending
 * DWNetPlatform.order, together with values read through Util.getSPString, from a background
 * thread. On success it sends message 5 to the static handler, which loads the pay page URL
 * through showWebView. The page calls back through the "android" JavaScript interface, and each
 * bridge method posts a message to the same handler, which dispatches to WeiXin, WeiXinSFT, Alipay
 * result handling, or another page load. The statics sActivity, webView and handler are shared by
 * these paths, so showWebView and closeWebView depend on onCreate having run first.
 */
package com.obdenia.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.obdenia.paychannel.WeiXin;
import com.obdenia.paychannel.WeiXinSFT;
import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.alipay.AlipayResult;
import com.obdenia.sdk.util.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class PayActivity extends Activity {

	/**
	 * Set to the newest instance in onCreate; closeWebView finishes whichever activity this points
	 * to.
	 */
	static Activity sActivity = null;
	/**
	 * Becomes null in closeWebView, and the null check there makes any later close request do
	 * nothing.
	 */
	private static WebView webView = null;

	WeiXin weiXin;
	WeiXinSFT weiXinSFT;
	/**
	 * Handler message codes. Code 5 (load a URL) and code 6 (Alipay result) are written as
	 * literals further down.
	 */
	private static final int WEIXIN = 7;
	private static final int VPAY = 8;
	private static final int HUARONG = 9;
	private static final int WEIXINSFT = 10;

	/**
	 * Created in onCreate on the main thread, so handleMessage runs there even when the bridge
	 * threads and the order thread post to it.
	 */
	static Handler handler = null;

	private static String apkurl = "";

	/**
	 * Reports code 99 through dwCallback, detaches and destroys the WebView, then finishes the
	 * activity; a second call, such as the back key after closePage, is skipped by the null check.
	 */
	static void closeWebView() {
		if (null != webView) {
			DWNetPlatform.dwCallback.onResult(99,
					"关闭支付界面");
			ViewGroup group = (ViewGroup) webView.getParent();
			group.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
			sActivity.finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	static void showWebView(String strUrl, final Activity activity) {

		apkurl = "";

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSaveFormData(true);
		webView.setBackgroundColor(Color.WHITE);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});

		// Exposed to page scripts as window.android. WebView calls these methods on its own
		// background thread, which is why each one first switches to the UI thread.
		webView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void closePage(final String message, final boolean isok) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						System.out.println("************************closePage");

						if (message.length() > 1) {
							Util.toastMakeText(activity, message,
									Toast.LENGTH_LONG, 1);
						}
						if (isok) {
							closeWebView();
						}
					}
				});

			}

			@JavascriptInterface
			public void go2AliPay(final String outtradeno) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new Thread() {
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask(activity);
								// 调用支付接口
								String result = alipay.pay(outtradeno);

								Message msg = new Message();
								msg.what = 6;
								msg.obj = result;
								handler.sendMessage(msg);
							}

						}.start();

					}
				});

			}

			@JavascriptInterface
			public void go2HuaRong(final String parameter) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new Thread() {
							public void run() {
								Message msg = new Message();
								msg.what = HUARONG;
								msg.obj = parameter;
								handler.sendMessage(msg);
							}

						}.start();

					}
				});

			};

			@JavascriptInterface
			public void go2VPay(final String parameter) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new Thread() {
							public void run() {
								Message msg = new Message();
								msg.what = VPAY;
								msg.obj = parameter;
								handler.sendMessage(msg);
							}

						}.start();

					}
				});

			}

			@JavascriptInterface
			public void go2WeChat(final String tokenId, final String aid,
					final String bid) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new Thread() {
							public void run() {

								Bundle bundle = new Bundle();
								bundle.putString("token_id", tokenId);
								bundle.putString("aid", aid);
								bundle.putString("bid", bid);

								Message msg = new Message();
								msg.what = WEIXIN;
								msg.setData(bundle);

								handler.sendMessage(msg);
							}

						}.start();

					}
				});

			}

			@JavascriptInterface
			public void openWeiXin(final String url) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new Thread() {
							public void run() {
								String paUrl = "http://h.m.shop.example"
										+ url.substring(2);
								Message msg = new Message();
								msg.what = 5;
								Bundle bundle = new Bundle();
								bundle.putString("url", paUrl);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}

						}.start();

					}
				});

			}
			
			@JavascriptInterface
			public void openWeiXinSFT(final String bodyContent) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new Thread() {
							public void run() {
								// Empty content is logged and dropped here, and the handler checks
								// it again before calling WeiXinSFT.
								if (Util.isStringNull(bodyContent)) {
									Util.printLogv("微信（神付通） 组合参数为空");
									return;
								}
								Message msg = new Message();
								msg.what = WEIXINSFT;
								Bundle bundle = new Bundle();
								bundle.putString("bodyContent", bodyContent);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}

						}.start();

					}
				});

			}
		}, "android");

		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key closes the whole payment activity instead of navigating back in
				// page history; returning false lets the key event continue.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closeWebView();
				}
				return false;
			}
		});

		webView.loadUrl(strUrl);
	}

	@Override
	protected void onActivityResult(int arg, int res, Intent data) {
		// Activity results are forwarded only to the WeiXin channel.
		weiXin.onActivityResult(arg, res, data);
	}

	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned before anything else because the WebView, the channel objects and the order
		// thread all use this static reference.
		sActivity = this;

		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 去掉状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		webView = new WebView(sActivity);
		setContentView(webView);

		weiXin = new WeiXin(sActivity);
		weiXinSFT = new WeiXinSFT(sActivity);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case WEIXIN:
					// Without a pending order the request is ignored, and any exception from
					// startHeepayServiceJar is swallowed with no callback.
					if (null != DWNetPlatform.order) {
						Bundle bundle = msg.getData();
						String tokenId = bundle.getString("token_id");
						String aid = bundle.getString("aid");
						String bid = bundle.getString("bid");
						try {
							weiXin.startHeepayServiceJar(tokenId, aid, bid);
						} catch (Exception e) {

						}
					}
					break;
				case 5:
					System.out.println(msg.getData().get("url").toString());
					showWebView(msg.getData().get("url").toString(), sActivity);
					break;
				case 6:
					// Status "9000" closes the page, and closeWebView then reports 99; a null
					// status reports 0 to dwCallback; any other status leaves the page open with
					// no callback.
					AlipayResult alipayResult = new AlipayResult(msg.obj.toString());

					if (null == alipayResult.getResultStatus()) {
						DWNetPlatform.dwCallback.onResult(0, "支付失败");
					}
					if (null != alipayResult.getResultStatus()
							&& Integer.parseInt(alipayResult.getResultStatus()) == 9000) {
						closeWebView();
					}

					break;
				case WEIXINSFT:
					Bundle bundle = msg.getData();
					String bodyContent = bundle.getString("bodyContent");
					if (Util.isStringNull(bodyContent)) {
						Util.printLogv("微信（神付通） 组合参数为空");
						// Returning here skips the break and exits handleMessage the same way.
						return;
					}
					weiXinSFT.startPay(bodyContent);
					break;
				default:
					break;
				}
			}
		};
		// Reads DWNetPlatform.order, so an order must already be set when the activity starts.
		new Thread() {
			public void run() {
				super.run();
				HttpPost httpPost = new HttpPost(Util.getSPString(sActivity,
						"createOrderUrl"));
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("title",
						DWNetPlatform.order.getTitle()));
				pairs.add(new BasicNameValuePair("cporderid",
						DWNetPlatform.order.getCpOrderId()));
				pairs.add(new BasicNameValuePair("money",
						DWNetPlatform.order.getMoney() + ""));
				pairs.add(new BasicNameValuePair("cpinfo",
						DWNetPlatform.order.getCpInfo()));
				pairs.add(new BasicNameValuePair("appid", Util.getSPString(sActivity,
						"AppId")));
				pairs.add(new BasicNameValuePair("accountid", Util.getSPString(sActivity,
						"account_id")));
				pairs.add(new BasicNameValuePair("channel_id", Util.getSPString(sActivity,
						"channel_id")));
				pairs.add(new BasicNameValuePair("server_id", Util.getSPString(sActivity,
						"server_id")));
				pairs.add(new BasicNameValuePair("token", Util.getSPString(sActivity,
						"token")));
				pairs.add(new BasicNameValuePair("co_op", Util.getSPString(sActivity,
						"dw_coop")));
				pairs.add(new BasicNameValuePair("platform", "1"));
				System.out.println(DWNetPlatform.order.getCpOrderId());
				if (DWNetPlatform.getInstance().getDebug())
					Log.d("DWSDK",
							"PayActivity createOrderUrl params========"
									+ pairs.toString());
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpPost);
					// Only HTTP 200 bodies are parsed; any other status is only logged, and no
					// result is reported.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String json = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
						JSONObject jsonObject = new JSONObject(json);
						if (DWNetPlatform.getInstance().getDebug())
							Log.d("DWSDK",
									"PayActivity createOrderUrl return jsonObject========"
											+ jsonObject.toString());
						// With errorcode "1", payPageUrl "P", orderid "42" and token "t", the page
						// URL becomes "P?orderId=42&token=t&sdkversion=350".
						if (jsonObject.getString("errorcode").equals("1")) {
							String paUrl = Util.getSPString(sActivity,
									"payPageUrl")
									+ "?orderId="
									+ jsonObject.getString("orderid")
									+ "&token="
									+ Util.getSPString(sActivity, "token")
									+ "&sdkversion=350";
							Message msg = new Message();
							msg.what = 5;
							Bundle bundle = new Bundle();
							bundle.putString("url", paUrl);
							// Case 5 reads only the bundle's "url"; obj carries the order id
							// alongside it.
							msg.obj = jsonObject.getString("orderid");
							msg.setData(bundle);
							handler.sendMessage(msg);
						} else {
							// Any other errorcode reports code 0 with the server's errordesc text.
							DWNetPlatform.dwCallback.onResult(0,
									jsonObject.getString("errordesc"));
						}
					} else {
						Log.d("DWSDK", "fail");
					}
				} catch (UnsupportedEncodingException e) {
					Log.e("DWSDK",
							"PayActivity======UnsupportedEncodingException  e="
									+ e.toString());
				} catch (ClientProtocolException e) {
					Log.e("DWSDK",
							"PayActivity======ClientProtocolException  e="
									+ e.toString());
				} catch (ParseException e) {
					Log.e("DWSDK",
							"PayActivity======ParseException  e="
									+ e.toString());
				} catch (IOException e) {
					Log.e("DWSDK",
							"PayActivity======IOException  e="
									+ e.toString());
				} catch (JSONException e) {
					Log.e("DWSDK",
							"PayActivity======JSONException  e="
									+ e.toString());
				}
			}
		}.start();

	}

}
