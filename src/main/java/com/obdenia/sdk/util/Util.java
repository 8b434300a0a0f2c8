/*
 * Shared SDK helpers. Settings live in the private SharedPreferences file DWSDK, where a missing
 * key reads as "". Toasts and the single progress dialog are posted to the main thread, so worker
 * threads can call them. The class also has MD5 signing, key-sorted entries, JSON-to-map
 * conversion, a device ID, network checks, and the start of settings loading.
 */
package com.obdenia.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.obdenia.sdk.DWNetPlatform;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK公用工具：资源id、本地配置(SharedPreferences)、提示、签名、设备号
 */
public class Util {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds at most one dialog at a time. Showing a new one dismisses the old one first.
	 */
	private static ProgressDialog progressDialog = null;

	/** 按名字取应用包内的资源id */
	public static int getIdByName(Context context, String type, String name) {
		// Looks up a resource in the app's own package by name. Returns 0 when there is no such
		// resource.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getSPString(Context context, String key) {
		return context.getSharedPreferences("DWSDK", Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setSPString(Context context, String key, String value) {
		// apply writes to disk in the background, but a getSPString right after it already sees
		// the new value.
		context.getSharedPreferences("DWSDK", Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/** 在主线程显示提示（各工作线程也调用） */
	public static void toastMakeText(final Context context, final String text, final int duration, int i) {
		mainHandler.post(new Runnable() {
			public void run() {
				// The Toast is built on the main thread, so callers on other threads never touch
				// the view.
				Toast.makeText(context, text, duration).show();
			}
		});
	}

	public static boolean isStringNull(String str) {
		// Both null and "" count as empty; a string of spaces does not.
		return str == null || str.length() == 0;
	}

	public static void showActivityIndicator(final Activity activity, final String text) {
		// From a worker thread this posts to the main looper; on the UI thread it runs at once.
		// Either way a later hideActivityIndicator call runs after it.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = ProgressDialog.show(activity, null, text);
			}
		});
	}

	public static void hideActivityIndicator(Activity activity) {
		mainHandler.post(new Runnable() {
			public void run() {
				// If no dialog is showing, hiding does nothing.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

	public static boolean isScreenOriatationPortrait(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/** MD5，小写十六进制 */
	public static String stringToMD5(String str) {
		try {
			// Each byte is masked to 0–255 and printed as two hex digits: -1 becomes "ff" and 10
			// becomes "0a". A 16-byte digest gives 32 characters.
			byte[] hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure, including a null str, returns "" instead of throwing.
			return "";
		}
	}

	/** 按键排序的键值对列表 */
	public static List<Map.Entry<String, Object>> StringSort(Map<String, Object> map) {
		// The entries are copied into a new list, so sorting never changes the map. The order
		// comes from EntryKeyComparator.
		List<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>(map.entrySet());
		Collections.sort(list, new EntryKeyComparator());
		return list;
	}

	public static HashMap<String, Object> getMapForJson(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Values keep their JSON types, so nested objects stay JSONObject and arrays stay
		// JSONArray.
		for (Iterator<String> keys = jsonObject.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, jsonObject.get(key));
		}
		return map;
	}

	public static String mapToJsonStr(Map map) {
		return new JSONObject(map).toString();
	}

	public static void printLogv(String msg) {
		Log.v("DWSDK", msg);
	}

	/** 设备号：已保存的优先，其次ANDROID_ID，都没有时生成一个 */
	public static String getUUID(Context context) {
		// A stored "UUID" value wins. If there is none, ANDROID_ID is used.
		String id = getSPString(context, "UUID");
		if (isStringNull(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// A random UUID made here is not saved, so while both other sources are empty every call
		// returns a different ID.
		return isStringNull(id) ? UUID.randomUUID().toString() : id;
	}

	public static boolean checkNetState() {
		return NetWorkUtils.checkEnable(DWNetPlatform.sActivity);
	}

	public static boolean isWifi() {
		return NetWorkUtils.getAPNType(DWNetPlatform.sActivity) == 1;
	}

	/** 从服务器加载平台配置 */
	public static void getUrl(Activity activity) {
		// Starts a background SettingLoadThread and returns at once, before the settings are
		// loaded.
		new SettingLoadThread(activity).start();
	}
}
