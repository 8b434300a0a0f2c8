/*
 * Tests DWNetPlatform and its parts (init, login and register screens, the saved account list,
 * socket messages and the reconnecting socket client) inside the demo app. Each test starts from
 * DWOnlineHelperTest.startDemo, so statics are reset and init has finished. Accounts are created
 * by posting straight to the server, and DwPlatformServer is then queried for tokens, SMS codes
 * and activation. SDK callbacks append "code message" strings to results, and tests poll them with
 * waitFor. Some tests restore statics or system properties in finally or at the end, because later
 * tests rely on them.
 */
package com.obdenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dwsdkdemo.MainActivity;
import com.obdenia.cn.plug.helper.DWOnlineHelperTest;
import com.obdenia.cn.sdk.util.XConfig;
import com.obdenia.sdk.activity.EditTextListC;
import com.obdenia.sdk.activity.LoginActivity;
import com.obdenia.sdk.activity.NotificationShow;
import com.obdenia.sdk.http.SocketCom;
import com.obdenia.sdk.http.SocketCom_old;
import com.obdenia.sdk.service.NotificationService;
import com.obdenia.sdk.util.Util;
import com.obdenia.usercenter.MessageDandle;
import com.obdenia.usercenter.UserCenter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DwPlatformServer;
import standin.StandInServer;

