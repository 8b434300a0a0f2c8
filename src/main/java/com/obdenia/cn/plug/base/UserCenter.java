/*
 * Singleton holding the app, CP and channel IDs that every channel-server request starts with,
 * plus the user ID stored after a successful login check. getChannelDataToToken packs the
 * channel's login fields into the token that the check sends.
 */
package com.obdenia.cn.plug.base;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * 渠道用户：应用/CP/渠道编号（init 从 meta-data 读取）和登录校验后的用户编号。
 */
public class UserCenter {

	private static UserCenter userCenter = null;

	private String app_id;
	private String cp_id;
	private String channel_id;
	private String user_Id;

	public static UserCenter getInstance() {
		if (userCenter == null) {
			userCenter = new UserCenter();
		}
		return userCenter;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getCp_id() {
		return cp_id;
	}

	public void setCp_id(String cp_id) {
		this.cp_id = cp_id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getUser_Id() {
		return user_Id;
	}

	public void setUser_Id(String user_Id) {
		this.user_Id = user_Id;
	}

	/** 注销：清除已登录的用户 */
	public void clearUserCenter() {
		// Only the user ID is cleared. The app, CP and channel IDs stay in place for the next
		// login.
		user_Id = null;
	}

	/**
	 * 把渠道登录返回的字段打包成一个 token：JSON 文本的 URL 安全 Base64（无填充，可放进 URL 参数）。
	 */
	public String getChannelDataToToken(HashMap<String, String> map) {
		// Encodes the map as JSON, then UTF-8, then Base64. URL_SAFE uses - and _, NO_WRAP adds no
		// line breaks, and NO_PADDING drops the trailing =. For example, 10 bytes of JSON encode
		// to 14 characters instead of 16. HashMap key order is not fixed, so the field order
		// inside the JSON can vary.
		return Base64.encodeToString(new JSONObject(map).toString().getBytes(StandardCharsets.UTF_8),
				Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
