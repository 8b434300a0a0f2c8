/*
 * TimerTask that aborts the given HttpPost when it fires, making a blocked execute throw;
 * HttpLoginThread schedules it ten seconds after starting a login.
 */
package com.obdenia.sdk.http;

import android.os.Looper;
import android.util.Log;

import java.util.TimerTask;

import org.apache.http.client.methods.HttpPost;

final class AbortPostTask extends TimerTask
{
	private final HttpPost post;

	AbortPostTask(HttpLoginThread loginThread, HttpPost post)
	{
		super();
		this.post = post;
	}

	@Override
	public final void run()
	{
		Looper.prepare();
		Log.v("DWSDK", "httpcom===initCom====连接超时,请检查网络后重试！");
		post.abort();
		Looper.myLooper().quit();
		Looper.loop();
	}
}
