/* Stand-in for the pay SDK's logging helper (com.apserver.fox, not available here): android.util.Log. */
package com.apserver.fox.util;

import android.util.Log;

public class Lg {
	private static final String TAG = "Lg";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
