/*
 * Performs the login POST on its own thread: httpCom.listParams go URL-encoded as UTF-8 to
 * httpCom.curUrl, guarded by a 10 s abort timer kept in the static HttpCom.timer. On HTTP 200 with
 * errorcode "1", the account id, token, expiry and raw response go to shared preferences and
 * DWNetPlatform.isLogin is set; every other outcome, including an aborted request, is only logged.
 */
package com.obdenia.sdk.http;

import android.os.Looper;
import android.util.Log;

import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.util.Util;

import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class HttpLoginThread extends Thread
{
	private HttpCom httpCom;

	HttpLoginThread(HttpCom httpCom)
	{
		super();
		this.httpCom = httpCom;
	}

	@Override
	public final void run()
	{
		super.run();
		Looper.prepare();
		HttpPost post = new HttpPost(httpCom.curUrl);
		// Any timer left from an earlier login is cancelled, with its pending abort, before the
		// shared field is replaced.
		if (HttpCom.timer != null)
		{
			HttpCom.timer.cancel();
		}
		HttpCom.timer = new Timer();
		int timeout = 10000;
		HttpCom.timer.schedule(new AbortPostTask(this, post), timeout);// 超时后中止请求
		try
		{
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(httpCom.listParams, "UTF-8");
			post.setEntity(formEntity);

			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				// Cancelled once a 200 arrives so the abort cannot hit the body read below; on any
				// other status the timer stays scheduled.
				if (HttpCom.timer != null)
				{
					HttpCom.timer.cancel();
				}
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				JSONObject json = new JSONObject(strResult);
				// getString throws JSONException when a key is missing; the catch below turns that
				// into a logged login failure.
				if (json.getString("errorcode").equals("1"))
				{
					String accountId = json.getString("account_id");
					String token = json.getString("token");
					String token_expire = json.getString("token_expire");
					Util.setSPString(DWNetPlatform.sActivity, "account_id", accountId);
					Util.setSPString(DWNetPlatform.sActivity, "token", token);
					Util.setSPString(DWNetPlatform.sActivity, "token_expire", token_expire);
					Util.setSPString(DWNetPlatform.sActivity, "login_result", strResult);
					DWNetPlatform.isLogin = true;
					Log.v("DWSDK", "httpcom===initCom====登录成功");
				}
				else
				{
					Log.v("DWSDK", "httpcom===initCom====登录失败");
				}
			}
			else
			{
				Log.v("DWSDK", "httpcom===initCom====网络链接异常，请重试！");
			}
		}
		catch (Exception e)
		{
			Log.v("DWSDK", "httpcom===initCom====登录失败，请重试！");
		}
		Looper.myLooper().quit();
		Looper.loop();
	}
}
