/*
 * Builds form-encoded requests for login, registration, order creation, account history,
 * activation, unread messages, verification codes and name suggestions, and sends each on its own
 * HttpPostThread. Each builder first stores a state number in XConfig.CUR_SDKState, and
 * dealResponseResult branches on those same numbers. It parses the JSON reply, updates stored
 * preferences, LoginActivity, UserCenter and OpenWithApp, and reports through
 * DWNetPlatform.dwCallback. A separate queue keyed by URL and guarded by the sending flag lets
 * callers defer requests and release them one at a time. Most builders read identifiers through
 * DWNetPlatform.sActivity, so that activity must be set first.
 */
package com.obdenia.sdk;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obdenia.sdk.activity.LoginActivity;
import com.obdenia.sdk.callback.DWCallbackCode;
import com.obdenia.sdk.http.HttpCom;
import com.obdenia.sdk.http.RunThread;
import com.obdenia.sdk.http.SocketCom;
import com.obdenia.sdk.util.Util;
import com.obdenia.cn.sdk.util.XConfig;
import com.obdenia.usercenter.OpenWithApp;
import com.obdenia.usercenter.UserCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunicateServer {
	
	/**
	 * Cancelled when a response cannot be parsed as JSON, if it has been set.
	 */
	static Timer timer = null;
	
	/**
	 * True once sendPendingRequest has sent a queued request; no further queued request goes out
	 * until setRequesting(false) clears it.
	 */
	static boolean sending = false;
	public static void setRequesting(boolean requesting) {
		sending = requesting;
	}
	/**
	 * Pending requests are keyed by URL, so a second request to the same URL replaces the earlier
	 * parameter list instead of being queued twice.
	 */
	private static Map pendingRequests=new HashMap();
	public static void addSendRequest(String strUrl,List postparams) {
		pendingRequests.put(strUrl, postparams);
	}
	
	/**
	 * Reads the current order from DWNetPlatform.order, so that must be set before calling. State
	 * 9 is paired with URL index 7, and dealResponseResult ignores the state-9 reply.
	 */
	public static void createOrderUrl() {
		XConfig.CUR_SDKState = 9;
		String strUrl = HttpCom.getInstance().getCurUrl(7);
		List postparams = new ArrayList();
		postparams.add(new BasicNameValuePair("title",DWNetPlatform.order.getTitle()));
		postparams.add(new BasicNameValuePair("cporderid", DWNetPlatform.order.getCpOrderId()));
		postparams.add(new BasicNameValuePair("money", DWNetPlatform.order.getMoney() + ""));
		postparams.add(new BasicNameValuePair("cpinfo",DWNetPlatform.order.getCpInfo()));
		
		postparams.add(new BasicNameValuePair("appid",
				Util.getSPString(DWNetPlatform.sActivity, "AppId")));
		postparams.add(new BasicNameValuePair("accountid",
				Util.getSPString(DWNetPlatform.sActivity, "account_id")));
		postparams.add(new BasicNameValuePair("channel_id",
				Util.getSPString(DWNetPlatform.sActivity, "channel_id")));
		postparams.add(new BasicNameValuePair("server_id",
				Util.getSPString(DWNetPlatform.sActivity, "server_id")));
		postparams.add(new BasicNameValuePair("token",
				Util.getSPString(DWNetPlatform.sActivity, "token")));
		postparams.add(new BasicNameValuePair("co_op",
				Util.getSPString(DWNetPlatform.sActivity, "dw_coop")));
		
		postparams.add(new BasicNameValuePair("platform", "1"));
		sendRequest(strUrl,postparams);
	}
	/**
	 * Parses strResult as JSON and dispatches on state. State 22 reads its result from "code" and
	 * every other state from "errorcode"; a missing key or invalid JSON jumps to the JSONException
	 * handler and skips all callbacks.
	 */
	@SuppressWarnings("deprecation")
	public static void dealResponseResult(String strResult, int state) {

		try {
			if(DWNetPlatform.getInstance().getDebug()){
				// Debug logging leaves out state 22, the unread-message poll.
				if(state != 22){
					Log.v("DWSDK", "dealResponseResult=======strResult" + strResult+"  state="+state);
				}
			}
			JSONObject jsonObject = new JSONObject(strResult);
			String errorcode;
			if(state == 22){
				errorcode=jsonObject.getString("code");
			}else{
				errorcode = jsonObject.getString("errorcode");
			}
			if (state == 2) {// 登录
				if(!OpenWithApp.iOpen){
					Util.hideActivityIndicator(LoginActivity.mActivity);
				}
				// Code "1" is success. The account id, token, expiry and raw reply are saved and
				// isLogin is set; then message 3 goes to RunThread and the login screen closes,
				// unless the SDK was opened from another app. Only after that is LOGIN_SUCCESS
				// reported.
				if (errorcode.equals("1")) {
					Util.setSPString(DWNetPlatform.sActivity, "FIRESTLOGIN", "false");
					Util.toastMakeText(DWNetPlatform.sActivity , Util.getSPString(DWNetPlatform.sActivity, "username") + "，欢迎您回来。", Toast.LENGTH_SHORT, 1);
					OpenWithApp.account = Util.getSPString(DWNetPlatform.sActivity, "username");
					SocketCom.getInstance().sendBindUid();

					String account_id = jsonObject.getString("account_id");
					String token = jsonObject.getString("token");
					String token_expire = jsonObject.getString("token_expire");
					Util.setSPString(DWNetPlatform.sActivity, "account_id", account_id);
					Util.setSPString(DWNetPlatform.sActivity, "token", token);
					Util.setSPString(DWNetPlatform.sActivity, "token_expire", token_expire);
					Util.setSPString(DWNetPlatform.sActivity, "login_result", strResult);
					DWNetPlatform.isLogin = true;
					RunThread.getInstance().sendMessage(3, new Message());
					if(!OpenWithApp.iOpen)
						LoginActivity.mActivity.finish();
					DWNetPlatform.dwCallback.onResult(DWCallbackCode.LOGIN_SUCCESS, strResult);
					UserCenter.setFirstAccount(Util.getSPString(DWNetPlatform.sActivity, "username"),
							Util.getSPString(DWNetPlatform.sActivity, "password"));
				} else {
					// Any code other than "1" shows the server's errordesc and reports
					// LOGIN_FAILURE with the raw reply.
					String errordesc = jsonObject.getString("errordesc");
					Util.toastMakeText(DWNetPlatform.sActivity, errordesc, Toast.LENGTH_SHORT, 1);
					DWNetPlatform.dwCallback.onResult(DWCallbackCode.LOGIN_FAILURE, strResult);
				}
			} else if (state == 0) {// 注册
				// Unlike login, the indicator on LoginActivity is hidden in every case, and codes
				// other than "0" and "1" lead to no further action.
				Util.hideActivityIndicator(LoginActivity.mActivity);
				if (errorcode.equals("0")) {
					//注册失败
					String errordesc = jsonObject.getString("errordesc");
					Util.toastMakeText(LoginActivity.mActivity, errordesc, Toast.LENGTH_LONG, 1);
				} else if (errorcode.equals("1")) {
					//注册成功
					Util.setSPString(LoginActivity.mActivity, "FIRESTLOGIN", "false");
					// Success mirrors the login path but adds the account to UserCenter and closes
					// LoginActivity in every case. It ends with jihuo(), which sends the
					// activation request.
					UserCenter.addAccount(Util.getSPString(DWNetPlatform.sActivity, "username"),
							Util.getSPString(DWNetPlatform.sActivity, "password"));
					
					OpenWithApp.account = Util.getSPString(DWNetPlatform.sActivity, "username");
					SocketCom.getInstance().sendBindUid();

					String account_id = jsonObject.getString("account_id");
					String token = jsonObject.getString("token");
					String token_expire = jsonObject
							.getString("token_expire");
					Util.setSPString(LoginActivity.mActivity, "account_id", account_id);
					Util.setSPString(LoginActivity.mActivity, "token", token);
					Util.setSPString(LoginActivity.mActivity, "token_expire", token_expire);
					Util.setSPString(LoginActivity.mActivity, "login_result", strResult);
					Util.toastMakeText(LoginActivity.mActivity, Util.getSPString(DWNetPlatform.sActivity, "username") + "，注册成功。", Toast.LENGTH_SHORT, 1);
					DWNetPlatform.dwCallback.onResult(DWCallbackCode.LOGIN_SUCCESS, strResult);
					LoginActivity.mActivity.finish();
					DWNetPlatform.isLogin = true;
					jihuo();
				}
			}else if(state == 20  || state == 1 || state == 9){
				// 这些状态无需处理返回结果
			}else if(state == 22){
				// 未读消息数量
				int msgnum = Integer.parseInt(errorcode);
				// The unread count comes from the "code" field. A zero or negative count clears
				// UserCenter.messagenum; a positive one, e.g. 3, is stored and message 4 is sent
				// to RunThread.
				if(msgnum <= 0){
					UserCenter.messagenum = 0;
				}else{
					UserCenter.messagenum = msgnum;
					Message message = new Message();
					RunThread.getInstance().sendMessage(4, message);
				}
			}else if(state == 24){
				// The name-suggestion reply resets the state to 0 (register) first; on code "1"
				// the suggested name arrives in errordesc.
				XConfig.CUR_SDKState = 0;
				if(errorcode.equals("1")){
					UserCenter.tempRegisterName = jsonObject.getString("errordesc");
					// The name is filled on the UI thread, and only while both the login activity
					// and its username field exist.
					if(LoginActivity.edit_username != null && LoginActivity.mActivity != null){
						LoginActivity.mActivity.runOnUiThread(new UsernameFillRunnable());
					}
				}
			}else if(state == 25){ //注册验证码
				Util.hideActivityIndicator(LoginActivity.mActivity);
				// The server's message is shown whatever the outcome. isSendCode records whether a
				// code was sent; on failure, ResetSendCodeRunnable is posted to the UI thread when
				// the send-code view and the activity exist.
				String message = jsonObject.getString("errordesc");
				Util.toastMakeText(LoginActivity.mActivity, message, Toast.LENGTH_LONG, 1);
				if(errorcode.equals("1")){
					LoginActivity.isSendCode = true;
				}else{
					LoginActivity.isSendCode = false;
					if(LoginActivity.register_SendCode != null && LoginActivity.mActivity != null)
						LoginActivity.mActivity.runOnUiThread(new ResetSendCodeRunnable());
				}
			}else if(state == 11) {
				// With code "1" and non-null data, the account names in the JSON array go into
				// UserCenter from last to first with empty passwords, e.g. ["a","b","c"] adds c,
				// b, a. When the SDK was opened from another app with both a name and a password,
				// that account is added after them.
				if (errorcode.equals("1")) {
					if(!jsonObject.isNull("data")){
						JSONArray accounts = new JSONArray(jsonObject.getString("data"));
						if(accounts.length()>0){
							Util.setSPString(DWNetPlatform.sActivity, "FIRESTLOGIN", "false");
							for(int i=accounts.length()-1;i>=0;i--){
								if(accounts.get(i)!=null)
									UserCenter.addAccount((String) accounts.get(i), "");
							}
							
							if(OpenWithApp.iOpen && !Util.isStringNull(OpenWithApp.account) && !Util.isStringNull(OpenWithApp.password)){
								UserCenter.addAccount(OpenWithApp.account, OpenWithApp.password);
							}
						}
					}
						
				}
				// INIT_SUCCESS is reported for any history reply that parses, even one with an
				// error code or empty data.
				DWNetPlatform.dwCallback.onResult(DWCallbackCode.INIT_SUCCESS, "初始化成功");
			}
		} catch (JSONException e) {
			// A parse failure stops the timer if there is one and only logs; no callback reaches
			// the caller.
			if(timer != null){
				timer.cancel();
			}
			Log.e("DWSDK", "dealResponseResult===JSONException====" + e.toString());
		}

	}
	
	public static void getHistory() {
		// State 11 is paired with URL index 9, and the device UUID is the only parameter.
		XConfig.CUR_SDKState = 11;
		String strUrl = HttpCom.getInstance().getCurUrl(9);
		List postparams = new ArrayList();
		postparams.add(new BasicNameValuePair("mac", Util.getSPString(DWNetPlatform.sActivity, "UUID")));
		sendRequest(strUrl,postparams);
	}
	
	public static void getRegisterCheck(String phone) {
		XConfig.CUR_SDKState = 25;
		String strUrl = HttpCom.getInstance().getCurUrl(25);
		// The key is an MD5 over a fixed prefix, the literal "CODE" and the phone number, and it
		// is sent alongside that number.
		String key = Util.stringToMD5("<SIGN_KEY>" + "CODE" + phone);

		List postparams = new ArrayList();
		postparams.add(new BasicNameValuePair("app_id",Util.getSPString(DWNetPlatform.sActivity, "AppId")));
		postparams.add(new BasicNameValuePair("channel_id",Util.getSPString(DWNetPlatform.sActivity, "channel_id")));
		
		postparams.add(new BasicNameValuePair("platform", "1"));
		postparams.add(new BasicNameValuePair("co_op",
				Util.getSPString(DWNetPlatform.sActivity, "dw_coop")));
		// 设备信息 UUID
		
		String uuid = Util.getSPString(DWNetPlatform.sActivity, "UUID");
		postparams.add(new BasicNameValuePair("mac", uuid));
		postparams.add(new BasicNameValuePair("key", key + ""));
		postparams.add(new BasicNameValuePair("account", phone + ""));
		sendRequest(strUrl,postparams);
	}
	
	public static void getRegisterName() {
		XConfig.CUR_SDKState = 24;
		String strUrl = HttpCom.getInstance().getCurUrl(24);
		// Here the signed suffix is "REGISTERname" followed by the device UUID, the same UUID that
		// is sent as mac.
		String key = Util.stringToMD5("<SIGN_KEY>" + "REGISTERname"
				+ Util.getSPString(DWNetPlatform.sActivity, "UUID"));
		List postparams = new ArrayList();
		postparams.add(new BasicNameValuePair("app_id",Util.getSPString(DWNetPlatform.sActivity, "AppId")));
		postparams.add(new BasicNameValuePair("channel_id",Util.getSPString(DWNetPlatform.sActivity, "channel_id")));
		postparams.add(new BasicNameValuePair("platform", "1"));
		postparams.add(new BasicNameValuePair("co_op",
				Util.getSPString(DWNetPlatform.sActivity, "dw_coop")));
		String uuid = Util.getSPString(DWNetPlatform.sActivity, "UUID");
		postparams.add(new BasicNameValuePair("mac", uuid));
		postparams.add(new BasicNameValuePair("key", key + ""));
		sendRequest(strUrl,postparams);
	}
	
	/**
	 * Called from the registration-success branch; dealResponseResult ignores its state-20 reply.
	 */
	public static void jihuo() {
		XConfig.CUR_SDKState = 20;
		String strUrl = HttpCom.getInstance().getCurUrl(20);
		List postparams = new ArrayList();
		// 设备信息 UUID
		String uuid = Util.getSPString(DWNetPlatform.sActivity, "UUID"); 
		postparams.add(new BasicNameValuePair("mac", uuid));
		postparams.add(new BasicNameValuePair("type", "single"));
		
		postparams.add(new BasicNameValuePair("app_id",
				Util.getSPString(DWNetPlatform.sActivity, "AppId")));
		postparams.add(new BasicNameValuePair("channel_id",
				Util.getSPString(DWNetPlatform.sActivity, "channel_id")));

		postparams.add(new BasicNameValuePair("co_op",
				Util.getSPString(DWNetPlatform.sActivity, "dw_coop")));
		postparams.add(new BasicNameValuePair("platform", "1"));
		// sdk版本号
		postparams.add(new BasicNameValuePair("sdkversion", "350"));
		sendRequest(strUrl,postparams);
	}
	
	public static void loginSuccess() {
		 // Delegates entirely to messageNum.
		 messageNum();
		 
	 }
	
	public static void messageNum() {
		// Does nothing unless DWNetPlatform.isLogin is set. State 22 uses URL index 21, and sign
		// is the MD5 of the username, the millisecond time string and HttpCom.getComkey(); the
		// same username and time are sent with it.
		if(DWNetPlatform.isLogin){
			XConfig.CUR_SDKState = 22;
			String strUrl = HttpCom.getInstance().getCurUrl(21);
			String time = System.currentTimeMillis() + "";
			String username = Util.getSPString(DWNetPlatform.sActivity, "username");
			String sign = Util.stringToMD5(
					username + time + HttpCom.getComkey());
			List postparams = new ArrayList();
			postparams.add(new BasicNameValuePair("username", username));
			postparams.add(new BasicNameValuePair("time", time + ""));
			postparams.add(new BasicNameValuePair("sign", sign + ""));
			sendRequest(strUrl,postparams);
		}
	}

	public static void register(String userName, String password,String captcha_code) {
		XConfig.CUR_SDKState = 0;
		String strUrl = HttpCom.getInstance().getCurUrl(0);
		List postparams = new ArrayList();
		postparams.add(new BasicNameValuePair("channel_id",
				Util.getSPString(DWNetPlatform.sActivity, "channel_id")));
		postparams.add(new BasicNameValuePair("account", userName));
		postparams.add(new BasicNameValuePair("password", password));
		postparams.add(new BasicNameValuePair("co_op",
				Util.getSPString(DWNetPlatform.sActivity, "dw_coop")));
		// 设备信息 UUID
		postparams.add(new BasicNameValuePair("mac", Util.getSPString(DWNetPlatform.sActivity, "UUID")));
		postparams.add(new BasicNameValuePair("app_id",
				Util.getSPString(DWNetPlatform.sActivity, "AppId")));
		postparams.add(new BasicNameValuePair("platform", "1"));
		postparams.add(new BasicNameValuePair("sdkversion", "350"));
		// An empty captcha leaves the code field out of the request.
		if(!captcha_code.equals(""))
			postparams.add(new BasicNameValuePair("code", captcha_code));
		sendRequest(strUrl,postparams);
	}

	public static void requestLogin(String userName, String password) {
		// Uses STATE_LOGIN (2), the branch of dealResponseResult that stores the token and closes
		// the login screen.
		XConfig.CUR_SDKState = XConfig.STATE_LOGIN;
		String strUrl = HttpCom.getInstance().getCurUrl(2);
		List postparams = new ArrayList();
		postparams.add(new BasicNameValuePair("account", userName));
		postparams.add(new BasicNameValuePair("password", password));
		// 设备信息 UUID
		postparams.add(new BasicNameValuePair("mac", Util.getSPString(DWNetPlatform.sActivity, "UUID")));
		
		postparams.add(new BasicNameValuePair("app_id",
				Util.getSPString(DWNetPlatform.sActivity, "AppId")));
		postparams.add(new BasicNameValuePair("channel_id",
				Util.getSPString(DWNetPlatform.sActivity, "channel_id")));

		postparams.add(new BasicNameValuePair("platform", "1"));
		postparams.add(new BasicNameValuePair("sdkversion", "350"));
		sendRequest(strUrl, postparams);
	}

	
	/**
	 * Sends at most one queued request per call, and none while sending is set. Which entry goes
	 * first follows HashMap iteration order, not insertion order. With an empty map, key stays ""
	 * and the remove does nothing.
	 */
	public static void sendPendingRequest(){
		if(sending)
			return;
		String key="";
		if(pendingRequests.size()>0){
			Iterator it=pendingRequests.keySet().iterator();
			if(it.hasNext()){
				key=(String)it.next();
				List postparams=(List)pendingRequests.get(key);
				sending=true;
				sendRequest(key,postparams);
				
			}
		}
		pendingRequests.remove(key);
	}
	
	/**
	 * Starts a fresh thread on every call and neither checks nor sets sending, so direct calls
	 * bypass the queue.
	 */
	public static void sendRequest(String strUrl,List postparams) {
		HttpPostThread thread = new HttpPostThread(strUrl, postparams);
		thread.start();
	}
}
