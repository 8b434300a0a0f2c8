/*
 * Runs a checkout screen for one purchase: it reads the TRADE_INFO extra and creates a temporary
 * order on a background thread. It then requests a WeChat H5 payment for that order and passes the
 * returned token to PayPlugin. UI work goes back to the main thread through the static MHandler,
 * whose integer codes switch the content view between checkout, history, web cashier and result
 * screens. Outcomes are reported through StartESPayCenter.callBack. orderInfo is set only after
 * the order succeeds, so handler cases that read it rely on that step having run first.
 */
package com.quavazo.androidsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quavazo.androidsdk.CallBackImplPay;
import com.quavazo.androidsdk.SMSReceiver;
import com.quavazo.androidsdk.StartESPayCenter;
import com.quavazo.androidsdk.callback.IWebViewCallBack;
import com.quavazo.androidsdk.data.DataResponseVo;
import com.quavazo.androidsdk.data.OrderInfo;
import com.quavazo.androidsdk.data.PayItem;
import com.quavazo.androidsdk.util.CommonUtils;
import com.quavazo.androidsdk.util.EAPayInter;
import com.quavazo.androidsdk.webview.EasouWebView;
import com.quavazo.sso.sdk.service.EucService;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.activity.PayResult;
import com.switfpass.pay.bean.RequestMsg;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;

public class ESPayCenterActivity extends Activity {
	private View mainFrameView;
	/**
	 * Static so other classes can reach the current instance through getHandler; init overwrites
	 * it, so it points at the most recently created activity.
	 */
	private static MHandler mHandler;
	private static Context mContext;
	/**
	 * Filled from createTempOrder's response in init's background thread and null until then;
	 * handler cases 21 and 28 dereference it, so they assume the order was created.
	 */
	private OrderInfo orderInfo;
	public static int MAX_NUM = 30;
	public static EucService mEucService;
	private Activity mActivity;
	private SMSReceiver receiver;
	private boolean isGetResult = false;
	private Timer timer;
	private String billInfo;
	public static String current_Charge_inv = "";
	EasouWebView webView;
	private IWebViewCallBack callBackListener;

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

		Intent intent = getIntent();
		// The callback is given this activity's handler, so whatever it sends arrives in
		// MHandler.handleMessage.
		callBackListener = new CallBackImplPay(this, mHandler); // 实例化callBack对象
		billInfo = intent.getStringExtra("TRADE_INFO");

		// Dismissed by whichever Runnable the order thread posts, on success or on refusal.
		LoadingDialog.show(this, "正在请求微信支付", false);

