/*
 * Timer task that HttpPostThread schedules ten seconds after a request starts. It prepares a
 * Looper so the toast can be shown from the Timer thread, hides the indicator and aborts the
 * pending HttpPost. It then clears the requesting flag.
 */
package com.obdenia.sdk;

import android.os.Looper;
import android.widget.Toast;

import com.obdenia.sdk.util.Util;

import java.util.TimerTask;

import org.apache.http.client.methods.HttpPost;

final class TimeoutTask extends TimerTask{
	
	private final HttpPost post;
	
	TimeoutTask(HttpPostThread httpPostThread, HttpPost post) {
		this.post = post;
	}
	
	@Override
	public final void run() {
		Looper.prepare();
		Util.hideActivityIndicator(DWNetPlatform.sActivity);
		Util.toastMakeText(DWNetPlatform.sActivity, "连接超时,请检查网络后重试！", Toast.LENGTH_SHORT, 1);
		
		post.abort();
		Looper.myLooper().quit();
		Looper.loop();
		CommunicateServer.setRequesting(false);
	}
	
}
