/*
 * Channel-plugin helpers. getUrl gives the channel server's base address, and the other three
 * methods pass straight through to com.obdenia.sdk.util.Util.
 */
package com.obdenia.cn.sdk.util;

import android.app.Activity;
import android.content.Context;

/**
 * 渠道插件的工具方法：渠道服务器地址；其余交给 com.obdenia.sdk.util.Util。
 */
public class Util {

	/** 渠道服务器地址（系统属性 dw.channel.url 可改指他处） */
	public static String getUrl(Activity activity) {
		// The system property overrides the built-in address. CommunicateServer appends action
		// names to this value directly.
		return System.getProperty("dw.channel.url", "https://channel.example/");
	}

	public static boolean isStringNull(String str) {
		return com.obdenia.sdk.util.Util.isStringNull(str);
	}

	public static void toastMakeText(Context context, String text, int duration, int i) {
		com.obdenia.sdk.util.Util.toastMakeText(context, text, duration, i);
	}

	public static int getIdByName(Context context, String type, String name) {
		return com.obdenia.sdk.util.Util.getIdByName(context, type, name);
	}
}
