/* Stand-in for the ES single-sign-on SDK's JSON helper (not available here): hands on to Gson. */
package com.quavazo.sso.sdk.util;

import com.google.gson.Gson;

public class GsonUtil {
	public static <T> T fromJson(String json, Class<T> type) {
		return new Gson().fromJson(json, type);
	}
}
