/* Stand-in for the Heepay plugin's crash logger (not available here): logs uncaught exceptions. */
package com.heepay.plugin.exception;

import android.content.Context;
import android.util.Log;

/**
 * Logs uncaught exceptions, then hands each to the earlier default handler or prints its trace.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler previous;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Log.e("CrashHandler", t.getName(), e);
		if (previous != null) {
			previous.uncaughtException(t, e);
		} else {
			e.printStackTrace();
		}
	}
}
