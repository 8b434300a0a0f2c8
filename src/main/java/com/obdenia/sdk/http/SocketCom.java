/*
 * Singleton socket client built on SocketCom_old. The first getInstance call starts a thread that
 * runs the connection work; later calls return the same instance. Commands are sent as signed
 * JSON.
 */
package com.obdenia.sdk.http;

import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * socket长连接：连接、读消息、init都在SocketCom_old里；地址取自配置(XConfig.socketIp/socketPort)
 */
public class SocketCom extends SocketCom_old {
	private static SocketCom instance = null;

	/** 第一次调用时在新线程里连接并开始读消息 */
	public static synchronized SocketCom getInstance() {
		if (instance == null) {
			instance = new SocketCom();
			// Creation and thread start happen together under the class lock, so the connection
			// thread starts only once.
			new Thread(new SocketRunnable(instance)).start();
		}
		return instance;
	}

	final void runThread() {
		run();
	}

	/** 发送 {"act":act, name:value, "sign":md5(act+value+key)} */
	private void sendSigned(String act, String name, String value) {
		JSONObject json = new JSONObject();
		try {
			json.put("act", act);
			json.put(name, value);
			// The signature is the MD5 of act, value and key joined together. For example,
			// sendTime with value "100" signs "time100" followed by key.
			json.put("sign", Util.stringToMD5(act + value + key));
			sendMessage(json.toString());
		} catch (JSONException e) {
		}
	}

	/** 登录/注册成功后把连接绑定到用户名 */
	public void sendBindUid() {
		sendSigned("bindUid", "username", Util.getSPString(DWNetPlatform.sActivity, "username"));
	}

	public void sendPing(String json) {
		sendMessage(json);
	}

	public void sendTime() {
		// Seconds since the epoch, converted to a decimal string.
		sendSigned("time", "time", System.currentTimeMillis() / 1000 + "");
	}
}