/** The DW platform SDK under the demo app, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DWNetPlatformTest {
	private MainActivity demo;
	/**
	 * Written by SDK callbacks and read by the polling test; the copy-on-write list keeps each
	 * read consistent if the two run on different threads.
	 */
	private final List<String> results = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		demo = DWOnlineHelperTest.startDemo();
	}

	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		DWOnlineHelperTest.waitFor(condition);
	}

	/** A fixture account made on the server directly (as by an earlier install on device mac). */
	static String post(String path, String... kv) throws Exception {
		// Builds a form body from name/value pairs, encoding only the values; post("/dw/register",
		// "account", "n", "password", "secret1") sends "account=n&password=secret1". An odd number
		// of kv items throws at kv[i + 1].
		HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.start().base() + path).openConnection();
		c.setDoOutput(true);
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	static String newName(String prefix) {
		// nanoTime modulo 100000000 in base 36 adds at most six characters, e.g. "dev" plus up to
		// six, so names stay short but still differ from run to run.
		return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
	}

	/** DWNetPlatform.login as the plug calls it; returns the LoginActivity it starts. */
	private LoginActivity openLogin() {
		// Calls login as the plug does; the callback records each result, and the LoginActivity it
		// started is then built and returned.
		DWNetPlatform.getInstance().login(demo, (code, msg) -> results.add(code + " " + msg));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(demo).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static <T extends View> T view(android.app.Activity a, String id) {
		// Layout ids are resolved by name at runtime through Util.getIdByName.
		return a.findViewById(Util.getIdByName(a, "id", id));
	}

	@Test
	public void initLoadsSettingsAndDeviceHistoryAndStartsPushService() throws Exception {
		String mac = newName("dev"), name = newName("hist");
		post("/dw/register", "account", name, "password", "secret1", "mac", mac);
		// Setting ANDROID_ID to the registered mac and blanking UUID makes init take the mac as
		// UUID, and the history for that device then lists the account.
		Settings.Secure.putString(demo.getContentResolver(), Settings.Secure.ANDROID_ID, mac);
		Util.setSPString(demo, "UUID", "");
		// Cleared like resetStatics does, so this second init runs its whole sequence and reports
		// through the new callback.
		DWNetPlatform.dwCallback = null;
		DWNetPlatform.getInstance().init(demo, (code, msg) -> results.add(code + " " + msg));
		waitFor(() -> results.contains("1 初始化成功"));

		assertEquals(mac, Util.getSPString(demo, "UUID"));
		assertEquals(name, UserCenter.userAccounts[0]);
		assertEquals(StandInServer.start().base() + "/dw/login", Util.getSPString(demo, "loginAction"));
		assertEquals("127.0.0.1", XConfig.socketIp);
		assertEquals(DwPlatformServer.socketPort(), XConfig.socketPort);

		Intent push = shadowOf(demo).getNextStartedService();
		assertEquals(NotificationService.class.getName(), push.getComponent().getClassName());
		NotificationService service = Robolectric.buildService(NotificationService.class, push).create().get();
		// onStartCommand is called by hand after create so the service posts its foreground
		// notification.
		service.onStartCommand(push, 0, 1);
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertEquals("uploadservice", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(NotificationShow.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void initWithoutNetworkRunsAgainOnceNetworkIsBack() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) demo.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		DWNetPlatform.dwCallback = null;
		DWNetPlatform.runThread = null;
		Util.setSPString(demo, "AppId", "");
		// With no active network, init must only show the network error toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		DWNetPlatform.getInstance().init(demo, (code, msg) -> results.add(code + " " + msg));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络连接错误!", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		DWNetPlatform.getInstance().init(demo, (code, msg) -> results.add(code + " " + msg));
		// Checked before waiting: the second init stores AppId "1001" at once, and success is
		// reported later.
		assertEquals("1001", Util.getSPString(demo, "AppId"));
		waitFor(() -> results.contains("1 初始化成功"));
	}

	@Test
	public void overlappingRequestsEachReadTheirOwnAnswer() throws Exception {
		String mac = newName("dev"), name = newName("hist");
		post("/dw/register", "account", name, "password", "secret1", "mac", mac);
		Util.setSPString(demo, "UUID", mac);
		UserCenter.tempRegisterName = "";
		CommunicateServer.getHistory();
		// Both requests are in flight together, and each answer must land in its own field: the
		// history fills userAccounts and the register-name request fills tempRegisterName.
		CommunicateServer.getRegisterName(); // before the history's answer arrives
		waitFor(() -> Arrays.asList(UserCenter.userAccounts).contains(name) && UserCenter.tempRegisterName.startsWith("dw"));
	}

	@Test
	public void failedRequestHidesIndicatorTellsCallerAndEndsItsThread() throws Exception {
		DWNetPlatform.dwCallback = (code, msg) -> results.add(code + " " + msg);
		Util.showActivityIndicator(demo, "正在登录,请稍候...");
		// A request to an address the test expects to fail must end its thread within the 5 s
		// join, report code 6 and hide the indicator shown just before.
		HttpPostThread request = new HttpPostThread("http://127.0.0.1:9/dw/login", new ArrayList());
		request.start();
		request.join(5000);
		assertFalse(request.isAlive());
		waitFor(() -> results.contains("6 网络链接异常，请重试！"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void settingsErrorsReportInitFailure() throws Exception {
		String base = StandInServer.start().base();
		try {
			for (String bad : new String[] {"/dw/none", "/dw/history"}) { // 404; JSON without newpayPageUrl
				System.setProperty("dw.settings.url", base + bad);
				DWNetPlatform.dwCallback = null;
				results.clear();
				DWNetPlatform.getInstance().init(demo, (code, msg) -> results.add(code + " " + msg));
				waitFor(() -> !results.isEmpty());
				assertEquals("0 网络连接错误!", results.get(0));
			}
		} finally {
			// Restores the settings URL so later inits load valid settings.
			System.setProperty("dw.settings.url", base + "/setting.txt");
		}
	}

	@Test
	public void loginChecksPasswordThenBindsSocketAndCountsUnread() throws Exception {
		String name = newName("log");
		post("/dw/register", "account", name, "password", "secret1", "mac", "x");
		DwPlatformServer.addMessage(name, "msg", "hello");
		// FIRESTLOGIN "false" is set here to get the login form; registerCommonThenByPhone leaves
		// it unset and gets the register form with a suggested name.
		Util.setSPString(demo, "FIRESTLOGIN", "false");
		LoginActivity login = openLogin();

		LoginActivity.edit_username.setText("");
		// An empty user name is refused locally with a toast, before any request is made.
		LoginActivity.OnClickLoginBtn(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());

		LoginActivity.edit_username.setText(name);
		LoginActivity.edit_password.setText("wrong12");
		LoginActivity.OnClickLoginBtn(null);
		waitFor(() -> !results.isEmpty());
		assertTrue(results.get(0).startsWith("6 "));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(DWNetPlatform.isLogin);

		results.clear();
		MessageDandle.msgMesage = 0;
		UserCenter.messagenum = 0;
		LoginActivity.edit_password.setText("secret1");
		LoginActivity.OnClickLoginBtn(null);
		waitFor(() -> !results.isEmpty());
		assertTrue(results.get(0).startsWith("5 "));
		// substring(2) drops the "5 " code prefix, leaving the result JSON.
		JSONObject result = new JSONObject(results.get(0).substring(2));
		assertEquals(DwPlatformServer.accountForToken(result.getString("token")), result.getString("account_id"));
		assertNotNull(result.getString("token_expire"));
		assertTrue(login.isFinishing());
		waitFor(() -> name.equals(UserCenter.userAccounts[0]));
		waitFor(() -> MessageDandle.msgMesage == 1); // bindUid -> init_user
		waitFor(() -> UserCenter.messagenum == 1); // unread count request
	}

	@Test
	public void registerCommonThenByPhoneSavesAccountsFirst() throws Exception {
		openLogin();
		waitFor(() -> LoginActivity.edit_username.length() > 0); // suggested name
		String name = LoginActivity.edit_username.getText().toString();
		LoginActivity.edit_password.setText("secret1");
		// The first click unchecks the agreement box, so registering is refused; the second click
		// checks it again.
		view(LoginActivity.mActivity, "choose_xieyi").performClick();
		LoginActivity.OnClickRegisterBtn(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("只有同意协议才能注册！", ShadowToast.getTextOfLatestToast());
		view(LoginActivity.mActivity, "choose_xieyi").performClick();
		LoginActivity.OnClickRegisterBtn(null);
		waitFor(() -> !results.isEmpty());
		assertTrue(results.get(0).startsWith("5 "));
		assertEquals(name, UserCenter.userAccounts[0]);
		// Activation is tracked per device UUID, so the registration must lead to the UUID stored
		// on the device being activated.
		waitFor(() -> DwPlatformServer.activated(Util.getSPString(demo, "UUID")));

		results.clear();
		LoginActivity login = openLogin(); // login screen now; its register button, then the phone form
		login.OnClickLoginRegisterBtn(null);
		waitFor(() -> LoginActivity.edit_username.length() > 0); // suggested name arrived: it fills no later field
		view(login, "sy_title_check").performClick();
		// "139" plus eight digits taken from nanoTime forms an 11-digit phone number that differs
		// on each run.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		LoginActivity.edit_username.setText(phone);
		LoginActivity.edit_password.setText("secret2");
		LoginActivity.register_SendCode.setChecked(true);
		// Checking register_SendCode asks the server for an SMS code, which the test then reads
		// from DwPlatformServer and enters.
		waitFor(() -> DwPlatformServer.smsCode(phone) != null);
		LoginActivity.edit_code_check.setText(DwPlatformServer.smsCode(phone));
		LoginActivity.OnClickRegisterBtn(null);
		waitFor(() -> !results.isEmpty());
		assertTrue(results.get(0).startsWith("5 "));
		// Each new registration goes first in the list, so the phone account is at index 0 and the
		// common account moves to index 1.
		assertEquals(phone, UserCenter.userAccounts[0]);
		assertEquals(name, UserCenter.userAccounts[1]);
		// isRegisterCom is a private static, set through reflection.
		Field com = LoginActivity.class.getDeclaredField("isRegisterCom");
		com.setAccessible(true);
		com.setBoolean(null, true); // later tests' register screens are the common one again
	}

	@Test
	public void savedAccountsDropDownFillsAndRemovesRows() throws Exception {
		UserCenter.addAccount("acc_one1", "pw1111");
		UserCenter.addAccount("acc_two2", "pw2222");
		Util.setSPString(demo, "FIRESTLOGIN", "false");
		LoginActivity login = openLogin();
		// Saved accounts are newest first, so the field starts filled with the second one added.
		assertEquals("acc_two2", LoginActivity.edit_username.getText().toString());
		login.onWindowFocusChanged(true); // the window's first focus, as on a device
		view(login, "sy_seeaccount").performClick();
		Field f = LoginActivity.class.getDeclaredField("editTextListC");
		f.setAccessible(true);
		Field l = EditTextListC.class.getDeclaredField("listView");
		l.setAccessible(true);
		// The drop-down's ListView is reached through two private fields: editTextListC on the
		// activity, then listView inside it.
		ListView list = (ListView) l.get(f.get(login));
		assertEquals(2, list.getAdapter().getCount());

		View row = list.getAdapter().getView(1, null, list);
		// Row 1 is the older account; tapping its text fills both the name and its saved password.
		row.findViewById(Util.getIdByName(login, "id", "item_text")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("acc_one1", LoginActivity.edit_username.getText().toString());
		assertEquals("pw1111", LoginActivity.edit_password.getText().toString());

		row = list.getAdapter().getView(0, null, list);
		// Deleting row 0 removes acc_two2, leaving only acc_one1.
		row.findViewById(Util.getIdByName(login, "id", "delImage")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("acc_one1", list.getAdapter().getItem(0));
	}

	@Test
	public void accountListKeepsNewestFirstAndMatchesWholeNames() {
		for (String a : new String[] {"xplayer1", "player1", "a3", "a4", "a5", "a6"}) {
			UserCenter.addAccount(a, "pw_" + a);
		}
		// Six adds keep only the five newest, newest first, so "xplayer1" is dropped.
		assertEquals(List.of("a6", "a5", "a4", "a3", "player1"), List.of(UserCenter.userAccounts));
		// getpw matches whole names, so "player1" returns its own password and not that of
		// "xplayer1".
		assertEquals("pw_player1", UserCenter.getpw("player1"));
		// Adding an existing name keeps its stored password: a4 still gives "pw_a4" afterwards.
		UserCenter.addAccount("a4", "other");
		UserCenter.setFirstAccount("player1", "pw_player1");
		assertEquals("player1", UserCenter.userAccounts[0]);
		assertEquals("pw_a4", UserCenter.getpw("a4"));
		// Reloading from storage keeps player1 first, so setFirstAccount saved the new order.
		UserCenter.loadUserAccounts();
		assertEquals("player1", UserCenter.userAccounts[0]);
	}

	@Test
	public void socketGreetingInitSysMsgSysAndSignatureCheck() throws Exception {
		String base = StandInServer.start().base();
		// A version of "99.0" makes the greeting's init offer an update; finally resets the update
		// so other tests see none.
		DwPlatformServer.setUpdate(1, "99.0", base + "/dw/apk/new.apk");
		try {
			SocketCom.getInstance().receiveMessage("{\"code\":200}"); // the server's greeting -> init
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			DwPlatformServer.setUpdate(0, "0", "");
		}
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("版本更新？", dialog.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> started = shadowOf(demo).getAllStartedServices();
		// The positive button starts a service, and its apkurl extra is the URL set above.
		assertEquals(base + "/dw/apk/new.apk", started.get(started.size() - 1).getStringExtra("apkurl"));

		// The push must return a positive count before the test waits for notification 100 to
		// appear.
		assertTrue(DwPlatformServer.push("msg_sys", Map.of("title", "t")) > 0);
		NotificationManager nm = (NotificationManager) demo.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(100) != null);

		MessageDandle.totalMesage = 0;
		String data = "{\"game\":4,\"gift\":2,\"msg\":1,\"total\":7}";
		// The sign is MD5 of code, act, then the data values in the order game, gift, msg, total
		// (4, 2, 1, 7 gives "4217"), then the sign key string.
		String sign = Util.stringToMD5("1init_user" + "4217" + "YOUR_SIGN_KEY");
		String line = "{\"code\":1,\"act\":\"init_user\",\"data\":" + data + ",\"sign\":\"%s\"}";
		// A message with a forged sign is dropped, so totalMesage stays 0; the same message
		// correctly signed sets total 7 and game 4.
		SocketCom.getInstance().receiveMessage(String.format(line, Util.stringToMD5("forged")));
		assertEquals(0, MessageDandle.totalMesage);
		SocketCom.getInstance().receiveMessage(String.format(line, sign));
		assertEquals(7, MessageDandle.totalMesage);
		assertEquals(4, MessageDandle.gameMesage);
	}

	@Test
	public void socketSendsOnceConnectedAndReconnectsAfterEachDrop() throws Exception {
		int port = XConfig.socketPort;
		// An ephemeral loopback port with a 2.5 s accept timeout, so a client that never connects
		// fails the test instead of hanging it.
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		server.setSoTimeout(2500);
		XConfig.socketPort = server.getLocalPort();
		SocketCom_old client = new SocketCom_old();
		client.setDaemon(true);
		client.start();
		// Sent before the connection exists, but it still has to arrive as the first line the
		// server reads.
		client.sendMessage("hello"); // not connected yet
		try {
			Socket s = server.accept();
			s.setSoTimeout(2500);
			assertEquals("hello", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
			for (int i = 0; i < 2; i++) { // the server closes, then resets the connection
				// The first pass closes normally; the second sets SO_LINGER to 0 so the close
				// resets the connection. After each drop the client must wait over 0.9 s before
				// reconnecting.
				s.setSoLinger(i == 1, 0);
				s.close();
				long dropped = System.nanoTime();
				s = server.accept();
				assertTrue(System.nanoTime() - dropped > 900000000L); // waits a second first
			}
			Field retries = SocketCom_old.class.getDeclaredField("retryCount");
			retries.setAccessible(true);
			// retryCount is private; setting it to 10 makes the client end its thread at the next
			// drop, which join then waits for.
			retries.setInt(client, 10); // no more connects: the client ends at the next drop
			s.close();
			client.join(5000);
		} finally {
			// Restores the socket port so later tests connect to the server's real socket.
			XConfig.socketPort = port;
			server.close();
		}
	}
}
