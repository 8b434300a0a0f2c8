/*
 * Turns an exception's message and stack frames into one string, one frame per line, and writes it
 * to the Android error log under the fixed tag "Exception".
 */
package com.calnolor.heepay.util;

import android.util.Log;

public class ExceptionLogger {

	public static String buildStackTrace(Exception e) {
		
		// A null message yields the prefix "null:".
		String stackTraceInfo = e.getMessage() + ":\n";

		StackTraceElement[] stackTraceElements = e.getStackTrace();

		for (int i = 0; i < stackTraceElements.length; i++) {
			stackTraceInfo += stackTraceElements[i].toString() + "\n";
		}
		return stackTraceInfo;
	}

	public static void logException(Exception e, String tag) {
		String stackTraceInfo = tag + "产生了例外：" + ExceptionLogger.buildStackTrace(e);
		Log.e("Exception", stackTraceInfo);
	}
}
