/*
 * Runs on its own thread to download a JSON settings document by HTTP GET and copy the keys it
 * knows into shared preferences through Util.setSPString. It also stores the socket address and
 * port in XConfig's static fields. After a good parse, it gets the SocketCom instance if those
 * values are usable. It then either reports INIT_SUCCESS through DWNetPlatform.dwCallback or calls
 * CommunicateServer.getHistory, depending on the stored FIRESTLOGIN value. A status other than
 * 200, a network exception, or a JSON error is reported to the same callback as ERROR instead.
 */
package com.obdenia.sdk.util;

import android.app.Activity;
import android.util.Log;

import com.obdenia.cn.sdk.util.XConfig;
import com.obdenia.sdk.CommunicateServer;
import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.callback.DWCallbackCode;
import com.obdenia.sdk.http.SocketCom;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器获取配置信息并保存到本地，完成后回调初始化结果
 */
final class SettingLoadThread extends Thread {
	/**
	 * 环境参数
	 */
	private final Activity activity;

	/**
	 * The activity serves only as the context for the preference writes. The FIRESTLOGIN lookup
	 * uses DWNetPlatform.sActivity instead.
	 */
	SettingLoadThread(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The implicit super() gave this thread no Runnable, so Thread.run does nothing here.
		super.run();
		// 建立HTTP Get联机
        HttpGet httpGet = new HttpGet(System.getProperty("dw.settings.url", "https://config.example/setting.txt"));

        try {
            // This blocks until the response arrives, so run must execute on this worker thread
            // via start(), not on the UI thread.
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);

            // Only status 200 is parsed. Any other status, for example 404, goes to the ERROR
            // callback and a log line, and no preference is written.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	
                // The body is decoded as UTF-8 whatever charset the response declares.
                String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                try {

                	JSONObject jObject = new JSONObject(strResult);
                	
                	// Each optional key is written only when it is present and not JSON null. A
                	// missing key leaves whatever value the preferences already hold.
                	if (!jObject.isNull("loginAction")) {
                		Util.setSPString(activity, "loginAction", jObject.getString("loginAction"));
                	}
                	
					if (!jObject.isNull("registerAction")) {
						Util.setSPString(activity, "registerAction", jObject.getString("registerAction"));
					}
					
					if (!jObject.isNull("channel_list")) {
						Util.setSPString(activity, "channel_list", jObject.getString("channel_list"));
					}
					
					if (!jObject.isNull("createOrderUrl")) {
						Util.setSPString(activity, "createOrderUrl", jObject.getString("createOrderUrl"));
					}
					if (!jObject.isNull("vpayUrl")) {
						Util.setSPString(activity, "vpayUrl", jObject.getString("vpayUrl"));
					}
					if (!jObject.isNull("vpayUrl_success")) {
						Util.setSPString(activity, "vpayUrl_success", jObject.getString("vpayUrl_success"));
					}
					
					//新支付页面
					Util.setSPString(activity, "payPageUrl", jObject.getString("newpayPageUrl"));
					
					if (!jObject.isNull("uPageUrl")) {
						Util.setSPString(activity, "uPageUrl", jObject.getString("uPageUrl"));
					}
					if (!jObject.isNull("moreUrl")) {
						Util.setSPString(activity, "moreUrl", jObject.getString("moreUrl"));
					}
					
					if (!jObject.isNull("binding_safety")) {
						Util.setSPString(activity, "binding_safety", jObject.getString("binding_safety"));
					}
					if (!jObject.isNull("find_password")) {
						Util.setSPString(activity, "find_password", jObject.getString("find_password"));
					}
					if (!jObject.isNull("one_key")) {
						Util.setSPString(activity, "one_key", jObject.getString("one_key"));
					}if (!jObject.isNull("kefu_QQ")) {
						Util.setSPString(activity, "kefu_QQ", jObject.getString("kefu_QQ"));
					}if (!jObject.isNull("kefu_tel")) {
						Util.setSPString(activity, "kefu_tel", jObject.getString("kefu_tel"));
					}
					if (!jObject.isNull("sdk_open")) {
						Util.setSPString(activity, "sdk_open", jObject.getString("sdk_open"));
					}if (!jObject.isNull("get_regName")) {
						Util.setSPString(activity, "get_regName", jObject.getString("get_regName"));
					}if (!jObject.isNull("get_Code")) {
						Util.setSPString(activity, "get_Code", jObject.getString("get_Code"));
					}
					if (!jObject.isNull("u_agreement")) {
						Util.setSPString(activity, "u_agreement", jObject.getString("u_agreement"));
					}
					
					if (!jObject.isNull("u_notice")) {
						Util.setSPString(activity, "u_notice", jObject.getString("u_notice"));
					}
					
					if (!jObject.isNull("history")) {
						Util.setSPString(activity, "history", jObject.getString("history"));
					}
					
					if (!jObject.isNull("sft_mer")) {
						Util.setSPString(activity, "sft_mer", jObject.getString("sft_mer"));
					}
					
					if (!jObject.isNull("sft_app")) {
						Util.setSPString(activity, "sft_app", jObject.getString("sft_app"));
					}
					
					
					//socket相关信息
					 if(!jObject.isNull("socket_address")){
						 // XConfig holds the socket address and port in static fields, so this
						 // thread's values are what later socket code reads.
						 XConfig.socketIp =jObject.getString("socket_address");
					 }
					 if(!jObject.isNull("socket_port")){
						 // The port arrives as a string and is parsed to an int, for example
						 // "8080" becomes 8080.
						 XConfig.socketPort =Integer.valueOf(jObject.getString("socket_port"));
					 }
					 
					 // The socket singleton is touched only when the IP is set according to
					 // Util.isStringNull and the port is not negative.
					 if(Util.isStringNull(XConfig.socketIp) == false && XConfig.socketPort >=0){
						 // The returned instance is discarded, so the call is made only for its
						 // side effect of getting or creating the SocketCom singleton.
						 SocketCom.getInstance();
					 }
					 
					 // A non-empty stored FIRESTLOGIN ends initialisation here with INIT_SUCCESS.
					 // Otherwise control passes to CommunicateServer.getHistory.
					 if(!Util.getSPString(DWNetPlatform.sActivity, "FIRESTLOGIN").equals("")){
						 // This callback runs on this worker thread, not the UI thread.
						 DWNetPlatform.dwCallback.onResult(DWCallbackCode.INIT_SUCCESS, "初始化成功");
					 }else{
						 CommunicateServer.getHistory();
					 }

                } catch (JSONException e) {
                	// This catches a body that is not valid JSON as well as a missing required
                	// key, and reports both as a network error.
                	DWNetPlatform.dwCallback.onResult(DWCallbackCode.ERROR, "网络连接错误!");
                }

            } else {
            	DWNetPlatform.dwCallback.onResult(DWCallbackCode.ERROR, "网络连接错误!");
                Log.v("DWSDK", "=======网络连接异常，获取地址失败！");
            }

        } catch (ClientProtocolException e) {
        	// ClientProtocolException extends IOException, so it must be caught before the
        	// IOException clause below.
        	DWNetPlatform.dwCallback.onResult(DWCallbackCode.ERROR, "网络连接错误!");
            Log.e("DWSDK", "ClientProtocolException =======网络连接异常，获取地址失败！");
        } catch (IOException e) {

        	DWNetPlatform.dwCallback.onResult(DWCallbackCode.ERROR, "网络连接错误!");
            Log.e("DWSDK", "IOException======= 网络连接异常，获取地址失败！");
        }
	}

}
