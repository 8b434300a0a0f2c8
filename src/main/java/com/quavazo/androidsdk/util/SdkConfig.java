/*
 * Keeps SDK settings in a static table that initAppInfo fills and getAppInfoValue reads back as
 * strings; reading a key before initialization returns "".
 */
package com.quavazo.androidsdk.util;

import com.apserver.fox.util.Lg;

import java.util.Hashtable;

public class SdkConfig {
	private static Hashtable<String, Object> config = new Hashtable<String, Object>();

	public static void initAppInfo(String _merId,String _appId) {
		String paymentUrl = null;
		// An appId of exactly four characters selects the test payment host, and any other length
		// selects the production host; the espay.url system property overrides both.
		if (_appId.length()==4) {
			paymentUrl=System.getProperty("espay.url", "https://payment-test.paysdk.example");
		}else{
			paymentUrl=System.getProperty("espay.url", "https://payment.paysdk.example");
		}
		config.put("paymentUrl", paymentUrl);
		config.put("merId", _merId);
		config.put("appId",_appId);
		// 链接池最大连接数
		config.put("http.pool.maxTotal", 800);
		// 路由最大连接数
		config.put("http.pool.maxPerRoute", 400);
//		http socket连接
		int timeout = 30000;
		// The same 30000 ms value is stored for both the socket and connection timeouts.
		config.put("http.socket.timeout", timeout);
//		http 连接超时时间
		config.put("http.connection.timeout", timeout);
	}

	public static String getAppInfoValue(String key) {
		String res = "";
		// An unknown key gives "" rather than null, and every stored value, Boolean or not, is
		// returned through toString.
		if (config.containsKey(key)) {
			Lg.i("key : " + key + " : keytostring : " + key.toString());
			Object value = config.get(key);
			if (value instanceof Boolean) {
				res=value.toString();
			} else {
				res=value.toString();
			}
		}

		return res;
	}
}
