/*
 * Keeps one TCP connection to the configured server on its own thread, reads newline-delimited
 * JSON messages and sends signed JSON requests. run calls conn, then loops reading lines into
 * receiveMessage, reconnecting through close and conn when the stream ends or fails. conn waits a
 * growing delay before each attempt and gives up after ten failures; close clears isRun, so once
 * retries run out the read loop ends. Messages sent while disconnected wait in unsent until the
 * next successful connection. HeartbeatTask, scheduled by conn and by itself, probes the socket
 * every three minutes.
 */
package com.obdenia.sdk.http;

import android.os.Message;
import android.util.Log;

import com.obdenia.cn.sdk.util.XConfig;
import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.service.NotificationBrowser;
import com.obdenia.sdk.util.Util;
import com.obdenia.usercenter.MessageDandle;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketCom_old extends Thread {
	public static String[] socketIp;
	public static boolean[] socketChooseip;

	protected PrintWriter mWriter;

	/**
	 * Read directly by HeartbeatTask together with mWriter; assigned only in conn.
	 */
	Socket socket = null;
	protected BufferedReader mReader = null;
	private String ip = "";
	private int port = -1;
	public boolean isRun = true;
	private Timer timer = null;

	// Shared key appended to every signed message
	public final String key = "YOUR_SIGN_KEY";
	private int retryCount = 0;
	/**
	 * Wait in seconds before each attempt, indexed by retryCount; its ten entries match the
	 * retryCount < 10 limit in conn, so the fourth attempt waits 10 s.
	 */
	private int[] retryDelays = { 1, 3, 5, 10, 30, 60, 180, 180, 180, 600 };
	// 没有连接时要发的消息（每条一行），连上后发送
	private String unsent = null;

	public SocketCom_old() {
		if (socketIp == null || socketIp.length == 0) {
			Log.v("DWSDK", "initSocket0=======获取ip 或端口失败");
		}
	}

	private void close() {
		try {
			// Clearing isRun is what lets run's loop end when conn then declines to retry.
			isRun = false;
			if (mReader != null) {
				mReader.close();
			}
			if (mWriter != null) {
				mWriter.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Log.i("DWSDK", "关闭socket");
		}
	}

	/**
	 * Replaces any pending timer with a new one that runs HeartbeatTask once after 180000 ms,
	 * three minutes, so at most one probe per instance is pending.
	 */
	final void scheduleHeartbeat() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new HeartbeatTask(this), 180000L);
	}

	/**
	 * Each call spends one retry, waiting before the attempt even the first time. Any failure
	 * closes and calls conn again recursively, so the depth is bounded by the ten allowed
	 * attempts. Example: from 0, three failures and then a success wait 1+3+5+10 = 19 s in total
	 * and reset retryCount to 0.
	 */
	public void conn() {
		boolean canConn = retryCount < 10;
		if (canConn) {
			scheduleHeartbeat();
			long reConnTime = retryDelays[retryCount];
			try {
				Thread.sleep(reConnTime * 1000);
			} catch (InterruptedException e) {
			}
			retryCount += 1;
			try {
				isRun = true;
				setPort(XConfig.socketPort);
				setIp(XConfig.socketIp);
				// Address and port are re-read from XConfig on every attempt; when
				// Util.isStringNull reports the IP missing, this call ends without retrying and
				// retryCount stays incremented.
				if (Util.isStringNull(getIp())) {
					Log.i("DWSDK", "获取ip失败");
				} else {
					Log.i("DWSDK", "连接中……");
					System.out.println("********************开始创建链接了");
					socket = new Socket(getIp(), getPort());
					// Reads block at most 10 s; run ignores the resulting SocketTimeoutException
					// and simply reads again.
					socket.setSoTimeout(10000);
					System.out.println("********************连接成功");
					mReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// The autoflush flag makes each println in sendMessage go out at once.
					mWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
					Log.i("DWSDK", "输入输出流获取成功");
					retryCount = 0;
					// Queued messages go out as one string and println ends it with a newline, so
					// each arrives on its own line: unsent "a\nb" is written as "a\nb\n".
					if (unsent != null) {
						sendMessage(unsent);
						unsent = null;
					}
				}
			} catch (UnknownHostException e) {
				Log.i("DWSDK", "连接错误UnknownHostException 重新获取");
				close();
				conn();
			} catch (IOException e) {
				Log.i("DWSDK", "连接服务器io错误");
				close();
				conn();
			} catch (Exception e) {
				Log.i("DWSDK", "连接服务器错误Exception" + e.getMessage());
				close();
				conn();
			}

		}
	}

	public String getIp() {
		return this.ip;
	}

	public int getPort() {
		return this.port;
	}

	/**
	 *
	 * @Title: receiveMessage
	 * @Description: 接收消息
	 * @param str 接收字符串
	 * @return void 返回类型
	 */
	public void receiveMessage(String str) {
		Log.v("DWSDK", "receiveMessage=======strResult" + str);
		try {
			JSONObject json = new JSONObject(str);
			System.out.println("*********receiveMessage  1");
			System.out.println("*********receiveMessage  2");
			// A code 200 reply posts message 23 to RunThread. Any other reply must carry act, data
			// and sign; a missing key throws JSONException, and the message is dropped without a
			// log line.
			if (json.getInt("code") == 200) {
				Message message = new Message();
				RunThread.getInstance().sendMessage(23, message);
			} else {
				HashMap<String, Object> map = null;
				String act = json.getString("act");
				if (!Util.isStringNull(act)) {
					System.out.println("*********receiveMessage  3");
					String listvalue = "";
					// data may be JSON null; then map stays null and only code and act are signed.
					if (json.getString("data") != null && !json.getString("data").equals("null")) {
						map = Util.getMapForJson(json.getString("data"));
						List<Map.Entry<String, Object>> mHashMapEntryList = Util.StringSort(map);
						for (int i = 0; i < mHashMapEntryList.size(); i++) {
							listvalue = listvalue + mHashMapEntryList.get(i).getValue();
						}
						System.out.println("*********receiveMessage  33" + "listvalue=" + listvalue);
					}
					System.out.println("*********receiveMessage  5");
					// The expected signature is the MD5 of code, act, the data values in
					// Util.StringSort's order, and key; for example code 1, act msg_sys and values
					// x, y give "1msg_sysxy" followed by key.
					String signString = json.getString("code") + json.getString("act") + listvalue + key;
					if (!Util.stringToMD5(signString).equals(json.getString("sign"))) {
						Log.v("DWSDK", "receiveMessage=======解析签名不对");
					} else {
						System.out.println("*********receiveMessage  6" + " act=" + act);
						if (act.equals("init_sys")) {
							NotificationBrowser.updateDialog(map);
						} else if (act.equals("login")) {

						} else if (act.equals("msg_sys")) {
							MessageDandle.msgTip(map);
						} else if (act.equals("msg_user")) {

						} else if (act.equals("init_user")) {
							// init_user data must hold Integer total, gift, msg and game values
							// for these casts; message 4 then makes MessageHandler call
							// FloatViewMangaer.setNew.
							System.out.println("total=" + (Integer) map.get("total"));
							MessageDandle.totalMesage = (Integer) map.get("total");
							MessageDandle.accountMesage = 0;
							MessageDandle.giftMesage = (Integer) map.get("gift");
							MessageDandle.msgMesage = (Integer) map.get("msg");
							MessageDandle.gameMesage = (Integer) map.get("game");
							Message message = new Message();
							RunThread.getInstance().sendMessage(4, message);

						}
					}
				}
			}

		} catch (JSONException e) {
		}
	}

	@Override
	public void run() {
		Log.i("DWSDK", "线程socket开始运行");
		conn();
		Log.i("DWSDK", "1.run开始isRun=" + this.isRun);
		// Each pass either drains lines until end of stream and then reconnects, or connects when
		// no socket exists yet.
		while (this.isRun)
			try {
				if (this.socket != null) {
					String returnString = "";
					// readLine returns null once the server closes the stream; each line is
					// trimmed before handling.
					while ((returnString = this.mReader.readLine()) != null) {
						System.out.println("********************有信息进来了");
						receiveMessage(returnString.trim());
					}
					close();
					conn();
					continue;
				}

				Log.i("DWSDK", "没有可用连接");
				conn();
			} catch (SocketTimeoutException e) {
			} catch (IOException e) {
				close();
				conn();
			} catch (Exception e) {
			}
	}

	/**
	 *
	 * @Title: sendLogin
	 * @Description: 登录消息
	 * @return void 返回类型
	 */
	public void sendLogin() {
		JSONObject json = new JSONObject();
		try {
			json.put("act", "login");
			json.put("username", Util.getSPString(DWNetPlatform.sActivity, "username"));
			// The signed string is act, username and key concatenated; this message carries no
			// data field.
			String signString = json.getString("act") + json.getString("username") + "" + key;
			json.put("sign", Util.stringToMD5(signString));
			sendMessage(json.toString());

		} catch (JSONException e) {
		}

	}

	public void sendMessage(String msg) {
		Log.i("DWSDK", "发送信息 " + msg);
		// With no writer or socket, or a closed socket, the message is appended to unsent with a
		// newline separator for conn to send later; an open socket that is unconnected or shut for
		// output gets neither a write nor a queue entry.
		if ((this.mWriter == null) || (this.socket == null) || this.socket.isClosed()) {
			Log.i("DWSDK", "连接不存在，连接后发送");
			unsent = unsent == null ? msg : unsent + "\n" + msg;
		} else {
			if ((!this.socket.isClosed()) && this.socket.isConnected() && (!this.socket.isOutputShutdown())) {
				this.mWriter.println(msg);
				this.mWriter.flush();

			}
			Log.i("DWSDK", "信息发送完毕");
		}
	}

	public void sendMsg_read(int type, int id) {
		JSONObject json = new JSONObject();
		try {
			String gameorplat = "";
			// Types 0 to 3 select account, gift, game or msg; any other value sends an empty type.
			if (type == 0) {
				gameorplat = "account";
			} else if (type == 1) {
				gameorplat = "gift";
			} else if (type == 2) {
				gameorplat = "game";
			} else if (type == 3) {
				gameorplat = "msg";
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", gameorplat);
			map.put("read", id + "");
			String listString = "";
			List<Map.Entry<String, Object>> mHashMapEntryList = Util.StringSort(map);
			System.out.println("***mHashMapEntryList.size()=" + mHashMapEntryList.size());
			for (int i = 0; i < mHashMapEntryList.size(); i++) {
				System.out.println("*******************i=" + i);
				System.out.println("****value=" + mHashMapEntryList.get(i).getValue());
				listString = listString + mHashMapEntryList.get(i).getValue();
			}

			json.put("act", "msg_read");
			json.put("username", Util.getSPString(DWNetPlatform.sActivity, "username"));
			String data = Util.mapToJsonStr(map);
			// After act and username, only the values of data are signed, not its keys.
			String signString = json.getString("act") + json.getString("username") + listString + key;
			json.put("sign", Util.stringToMD5(signString));
			StringBuffer strBuf = new StringBuffer(json.toString());
			// data is spliced in unchanged before the last closing brace of the serialized object,
			// so it appears as nested JSON rather than an escaped string:
			// {"act":"msg_read",...,"sign":"s"} becomes {...,"sign":"s","data":{...}}.
			strBuf.insert(strBuf.lastIndexOf("}"), ",\"data\":" + data);
			sendMessage(strBuf.toString());

		} catch (JSONException e) {
		}
	}

	public void sendinit() {
		JSONObject json = new JSONObject();
		try {
			// The device and app identifiers come from shared preferences; unlike login and
			// msg_read, init carries no username and signs only act, the sorted values and key.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("sys", "android");
			map.put("gid", Util.getSPString(DWNetPlatform.sActivity, "AppId"));
			map.put("cid", Util.getSPString(DWNetPlatform.sActivity, "channel_id"));
			map.put("cm", Util.getSPString(DWNetPlatform.sActivity, "dw_coop"));
			map.put("mac", Util.getSPString(DWNetPlatform.sActivity, "UUID"));
			map.put("versions", Util.getSPString(DWNetPlatform.sActivity, "dw_versions"));
			List<Map.Entry<String, Object>> mHashMapEntryList = Util.StringSort(map);
			String listString = "";
			for (int i = 0; i < mHashMapEntryList.size(); i++) {
				listString = listString + mHashMapEntryList.get(i).getValue();
			}

			json.put("act", "init");
			String data = Util.mapToJsonStr(map);
			System.out.println("***********data=" + data);
			String signString = json.getString("act") + listString + key;
			json.put("sign", Util.stringToMD5(signString));
			StringBuffer strBuf = new StringBuffer(json.toString());
			strBuf.insert(strBuf.lastIndexOf("}"), ",\"data\":" + data);
			sendMessage(strBuf.toString());

		} catch (JSONException e) {
		}
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

}
