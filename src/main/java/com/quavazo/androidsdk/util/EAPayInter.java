/*
 * Builds payment-server URLs from a shared base domain, sends GET requests through
 * EsPayNetGetPost.sendGet, and turns the JSON replies into maps, arrays, lists or response objects
 * for callers. The base domain is read from SdkConfig once, when this class is first initialized,
 * so SdkConfig.initAppInfo must run before any member here is touched, or every URL starts with an
 * empty string. WxPay2 sends its request on a background thread and passes a successful reply to
 * the payment plugin's H5 flow. The other methods block the calling thread and return parsed data,
 * or null, empty or partly filled results when a reply cannot be parsed.
 */
package com.quavazo.androidsdk.util;

import android.app.Activity;
import android.util.Log;

import com.apserver.fox.util.Lg;
import com.quavazo.androidsdk.data.DataResponseVo;
import com.quavazo.androidsdk.data.PayItem;
import com.quavazo.androidsdk.ui.LoadingDialog;
import com.quavazo.sso.sdk.util.GsonUtil;
import com.google.gson.Gson;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付相关网络接口
 * 
 */
public class EAPayInter {

	// 请求域名，多个接口公用
	public static String httpDomain = SdkConfig.getAppInfoValue("paymentUrl");

	// 支付宝支付接口
	private static final String urlAlipay = "/sdk/alipay/website";

	// 威富通接口
	private static final String urlWftWeixinPay = "/sdk/weixin/wft";
	// 临时定单接口
	private static final String urlTempOrder = "/sdk/payTrade/tempOrder";
	// 返回wx支付信息接口
	private static final String urlWxPay = "/sdk/weixin/only/v1";
	// 历史定单接口
	private static final String urlPayHistory = "/sdk/payTrade/payHistory";

	/**
	 * 支付回调接口
	 * 
	 */
	public interface PayCallBack {
		void payResult(int what);
	}

	/**
	 * Holds the callback from the latest WxPay2 call; all callers share it, each call overwrites
	 * it, and no code in this class invokes it.
	 */
	public static PayCallBack callBack;

	/**
	 * 威富通 支付 wap 模式
	 * 
	 * @param mActivity
	 *            当前窗口
	 * @param bodyContent
	 *            交易信息
	 */
	public static void WxPay2(final Activity mActivity, final String bodyContent,
			PayCallBack payCallBack) {
		callBack = payCallBack;
		// The dialog is shown on the caller's thread and dismissed from the worker thread right
		// after the request returns, whether or not it succeeded.
		LoadingDialog.show(mActivity, "正在请求微信支付", false);
		new Thread() {
			public void run() {
				// wxPayTrade blocks on the network, which is why it runs inside this thread and
				// not on the caller's.
				HashMap<String, String> result_wx = wxPayTrade(bodyContent);
				LoadingDialog.dismiss();
				// An empty map means the reply could not be parsed, and a non-OK status carries
				// only status and message, so the plugin is started only when both checks pass.
				if (result_wx != null && result_wx.size() > 0) {
					if ("OK".equals(result_wx.get("status"))) {
						RequestMsg msg = new RequestMsg();
						// reqFee arrives as text and is parsed here, e.g. "6.00" becomes 6.0.
						msg.setMoney(Double.parseDouble(result_wx.get("reqFee")));
						msg.setTokenId(result_wx.get("tokenId"));
						msg.setOutTradeNo(result_wx.get("orderId"));
						msg.setTradeType(MainApplication.PAY_WX_WAP);
						PayPlugin.unifiedH5Pay(mActivity, msg);
					}
				}
			};
		}.start();
	}

