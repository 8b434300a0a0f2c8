/*
 * Maps numeric request codes to server addresses stored in the DWSDK preferences, which it reads
 * through DWNetPlatform.sActivity. Those settings must be saved and sActivity set before any
 * lookup. A code without a case returns an empty string. The class also builds user-center page
 * URLs from the stored account ID and token.
 */
package com.obdenia.sdk.http;

import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.util.Util;

import java.util.List;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP地址：都来自SettingLoadThread保存的配置(setting.txt)
 * 0 注册 registerAction；2 登录 loginAction；6 找回密码 find_password；7 创建订单 createOrderUrl；
 * 9 设备历史账号 history；22 用户协议 u_agreement；23 公告 u_notice；24 注册用户名 get_regName；
 * 25 短信验证码 get_Code。
 * 20 激活、21 未读消息数在配置里没有自己的键：取登录地址(loginAction)所在目录加 activate / msgnum。
 * 用户中心各页(enterChangeWeb)：uPageUrl?page=页名&account_id=..&token=..
 */
public class HttpCom {
	public static Timer timer = null;
	private static HttpCom instance = null;
	String curUrl = "";
	List<BasicNameValuePair> listParams = null;

	public static HttpCom getInstance() {
		if (instance == null) {
			instance = new HttpCom();
		}
		return instance;
	}

	/**
	 * A key that was never stored reads as an empty string.
	 */
	private static String sp(String key) {
		return Util.getSPString(DWNetPlatform.sActivity, key);
	}

	public String getCurUrl(int n) {
		switch (n) {
		case 0: return sp("registerAction");
		case 2: return sp("loginAction");
		case 6: return sp("find_password");
		case 7: return sp("createOrderUrl");
		case 9: return sp("history");
		// Keeps everything up to and including the last slash of loginAction, then appends the
		// action name. For example, "a/b/login" becomes "a/b/activate". With no slash, lastIndexOf
		// returns -1, substring(0, 0) is empty, and the result is just "activate".
		case 20: return sp("loginAction").substring(0, sp("loginAction").lastIndexOf('/') + 1) + "activate";
		case 21: return sp("loginAction").substring(0, sp("loginAction").lastIndexOf('/') + 1) + "msgnum";
		case 22: return sp("u_agreement");
		case 23: return sp("u_notice");
		case 24: return sp("get_regName");
		case 25: return sp("get_Code");
		default: return "";
		}
	}

	/** 用户中心的页：index、gift、game、message */
	public static String enterChangeWeb(String page) {
		// page and the stored values are joined without URL encoding, so they go into the query
		// exactly as they are.
		return sp("uPageUrl") + "?page=" + page + "&account_id=" + sp("account_id") + "&token=" + sp("token");
	}

	/** 未读消息数签名用的通信密钥 */
	public static String getComkey() {
		return "<SIGN_KEY>";
	}
}
