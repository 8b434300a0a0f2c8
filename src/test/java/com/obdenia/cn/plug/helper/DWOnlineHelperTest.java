/*
 * Tests for DWOnlineHelper in the demo app, and shared helpers used by MainActivityTest and
 * DWNetPlatformTest. startDemo resets the SDK statics, builds the demo activity and polls until
 * the private static isInit turns true. waitFor is the common polling loop that idles the main
 * looper, so results posted from other threads get delivered. registerIn completes a login by
 * creating a fresh account in the LoginActivity the host just started. The tests click demo views,
 * then check logs tagged "dwsdk", toasts, dialogs and SDK statics; because those statics persist
 * between tests, every test starts from startDemo.
 */
package com.obdenia.cn.plug.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.example.dwsdkdemo.MainActivity;
import com.obdenia.cn.plug.base.CPOrder;
import com.obdenia.cn.plug.base.DWOrder;
import com.obdenia.cn.plug.base.RoleData;
import com.obdenia.cn.plug.base.UserCenter;
import com.obdenia.cn.plug.communication.CommunicateServer;
import com.obdenia.cn.plug.external.Achieveext;
import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.activity.LoginActivity;
import com.obdenia.sdk.activity.PayActivity;
import com.obdenia.zxqiyuan.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DWOnlineHelperTest {
	private MainActivity demo;

	@Before
	public void setUp() throws Exception {
		demo = startDemo();
	}

	/** The demo as its launcher starts it, statics reset, once the platform init reported code 1. */
	public static MainActivity startDemo() throws Exception {
		// Must run before the activity is built, otherwise its init sees isInit still true from an
		// earlier test and skips the platform init.
		resetStatics();
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitInit();
		return demo;
	}

	/** Statics outlive a test's app: makes the next DWOnlineHelper.init run the platform init again. */
	public static void resetStatics() throws Exception {
		standin.StandInServer.start();
		UserCenter.getInstance().clearUserCenter();
		// dwCallback and isInit are static; clearing both makes DWOnlineHelper.init go through the
		// full platform init again.
		DWNetPlatform.dwCallback = null;
		isInit().setBoolean(null, false);
	}

	/**
	 * isInit is a private static field of DWOnlineHelper, so it is reached through reflection and
	 * read or written with a null target.
	 */
	private static Field isInit() throws Exception {
		Field isInit = DWOnlineHelper.class.getDeclaredField("isInit");
		isInit.setAccessible(true);
		return isInit;
	}

	/** Waits for the platform init's code 1. */
	public static void waitInit() throws Exception {
		Field isInit = isInit();
		waitFor(() -> {
			try {
				// Wraps the checked reflection exception so the lambda fits BooleanSupplier.
				return isInit.getBoolean(null);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of idling the main looper and sleeping 20 ms, about 10 s, ending
		// early once the condition holds.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle runs work posted during the final sleep, and the assertion turns a timeout
		// into a test failure instead of a silent return.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	/** The LoginActivity that the host's login started: registers a new account there (first use), waits for the channel's user id. */
	public static String registerIn(Activity host) throws Exception {
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(LoginActivity.class, intent).setup();
		// "cn" plus nanoTime in base 36 gives a name that differs on each run, so registration
		// never meets an existing account.
		String name = "cn" + Long.toString(System.nanoTime(), 36);
		long until = System.currentTimeMillis() + 2000;
		// Waits up to 2 s for a suggested name to fill the field, so the setText below is not
		// overwritten by it; if none comes, the time bound lets the flow go on.
		waitFor(() -> LoginActivity.edit_username.length() > 0 || System.currentTimeMillis() > until);
		LoginActivity.edit_username.setText(name);
		LoginActivity.edit_password.setText("secret1");
		LoginActivity.OnClickRegisterBtn(null);
		// Registration ends only when the channel has stored a user id, and that may arrive after
		// network calls.
		waitFor(() -> UserCenter.getInstance().getUser_Id() != null);
		return name;
	}

	public static JSONObject unpack(String token) throws Exception {
		// A token is URL-safe Base64 of UTF-8 JSON text; decoding yields fields such as account_id
		// and token.
		return new JSONObject(new String(Base64.decode(token, Base64.URL_SAFE), "UTF-8"));
	}

	private List<String> logs(String start) {
		List<String> found = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dwsdk")) {
			// Matches by prefix because the logged messages carry values after their fixed start,
			// e.g. "******pay login code=5 ... result=<token>".
			if (item.msg.startsWith(start)) {
				found.add(item.msg);
			}
		}
		return found;
	}

	private void click(int id) {
		demo.findViewById(id).performClick();
		// Idling lets handlers posted by the click run before the test checks their effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initLoadsPlatformAndReportsSuccess() {
		// Exactly one init response log proves init ran once after resetStatics.
		assertEquals(1, logs("******init onResponse").size());
		assertEquals("1001", UserCenter.getInstance().getApp_id());
		assertTrue(DWOnlineHelper.getInstance().floatViewMangaer.floatView != null);
	}

	@Test
	public void loginPacksPlatformTokenAndChannelChecksIt() throws Exception {
		click(R.string.app_name);
		String name = registerIn(demo);
		// Register, then log out, so that the second login below uses an existing account with the
		// password "secret1" set by registerIn.
		click(R.string.sf_class_name);
		assertNull(UserCenter.getInstance().getUser_Id());
		// Clears logs so only the second login's "code=5" line is counted.
		ShadowLog.clear();

		click(R.string.app_name);
		Intent intent = shadowOf(demo).getNextStartedActivity();
		Robolectric.buildActivity(LoginActivity.class, intent).setup();
		LoginActivity.edit_username.setText(name);
		LoginActivity.edit_password.setText("secret1");
		LoginActivity.OnClickLoginBtn(null);
		waitFor(() -> UserCenter.getInstance().getUser_Id() != null);
		waitFor(() -> logs("******pay login code=5").size() == 1);

		// The greedy ".*result=" removes everything up to the last "result=", leaving only the
		// token.
		String token = logs("******pay login code=5").get(0).replaceFirst(".*result=", "");
		JSONObject packed = unpack(token);
		assertEquals(UserCenter.getInstance().getUser_Id(), packed.getString("account_id"));
		assertEquals(com.obdenia.sdk.util.Util.getSPString(demo, "token"), packed.getString("token"));
		waitFor(() -> DWOnlineHelper.getInstance().floatViewMangaer.floatView.isAttachedToWindow());
	}

	@Test
	public void payAsksChannelForOrderIdThenOpensPlatformPay() throws Exception {
		click(R.string.app_name);
		registerIn(demo);
		// Cleared so the "CN" prefix check proves the pay click fetched a new order id.
		DWOrder.getInstance().setDwOrderId(null);
		click(R.string.hello_world);
		waitFor(() -> shadowOf(demo).peekNextStartedActivity() != null);

		assertEquals(PayActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(DWOrder.getInstance().getDwOrderId().startsWith("CN"));
		assertEquals(DWOrder.getInstance().getDwOrderId(), DWNetPlatform.order.getCpOrderId());
		// The CP order id is passed to the platform as its cpInfo, while the DW order id becomes
		// its cpOrderId.
		assertEquals(CPOrder.getInstance().getCp_orderId(), DWNetPlatform.order.getCpInfo());
		assertEquals("一把大宝剑", DWNetPlatform.order.getTitle());
		assertEquals(0.01f, DWNetPlatform.order.getMoney(), 0f);
	}

	@Test
	public void roleDataKeptAfterLogin() throws Exception {
		click(R.string.app_name);
		registerIn(demo);
		click(R.string.action_settings);
		assertEquals(demo, RoleData.sActivity);
		assertEquals("RoleId", RoleData.roleId);
		assertEquals("roleName", RoleData.roleName);
		assertEquals(1, RoleData.roleVip);
		assertEquals(1, RoleData.roleLevel);
		assertEquals("zoneName", RoleData.zoneName);
	}

	@Test
	public void logoutClearsUserAndHidesFloatButton() throws Exception {
		click(R.string.app_name);
		registerIn(demo);
		waitFor(() -> DWOnlineHelper.getInstance().floatViewMangaer.floatView.isAttachedToWindow());

		click(R.string.sf_class_name);
		assertNull(UserCenter.getInstance().getUser_Id());
		assertFalse(DWNetPlatform.isLogin);
		assertFalse(DWOnlineHelper.getInstance().floatViewMangaer.floatView.isAttachedToWindow());
	}

	@Test
	public void payAndRoleDataNeedLogin() {
		// Without login, pay and role data must change nothing: no activity started, order id
		// still null, role id still "before".
		DWOrder.getInstance().setDwOrderId(null);
		RoleData.setRoleId("before");
		click(R.string.hello_world);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		// Reset so the second toast check cannot pass on the first click's toast.
		ShadowToast.reset();
		click(R.string.action_settings);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

		assertNull(shadowOf(demo).getNextStartedActivity());
		assertNull(DWOrder.getInstance().getDwOrderId());
		assertEquals("before", RoleData.roleId);
	}

	@Test
	public void channelRefusesTokenNotIssuedByPlatform() throws Exception {
		List<String> results = new ArrayList<>();
		// Replaces the login listener so the channel's answer is recorded as "code message".
		DWOnlineHelper.getInstance().loginListener = (code, message) -> results.add(code + " " + message);
		HashMap<String, String> map = new HashMap<>();
		map.put("account_id", "1");
		map.put("token", "abcdefgtoken");
		map.put("token_expire", "9999999999");
		// The map's token was never issued by the platform, so the channel answers code 6 and no
		// user id is stored.
		CommunicateServer.checkLogin(demo, UserCenter.getInstance().getChannelDataToToken(map));
		waitFor(() -> results.size() == 1);
		assertTrue(results.get(0).startsWith("6 "));
		assertNull(UserCenter.getInstance().getUser_Id());
	}

	@Test
	public void exitButtonOnlyLogsAndHelperDialogAnswersBothWays() {
		// Clicking the view with id 0x7f070004 must only write the log line counted next.
		click(0x7f070004);
		assertEquals(1, logs("******sdk 没有退出方法").size());

		List<Boolean> answers = new ArrayList<>();
		// Runs exit twice, pressing positive and then negative, so the callback must deliver true
		// and then false in that order.
		for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			DWOnlineHelper.getInstance().exit(demo, answers::add);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(List.of(true, false), answers);
	}

	@Test
	public void achieveextCustomDialogAnswersBothWays() {
		List<Boolean> answers = new ArrayList<>();
		for (String button : new String[] {"positiveButton", "negativeButton"}) {
			// The buttons of this custom dialog are found by resource name through getIdentifier,
			// and each click must close the dialog.
			Achieveext.showExitDialog(demo, "提示", "是否退出", answers::add);
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(demo.getResources().getIdentifier(button, "id", demo.getPackageName())).performClick();
			assertFalse(dialog.isShowing());
		}
		assertEquals(List.of(true, false), answers);
	}
}
