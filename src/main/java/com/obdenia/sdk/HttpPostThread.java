/*
 * Sends one form-encoded POST on its own thread and routes the outcome through CommunicateServer's
 * shared static state. The constructor captures XConfig.CUR_SDKState, so the reply is handled for
 * the state that held at send time even if it changes before the answer. run replaces the shared
 * CommunicateServer.timer with a fresh TimeoutTask and executes the request. It cancels the timer
 * on each handled outcome and passes a 200 body with the captured state to dealResponseResult.
 */
package com.obdenia.sdk;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.obdenia.sdk.callback.DWCallbackCode;
import com.obdenia.sdk.http.HttpCom;
import com.obdenia.sdk.util.Util;
import com.obdenia.cn.sdk.util.XConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 在异步线程中发送POST请求，10秒无响应则超时
 */
final class HttpPostThread extends Thread{
	
	private final String url;
	
	/**
	 * Name/value pairs for UrlEncodedFormEntity; toString is logged in debug mode.
	 */
	private final List params;
	
	private final int state;

	HttpPostThread(String url, List params) {
		this.url = url;
		this.params = params;
		this.state = XConfig.CUR_SDKState;
	}
	@Override
	public final void run() {
		super.run();
		Looper.prepare();
		//使用Apache HTTP客户端实现
		HttpPost request = new HttpPost(url);
			// Debug logging skips the URL in HttpCom slot 21.
			if(DWNetPlatform.getInstance().getDebug() && !url.equals(HttpCom.getInstance().getCurUrl(21))){
				Log.v("DWSDK", "sendRequest=======" + params.toString());
			}
			// Cancelling the previous timer means only the newest request can fire a timeout; a
			// cancelled Timer cannot be reused, hence the new one.
			if (CommunicateServer.timer != null) {
				CommunicateServer.timer.cancel();
			}
			CommunicateServer.timer = new Timer();
			CommunicateServer.timer.schedule(new TimeoutTask(this, request), 10000);
		
		try {
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResp = new DefaultHttpClient().execute(request);
			//成功
			if(httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				if (CommunicateServer.timer != null) {CommunicateServer.timer.cancel();}
				final String strResult = EntityUtils.toString(httpResp.getEntity(),HTTP.UTF_8);
				CommunicateServer.dealResponseResult(strResult, state);
				CommunicateServer.setRequesting(false);
			}else{
				if (CommunicateServer.timer != null) {CommunicateServer.timer.cancel();}
				Util.hideActivityIndicator(DWNetPlatform.sActivity);
				Util.toastMakeText(DWNetPlatform.sActivity, "网络链接异常，请重试！", Toast.LENGTH_SHORT, 1);
				DWNetPlatform.dwCallback.onResult(DWCallbackCode.LOGIN_FAILURE, "网络链接异常，请重试！");		
				CommunicateServer.setRequesting(false);
			}
		} catch (UnsupportedEncodingException e) {
			if (CommunicateServer.timer != null) {CommunicateServer.timer.cancel();}
			CommunicateServer.setRequesting(false);
			Log.e("DWSDK", "sendRequest===UnsupportedEncodingException====" + e.toString());
		} catch (ClientProtocolException e) {
			CommunicateServer.setRequesting(false);
			if (CommunicateServer.timer != null) {CommunicateServer.timer.cancel();}
			Log.e("DWSDK", "sendRequest===ClientProtocolException====" + e.toString());
		} catch (ParseException e) {
			CommunicateServer.setRequesting(false);
			if (CommunicateServer.timer != null) {CommunicateServer.timer.cancel();}
			Log.e("DWSDK", "sendRequest===ParseException====" + e.toString());
		} catch (IOException e) {
			CommunicateServer.setRequesting(false);
			if (CommunicateServer.timer != null) {CommunicateServer.timer.cancel();}
			Log.e("DWSDK", "sendRequest===IOException====" + e.toString());
			Util.hideActivityIndicator(DWNetPlatform.sActivity);
			DWNetPlatform.dwCallback.onResult(DWCallbackCode.LOGIN_FAILURE, "网络链接异常，请重试！");
		}
		Looper.myLooper().quit();
		Looper.loop();
				
		
	}	
}
