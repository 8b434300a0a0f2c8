/*
 * Moves messages from any thread onto the main looper. There, one MessageHandler, created on first
 * use, handles them in the order they were posted.
 */
package com.obdenia.sdk.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 把各线程的消息交给主线程上的MessageHandler处理
 */
public class RunThread {
	private static RunThread instance = null;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MessageHandler handler = null;

	public static synchronized RunThread getInstance() {
		if (instance == null) {
			instance = new RunThread();
		}
		return instance;
	}

	/**
	 * what is set before posting. The caller must not reuse msg until the main thread has handled
	 * it.
	 */
	public void sendMessage(int what, final Message msg) {
		msg.what = what;
		mainHandler.post(new Runnable() {
			public void run() {
				// The handler is created inside the posted Runnable, so only the main thread ever
				// reads or writes this field.
				if (handler == null) {
					handler = new MessageHandler(RunThread.this);
				}
				handler.handleMessage(msg);
			}
		});
	}
}