	/**
	 * 威富通 支付 wap 模式
	 * 
	 * @param bodyContent
	 *            交易信息
	 * @param mActivity
	 *            当前窗口
	 */
	public static void WxPay(final Activity mActivity, final String bodyContent) {
		// Sends the same request as wxPayTrade but on the caller's thread, and parses the reply
		// inline instead of through a map.
		String result = EsPayNetGetPost.sendGet(httpDomain + urlWxPay,
				bodyContent, "");
		Log.e("result", result);
		try {
			// A failed sendGet returns "", which JSONObject rejects, so the catch below logs the
			// error and no payment is started.
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("status").equals("OK")) {
				JSONObject data = jsonObject.getJSONObject("data");
				RequestMsg msg = new RequestMsg();
				msg.setMoney(Double.parseDouble(data.getString("reqFee")));
				msg.setTokenId(data.getString("tokenId"));
				msg.setOutTradeNo(data.getString("orderId"));
				msg.setTradeType(MainApplication.PAY_WX_WAP);
				PayPlugin.unifiedH5Pay(mActivity, msg);
			}
		} catch (Exception e) {
			Lg.e(e.toString());
		}
	}

	/**
	 * 创建临时定单
	 */
	public static DataResponseVo createTempOrder(String bodyContent) {
		// bodyContent is appended whole as the query string, and the reply is mapped to
		// DataResponseVo without any status check, so callers must inspect the fields themselves.
		String result = EsPayNetGetPost.sendGet(httpDomain + urlTempOrder,
				bodyContent, "");
		Log.e("result", result);
		return GsonUtil.fromJson(result, DataResponseVo.class);
	}

	/**
	 * Returns the raw reply text unparsed, or "" when the request failed; orderId is concatenated
	 * without encoding.
	 */
	public static String getAlipayConfig(String orderId) {
		String queryStr = "orderId=" + orderId;
		String AlipaySdkRspVoStr = EsPayNetGetPost.sendGet(httpDomain
				+ urlAlipay, queryStr, "");
		Log.e("AlipaySdkRspVoStr", AlipaySdkRspVoStr);
		return AlipaySdkRspVoStr;
	}

	/**
	 * 威富通微信支付
	 * 
	 * @param orderId
	 *            订单ID
	 */
	public static HashMap<String, String> WftWeixinPay(String orderId) {
		String queryStr = "orderId=" + orderId;
		String result = EsPayNetGetPost.sendGet(httpDomain + urlWftWeixinPay,
				queryStr, "");
		Log.e("result", result);
		// If the reply parses, status goes in first and then message; the three data fields are
		// added only for status "OK". On an exception the map keeps whatever was added before the
		// failure, so an OK reply without data yields only status and message.
		HashMap<String, String> result_arr = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			result_arr.put("status", status);
			result_arr.put("message", jsonObject.getString("message"));
			if (status.equals("OK")) {
				JSONObject data = jsonObject.getJSONObject("data");
				result_arr.put("orderId", data.getString("orderId"));
				result_arr.put("reqFee", data.getString("reqFee"));
				result_arr.put("tokenId", data.getString("tokenId"));
				Log.e("wx log tokenId", data.getString("tokenId"));
			}
		} catch (Exception e) {
			Lg.e(e.toString());
		}
		return result_arr;
	}

	/**
	 * 微信支付，发起交易
	 * 
	 * @param bodyContent
	 *            交易信息
	 */
	public static HashMap<String, String> wxPayTrade(String bodyContent) {
		// Parses the reply exactly as WftWeixinPay does, but bodyContent is sent whole as the
		// query string and a different endpoint is called.
		String result = EsPayNetGetPost.sendGet(httpDomain + urlWxPay,
				bodyContent, "");
		Log.e("result", result);
		HashMap<String, String> result_arr = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			result_arr.put("status", status);
			result_arr.put("message", jsonObject.getString("message"));
			if (status.equals("OK")) {
				JSONObject data = jsonObject.getJSONObject("data");
				result_arr.put("orderId", data.getString("orderId"));
				result_arr.put("reqFee", data.getString("reqFee"));
				result_arr.put("tokenId", data.getString("tokenId"));
				Log.e("wx log tokenId", data.getString("tokenId"));
			}
		} catch (Exception e) {
			Lg.e(e.toString());
		}
		return result_arr;
	}

	/**
	 * 玩家 交易历史,返回最终交易结果
	 * 
	 * @param merId
	 *            商家id
	 * @param appId
	 *            游戏id
	 * @param payerId
	 *            玩家id
	 */
	public static LinkedList<PayItem> payHistory(String merId, String appId,
			String payerId) {
		// Only the first page is requested, because pageIndex is fixed at 1.
		String queryStr = "merId=" + merId + "&appId=" + appId + "&payerId="
				+ payerId + "&pageIndex=1";
		String result = EsPayNetGetPost.sendGet(httpDomain + urlPayHistory,
				queryStr, "");
		Log.e("payHistory>>>", result);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			// Returns null for a non-OK status or a parse failure; otherwise returns a list, which
			// is empty when the data array is empty.
			if (status != null && "OK".equals(status)) {
				JSONArray jArray = jsonObject.getJSONArray("data");
				Gson gson = new Gson();
				// Gson maps each array element to a PayItem, and the items are copied into a
				// LinkedList to match the return type.
				PayItem[] users = gson.fromJson(jArray.toString(),
						PayItem[].class);
				LinkedList<PayItem> list = new LinkedList<PayItem>();
				for (int i = 0; i < users.length; i++) {
					list.add(users[i]);
				}

				return list;
			}
		} catch (Exception e) {
			Lg.e(e.toString());
		}
		return null;
	}

	/**
	 * 玩家 交易历史,返回最终交易结果
	 * 
	 * @param token
	 *            现有邮箱登录的token值
	 */
	public static LinkedList<PayItem> tradeHistory(String token) {
		// Asks for the first page of ten items; sendGet sends the token as a cookie, and no status
		// field is checked here.
		String queryStr = "size=10&page=1";
		String result = EsPayNetGetPost.sendGet(httpDomain
				+ "/ecenter/tradeHistory.e", queryStr, token);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			JSONObject data = jsonObject.getJSONObject("data");
			// A missing or non-object data field makes getJSONObject throw, so the call ends in
			// the catch below and returns null.
			if (data != null) {
				JSONArray jArray = data.getJSONArray("list");
				Gson gson = new Gson();
				PayItem[] users = gson.fromJson(jArray.toString(),
						PayItem[].class);
				LinkedList<PayItem> list = new LinkedList<PayItem>();
				for (int i = 0; i < users.length; i++) {
					list.add(users[i]);
				}
				return list;
			}
		} catch (Exception e) {
			Lg.e(e.toString());
		}
		return null;
	}

	/**
	 * 玩家 支付 交易结果查询
	 * 
	 * @param token
	 *            现有邮箱登录的token值
	 * @param invoice
	 *            交易单号
	 */
	public static String[] tradeResult(String token, String invoice) {
		// ti carries the current time in milliseconds, so two queries for the same invoice never
		// produce the same URL.
		String queryStr = "ti=" + System.currentTimeMillis() + "&invoice="
				+ invoice;
		String result = EsPayNetGetPost.sendGet(httpDomain
				+ "/ecenter/tradeResult.e", queryStr, token);
		JSONObject jsonObject;
		// Slot 0 gets "commit" for status "0", "success" for "1" and "fail" for any other value;
		// slot 1 is filled with msg only on fail. Because msg is read before status is checked, a
		// reply without msg leaves both slots null, even for status "1".
		String[] result_arr = new String[2];
		try {
			jsonObject = new JSONObject(result);

			String status = jsonObject.getString("status");
			String msg = jsonObject.getString("msg");
			if (status.equals("0")) {
				result_arr[0] = "commit";
			} else if (status.equals("1")) {
				result_arr[0] = "success";
			} else {
				result_arr[0] = "fail";
				result_arr[1] = msg;
			}
		} catch (Exception e) {
			Lg.e(e.toString());
		}
		return result_arr;
	}
}
