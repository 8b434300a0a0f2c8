/*
 * Tests the ES pay cashier (ESPayCenterActivity) and the view-less NoViewPayActivity against the
 * test pay server. The static helpers are shared with EAPayInterTest: setUpEsPay points the SDK at
 * that server, body builds a signed trade string, and find searches a view tree. Each test starts
 * an activity with a TRADE_INFO extra and waits on logs, dialogs, toasts or views. It also
 * collects the codes passed to StartESPayCenter.callBack.
 */
package com.quavazo.androidsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenia.cn.plug.helper.DWOnlineHelperTest;
import com.quavazo.androidsdk.StartESPayCenter;
import com.quavazo.androidsdk.util.CommonUtils;
import com.quavazo.androidsdk.util.EAPayInter;
import com.quavazo.androidsdk.util.SdkConfig;
import com.quavazo.androidsdk.webview.EasouWebView;
import com.quavazo.sso.sdk.service.Md5SignUtil;
import com.switfpass.pay.activity.PayPlugin;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {
	/**
	 * The callback can run on another thread while waitFor reads the list, so a copy-on-write list
	 * is used.
	 */
	private final List<Integer> results = new CopyOnWriteArrayList<>();

	/** The ES pay SDK as an app sets it up: merchant of client.properties, server address from it. */
	public static void setUpEsPay() throws Exception {
		standin.StandInServer.start();
		Context c = RuntimeEnvironment.getApplication();
		SdkConfig.initAppInfo(CommonUtils.readPropertiesValue(c, "merId"), CommonUtils.readPropertiesValue(c, "appId"));
		EAPayInter.httpDomain = SdkConfig.getAppInfoValue("paymentUrl");
		PayPlugin.setPaid(false);
	}

	@Before
	public void setUp() throws Exception {
		setUpEsPay();
		StartESPayCenter.callBack = results::add;
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		DWOnlineHelperTest.waitFor(condition);
	}

	/** A trade signed like the demo's, merchant and key from client.properties. */
	public static String body(String payerId, String reqFee) throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Map<String, String> map = new TreeMap<>();
		map.put("merId", CommonUtils.readPropertiesValue(c, "merId"));
		map.put("appId", CommonUtils.readPropertiesValue(c, "appId"));
		map.put("merOrderId", "T" + System.nanoTime());
		map.put("payerId", payerId);
		map.put("reqFee", reqFee);
		map.put("itemName", "宝石 x1");
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			b.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
		}
		return b + "signValue=" + Md5SignUtil.sign(map, CommonUtils.readPropertiesValue(c, "secertKey"));
	}

	/** The first view of the type (and text, if given) under root. */
	public static <T extends View> T find(View root, Class<T> type, String text) {
		// Pre-order, so root itself can match. When text is given, type must be a TextView or a
		// subclass, or the cast throws.
		if (type.isInstance(root) && (text == null || text.equals(String.valueOf(((TextView) root).getText())))) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void click(ESPayCenterActivity a, String text) {
		// If no TextView has this text, find returns null and performClick throws.
		find(a.getWindow().getDecorView(), TextView.class, text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ESPayCenterActivity cashier(String body) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ESPayCenterActivity.class).putExtra("TRADE_INFO", body);
		return Robolectric.buildActivity(ESPayCenterActivity.class, intent).setup().get();
	}

	@Test
	public void cashierPaysTempOrderByWftThenBuildsItsViewsOnMessages() throws Exception {
		String payer = "c" + System.nanoTime();
		ESPayCenterActivity a = cashier(body(payer, "1"));
		// The trade is done once the WFT token has been logged and the progress dialog has closed,
		// and at that point no result has been reported.
		waitFor(() -> !ShadowLog.getLogsForTag("wx log tokenId").isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(results.isEmpty());

		Handler handler = ESPayCenterActivity.getHandler();
		// Message 22 makes the activity build its cashier view, with the title "收银台".
		handler.sendEmptyMessage(22);
		waitFor(() -> find(a.getWindow().getDecorView(), TextView.class, "收银台") != null);
		click(a, "网页收银台");
		EasouWebView web = find(a.getWindow().getDecorView(), EasouWebView.class, null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.matches(CommonUtils.readPropertiesValue(a, "ebanksPay").replace(".", "\\.") + "\\?orderId=ES\\d+"));

		click(a, "返回");
		click(a, "购买记录");
		waitFor(() -> find(a.getWindow().getDecorView(), ListView.class, null) != null);
		ListView list = find(a.getWindow().getDecorView(), ListView.class, null);
		assertEquals(1, list.getAdapter().getCount());
		// The order id after '=' in the cashier URL must appear in the one history entry.
		assertTrue(list.getAdapter().getItem(0).toString().contains(url.substring(url.indexOf('=') + 1)));

		handler.sendEmptyMessage(6);
		waitFor(() -> find(a.getWindow().getDecorView(), TextView.class, "微信支付") != null);
	}

	@Test
	public void cashierReportsMinusOneOnMainThreadAndClosesWhenServerRefusesTheOrder() throws Exception {
		// Records 0 for any call off the main thread, so expecting [-1] checks both the code and
		// the thread.
		StartESPayCenter.callBack = code -> results.add(Looper.myLooper() == Looper.getMainLooper() ? code : 0);
		// reqFee is changed after signing, so the signed values no longer match what is sent.
		ESPayCenterActivity a = cashier(body("r" + System.nanoTime(), "1").replace("reqFee=1&", "reqFee=100&"));
		waitFor(() -> !results.isEmpty());
		assertEquals(List.of(-1), results);
		assertTrue(a.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void badSignatureShowsServersMessageAndReportsNoResult() throws Exception {
		// The same altered trade, sent to the view-less activity, must show the server's message
		// and report no code.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoViewPayActivity.class)
				.putExtra("TRADE_INFO", body("s" + System.nanoTime(), "1").replace("reqFee=1&", "reqFee=100&"));
		NoViewPayActivity a = Robolectric.buildActivity(NoViewPayActivity.class, intent).setup().get();
		waitFor(a::isFinishing);
		assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
		assertTrue(results.isEmpty());
	}
}
