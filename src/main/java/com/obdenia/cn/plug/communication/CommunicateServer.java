/*
 * Talks to the channel server with form-encoded HTTP POSTs that answer in JSON. Each request
 * begins with the app, CP and channel IDs from UserCenter, runs on a new background thread, and
 * counts errorcode "1" as success. checkLogin saves the returned user ID and reports to the login
 * listener on the UI thread. createOrderUrl sends the current CPOrder with the user ID saved by an
 * earlier checkLogin, stores the returned order ID in DWOrder, and then calls startChannelPay from
 * the worker thread.
 */
package com.obdenia.cn.plug.communication;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.obdenia.cn.plug.base.CPOrder;
import com.obdenia.cn.plug.base.DWOrder;
import com.obdenia.cn.plug.base.UserCenter;
import com.obdenia.cn.plug.helper.DWOnlineHelper;
import com.obdenia.cn.sdk.util.Util;
import com.obdenia.cn.sdk.util.XConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与渠道服务器通信：登录校验、生成DW订单号。请求在子线程发送，结果回到主线程。
 */
public class CommunicateServer {

	/**
	 * 向渠道服务器校验打包后的 token；成功则保存用户编号，并以 5 和 token 通知登录监听，失败以 6 和原因通知。
	 */
	public static void checkLogin(final Activity activity, final String token) {
		// The parameters are built on the calling thread, so the UserCenter IDs are read before
		// the thread starts.
		final List<NameValuePair> params = ids();
		params.add(new BasicNameValuePair("token", token));
		new Thread() {
			@Override
			public void run() {
				// The result starts as failure, and only the success branch changes it, so every
				// other path reports failure.
				int code = XConfig.LOGIN_FAILURE;
				String message;
				try {
					JSONObject json = post(activity, "checklogin", params);
					// optString returns "" for a missing errorcode, so a reply without one counts
					// as failure.
					if ("1".equals(json.optString("errorcode"))) {
						// If user_id is missing, getString throws JSONException before code is set
						// to success. The listener then receives failure with the exception text.
						UserCenter.getInstance().setUser_Id(json.getString("user_id"));
						code = XConfig.LOGIN_SUCCESS;
						// On success the listener gets the token that was sent, not text from the
						// server.
						message = token;
					} else {
						message = json.optString("errordesc");
					}
				} catch (IOException e) {
					message = e.toString();
				} catch (JSONException e) {
					message = e.toString();
				}
				// The results are copied into final locals so the UI-thread Runnable can capture
				// them.
				final int resultCode = code;
				final String resultMessage = message;
				// The listener is called on the UI thread, so DWOnlineHelper's loginListener must
				// be set before checkLogin runs.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						DWOnlineHelper.getInstance().loginListener.onResult(resultCode, resultMessage);
					}
				});
			}
		}.start();
	}

	/**
	 * 为 CPOrder 向渠道服务器申请DW订单号，存入 DWOrder 后开始平台支付。
	 */
	public static void createOrderUrl() {
		// The activity and all order fields are read now, on the calling thread. Later changes to
		// CPOrder do not affect this request.
		final Activity activity = DWOnlineHelper.sActivity;
		final List<NameValuePair> params = ids();
		CPOrder order = CPOrder.getInstance();
		params.add(new BasicNameValuePair("user_id", UserCenter.getInstance().getUser_Id()));
		params.add(new BasicNameValuePair("money", order.getMoney()));
		params.add(new BasicNameValuePair("cp_order_id", order.getCp_orderId()));
		params.add(new BasicNameValuePair("title", order.getOrder_title()));
		params.add(new BasicNameValuePair("cp_info", order.getCp_info()));
		new Thread() {
			@Override
			public void run() {
				try {
					final JSONObject json = post(activity, "createorder", params);
					if ("1".equals(json.optString("errorcode"))) {
						DWOrder.getInstance().setDwOrderId(json.getString("orderid"));
						// startChannelPay runs on this worker thread, not on the UI thread.
						DWOnlineHelper.getInstance().startChannelPay();
					} else {
						// The server's errordesc is shown as a toast on the UI thread.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								Util.toastMakeText(activity, json.optString("errordesc"), Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
							}
						});
					}
				} catch (IOException e) {
					// Network and parse errors are only logged. The player gets no toast and pay
					// is not started.
					Log.e(DWOnlineHelper.TAG, "createOrderUrl " + e);
				} catch (JSONException e) {
					Log.e(DWOnlineHelper.TAG, "createOrderUrl " + e);
				}
			}
		}.start();
	}

	/**
	 * Returns a new mutable list on each call, so each request can append its own fields without
	 * affecting another.
	 */
	private static List<NameValuePair> ids() {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("app_id", UserCenter.getInstance().getApp_id()));
		params.add(new BasicNameValuePair("cp_id", UserCenter.getInstance().getCp_id()));
		params.add(new BasicNameValuePair("channel_id", UserCenter.getInstance().getChannel_id()));
		return params;
	}

	private static JSONObject post(Activity activity, String action, List<NameValuePair> params) throws IOException, JSONException {
		// The action name is appended directly to the base address. For example, the base plus
		// "checklogin" gives the login endpoint, so the base must end with a slash.
		HttpPost request = new HttpPost(Util.getUrl(activity) + action);
		request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		// The whole response body is read as UTF-8 and parsed as one JSON object. A body that is
		// not JSON throws JSONException to the caller.
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity(), HTTP.UTF_8));
	}
}
