/*
 * Payment SDK helpers. readPropertiesValue reads one key from assets/client.properties and returns
 * null when the key is missing or the read fails. postShowMsg posts text to a handler as message
 * what=5.
 */
package com.quavazo.androidsdk.util;

import android.content.Context;
import android.os.Handler;

import com.apserver.fox.util.Lg;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CommonUtils {

	/**
	 * assets/client.properties 中 key 的值，没有时为 null
	 */
	public static String readPropertiesValue(Context context, String key) {
		// The stream is declared outside the try so the finally block can close it.
		InputStream in = null;
		try {
			in = context.getAssets().open("client.properties");
			Properties prop = new Properties();
			prop.load(in);
			// A key that is not present returns null, the same as a failed read.
			return prop.getProperty(key);
		} catch (IOException e) {
			Lg.e(e.toString());
			return null;
		} finally {
			// in is still null when opening the asset failed, and then there is nothing to close.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Lg.e(e.toString());
				}
			}
		}
	}

	/**
	 * 交给 handler 提示（what=5）
	 */
	public static void postShowMsg(Context context, String msgStr, Handler handler) {
		// The text goes to the handler as the message's obj.
		handler.obtainMessage(5, msgStr).sendToTarget();
	}
}