		// The network calls run here, off the main thread; every UI change is posted back through
		// mHandler.
		new Thread() {
			public void run() {
				// 下单失败：关闭收银台并回调 -1
				final Runnable refused = new Runnable() {

					@Override
					public void run() {
						LoadingDialog.dismiss();
						finish();
						if (StartESPayCenter.callBack != null)
							StartESPayCenter.callBack.payResult(-1);
					}
				};
				// A null result and an ERROR status both post refused; any other status posts
				// nothing, so the loading dialog stays up.
				DataResponseVo result = EAPayInter.createTempOrder(billInfo);
				if (result != null) {
					if (result.getStatus().equals("OK")) {
						orderInfo = result.getData();
						// The WeChat request runs on this same background thread right after the
						// order, using the new order id.
						final HashMap<String, String> result_wx = EAPayInter
								.WftWeixinPay(orderInfo.getOrderId());
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								LoadingDialog.dismiss();
								// With status OK the H5 payment starts; otherwise a non-empty
								// message is toasted, or else a generic failure; a null or empty
								// map means a network failure. Each non-OK branch closes the
								// activity.
								if (result_wx != null && result_wx.size() != 0) {
									if (result_wx.get("status") != null
											&& result_wx.get("status").equals(
													"OK")) {
										RequestMsg msg = new RequestMsg();
										// reqFee must be numeric text, since parseDouble throws on
										// null or unparsable input.
										msg.setMoney(Double
												.parseDouble(result_wx
														.get("reqFee")));
										msg.setTokenId(result_wx.get("tokenId"));
										msg.setOutTradeNo(result_wx
												.get("orderId"));
										msg.setTradeType(MainApplication.PAY_WX_WAP);
										PayPlugin.unifiedH5Pay(mActivity, msg);
									} else if (result_wx.get("message") != null
											&& !result_wx.get("message")
													.equals("")) {
										show(result_wx.get("message"));
										finish();
									} else {
										show("订单购买失败");
										finish();
									}
								} else {
									show("网络异常，请稍后重试");
									finish();
								}
							}
						});
					} else if (result.getStatus().equals("ERROR")) {
						mHandler.post(refused);
					}
				} else {
					mHandler.post(refused);
				}
			}
		}.start();
	}

	/**
	 * Dispatches integer codes sent by code that holds this handler; each case runs on the main
	 * thread.
	 */
	private class MHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				show(msg.obj.toString());
				break;
			case 6:
				refreshUI();
				break;
			case 7:
				UIHelper.getBackButton().setVisibility(View.INVISIBLE);
				break;
			case 8:
				UIHelper.getBackButton().setVisibility(View.VISIBLE);
				break;
			case 13:
				finish();
				break;
			// Builds purchase history: merId and appId come from the properties file and payerId
			// from the order, the fetch runs on a thread, and the list view replaces the content
			// only if a list came back.
			case 21:
				final View titleView = UIHelper.createNavigateBar(mContext,
						mHandler, true);
				UIHelper.getTitle().setText("购买记录");
				final String merId = CommonUtils.readPropertiesValue(mContext,
						"merId");
				final String appId = CommonUtils.readPropertiesValue(mContext,
						"appId");
				final String payerId = orderInfo.getPayerId();

				// Posted rather than run inline, so the dialog swap happens after this message has
				// been handled.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						LoadingDialog.dismiss();
						LoadingDialog.show(mActivity, "正在获取购买记录", false);
					}

				});

				new Thread() {
					public void run() {
						final LinkedList<PayItem> list = EAPayInter
								.payHistory(merId, appId, payerId);
						// Dismissal is posted before the result is checked, so the dialog closes
						// on both success and failure.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								LoadingDialog.dismiss();
							}

						});
						if (list != null) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									mainFrameView = UIHelper
											.createMainPayListView(mContext,
													mHandler, titleView, list);
									setContentView(mainFrameView);
								}

							});
						} else {
							CommonUtils.postShowMsg(mContext, "查询失败",
									mHandler);
						}
					}
				}.start();
				break;

			// Rebuilds the checkout center; refreshUI ends by sending this code.
			case 22:
				final View fViewChargeCenterCusBar = UIHelper.createCusBar(
						mContext, mHandler, 3);
				UIHelper.getTitle().setText("收银台");
				mainFrameView = UIHelper.createPayCenterView(mContext, mHandler,
						fViewChargeCenterCusBar, 3, orderInfo);
				setContentView(mainFrameView);
				break;
			// Success screen; it also reports 0 to the merchant callback, the same code
			// dealAliPayResult uses for success.
			case 24:
				LoadingDialog.dismiss();
				View titleView2 = UIHelper.createNavigateBar(mContext,
						mHandler, false);
				UIHelper.getTitle().setText("购买成功");
				mainFrameView = UIHelper.createPayResultView(mContext, mHandler,
						titleView2, 1, "", orderInfo);
				setContentView(mainFrameView);
				if (StartESPayCenter.callBack != null)
					StartESPayCenter.callBack.payResult(0);
				break;

			// Failure screen; the text after the prefix comes from the msg entry of the message's
			// Bundle, or the default when absent. Example: a bundle with msg set to timeout shows
			// 错误信息：timeout.
			case 25:
				LoadingDialog.dismiss();
				if (isGetResult) {
					cancelTimer();
				}
				String msg_show_fail = "订单购买失败";
				Bundle data_fail = msg.getData();
				if (data_fail != null && data_fail.get("msg") != null)
					msg_show_fail = data_fail.get("msg").toString();

				View titleView3 = UIHelper.createNavigateBar(mContext,
						mHandler, false);
				UIHelper.getTitle().setText("购买失败");
				mainFrameView = UIHelper.createPayResultView(mContext, mHandler,
						titleView3, 2, "错误信息：" + msg_show_fail, orderInfo);
				setContentView(mainFrameView);
				break;

			// Uses result type 2 with an expired-order text, the same type case 25 renders.
			case 26:
				LoadingDialog.dismiss();
				View titleView4 = UIHelper.createNavigateBar(mContext,
						mHandler, false);
				UIHelper.getTitle().setText("提交成功");
				mainFrameView = UIHelper.createPayResultView(mContext, mHandler,
						titleView4, 2, "错误信息：订单已失效", orderInfo);
				setContentView(mainFrameView);
				break;

			// card_id is read from the Bundle and parsed through toString; values other than 1 and
			// 2 do nothing.
			case 28:
				int id = Integer.parseInt(msg.getData().get("card_id")
						.toString());// 1代表微信支付，2代表网页收银台
				if (id == 1)
					wxPay();

				if (id == 2) {

					String orderId = orderInfo.getOrderId();
					String ebanksPay = CommonUtils.readPropertiesValue(
							mContext, "ebanksPay");
					// The web cashier URL is the ebanksPay property plus the order id as a query
					// parameter; for order 42 it ends with ?orderId=42.
					String loadUrl = ebanksPay + "?orderId=" + orderId;
					final View webframeView = UIHelper.createNavigateBar(
							mContext, mHandler, true);
					UIHelper.getTitle().setText("收银台");
					webView = new EasouWebView(ESPayCenterActivity.this,
							callBackListener);
					mainFrameView = UIHelper.createMainFrameView(mContext,
							mHandler, webframeView, webView, loadUrl);
					setContentView(mainFrameView);
				}
				break;
			// Passes the raw result string in msg.obj to dealAliPayResult, then closes the
			// activity whatever the outcome.
			case 20160516:// 支付宝
				dealAliPayResult(msg);
				finish();
				break;
			case 207:
				cancelTimer();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The back key does nothing, so the screen closes only through the finish calls in the flows
	 * above.
	 */
	public void onBackPressed() {
	}

	/**
	 * Drops the view reference and unregisters the SMS receiver if one is held before the normal
	 * finish.
	 */
	@Override
	public void finish() {
		if (mainFrameView != null)
			mainFrameView.clearFocus();
		mainFrameView = null;
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.finish();
	}

	public static Context getContext() {
		return mContext;
	}

	public static MHandler getHandler() {
		return mHandler;
	}

	/**
	 * Maps the result status to a callback code: 9000 gives 0, 8000 gives 1, and anything else,
	 * null included, gives -1.
	 */
	private void dealAliPayResult(Message msg) {
		PayResult payResult = new PayResult((String) msg.obj);
		Log.e("dealAliPayResult", payResult.toString());
		// 支付宝支付返回码
		String resultStatus = payResult.getResultStatus();
		int retCode = 0;// 支付宝支付成功
		// 判断resultStatus 为9000则代表支付成功
		if (!TextUtils.equals(resultStatus, "9000")) {
			if (TextUtils.equals(resultStatus, "8000")) {
				retCode = 1;// 订单处理中
			} else {
				retCode = -1;// 支付失败
			}
		}

		if (StartESPayCenter.callBack != null)
			StartESPayCenter.callBack.payResult(retCode);
	}

	/**
	 * Same WeChat step as in init but for an existing order; on failure it only toasts and keeps
	 * the activity open.
	 */
	public void wxPay() {
		LoadingDialog.show(mActivity, "正在请求微信支付，请稍后", false);
		new Thread() {
			public void run() {
				final HashMap<String, String> result_wx = EAPayInter
						.WftWeixinPay(orderInfo.getOrderId());
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						LoadingDialog.dismiss();
						if (result_wx != null && result_wx.size() != 0) {
							if (result_wx.get("status") != null
									&& result_wx.get("status").equals("OK")) {
								RequestMsg msg = new RequestMsg();
								msg.setMoney(Double.parseDouble(result_wx
										.get("reqFee")));
								msg.setTokenId(result_wx.get("tokenId"));
								msg.setOutTradeNo(result_wx.get("orderId"));
								msg.setTradeType(MainApplication.PAY_WX_WAP);
								PayPlugin.unifiedH5Pay(mActivity, msg);
							} else if (result_wx.get("message") != null
									&& !result_wx.get("message").equals("")) {
								show(result_wx.get("message"));
							}
						} else {
							show("网络异常，请稍后重试");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Shows a loading dialog, then a thread posts its dismissal and sends code 22, so the checkout
	 * view is rebuilt on the main thread.
	 */
	public void refreshUI() {
		if (isGetResult) {
			cancelTimer();
		}

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				LoadingDialog.show(mContext, "正在返回，请稍后", false);
			}
		});

		new Thread() {
			public void run() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						LoadingDialog.dismiss();
					}
				});
				Message msg = mHandler.obtainMessage();
				msg.what = 22;
				msg.sendToTarget();
			}
		}.start();
	}

	private void show(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A null timer is skipped and the field is cleared, so a second call does nothing.
	 */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
