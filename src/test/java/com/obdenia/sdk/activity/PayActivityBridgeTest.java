/*
 * Drives the demo app through login and a pay click, builds the PayActivity that click starts, and
 * exercises the JavaScript bridge that activity registers as "android" on its WebView. Each test
 * calls bridge methods by name through reflection, lets background work post to the main looper,
 * and reads what the pay callback reported from the "DWSDK" log. PayTask's static paid flag
 * decides whether the Alipay path succeeds, so tearDown resets it after every test.
 */
package com.obdenia.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.example.dwsdkdemo.MainActivity;
import com.obdenia.cn.plug.helper.DWOnlineHelperTest;
import com.obdenia.cn.sdk.util.XConfig;
import com.obdenia.zxqiyuan.R;
import com.quavazo.androidsdk.ui.NoViewPayActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayActivityBridgeTest {
	private MainActivity demo;
	private PayActivity pay;
	private Object bridge;

	/** Demo: login, pay; the pay activity loads the platform's pay page and offers its bridge. */
	@Before
	public void setUp() throws Exception {
		demo = DWOnlineHelperTest.startDemo();
		demo.findViewById(R.string.app_name).performClick();
		DWOnlineHelperTest.registerIn(demo);
		demo.findViewById(R.string.hello_world).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
		// line still gets it.
		DWOnlineHelperTest.waitFor(() -> shadowOf(demo).peekNextStartedActivity() != null);
		pay = Robolectric.buildActivity(PayActivity.class, shadowOf(demo).getNextStartedActivity()).setup().get();
		WebView web = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
		DWOnlineHelperTest.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("?orderId=DW"));
		bridge = shadowOf(web).getJavascriptInterface("android");
	}

	@After
	public void tearDown() {
		PayTask.setPaid(false);
	}

	/**
	 * Invokes every public bridge method with this name using the same arguments, so the count and
	 * types of args must fit each of them. The sleep lets background threads post their answers,
	 * and idling the main looper then runs those posts.
	 */
	private void js(String method, Object... args) throws Exception {
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		}
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The results the platform reported to the channel's pay callback. */
	private static List<String> results() {
		List<String> found = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DWSDK")) {
			if (item.msg.startsWith("btn_pay setOnClickListener result")) {
				// Rewrites a log line to "code text": "btn_pay setOnClickListener result=关闭支付界面
				// code=99" becomes "99 关闭支付界面".
				found.add(item.msg.replaceAll(".*=+(.*?)\\s+code=(-?\\d+)", "$2 $1"));
			}
		}
		return found;
	}

	@Test
	public void bridgeChannelsAnswerUnpaidThenPageCloses() throws Exception {
		js("go2AliPay", "out_trade_no=\"1\"");
		// An unpaid Alipay answer reports nothing and leaves the page open.
		assertEquals(List.of(), results());
		assertFalse(pay.isFinishing());

		js("go2WeChat", "DW1", "30", "0.01");
		// The WeChat answer arrives asynchronously, so the test polls for it.
		DWOnlineHelperTest.waitFor(() -> results().size() == 1);
		assertEquals(XConfig.PAY_FAIL + " 支付失败", results().get(0));

		js("openWeiXinSFT", "merId=1&signValue=x");
		Intent sft = shadowOf(pay).getNextStartedActivity();
		assertEquals(NoViewPayActivity.class.getName(), sft.getComponent().getClassName());
		assertEquals("merId=1&signValue=x", sft.getStringExtra("TRADE_INFO"));

		js("closePage", "", true);
		assertEquals("99 关闭支付界面", results().get(1));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void paidAlipayClosesThePage() throws Exception {
		PayTask.setPaid(true);
		js("go2AliPay", "out_trade_no=\"1\"");
		DWOnlineHelperTest.waitFor(pay::isFinishing);
		// A paid Alipay result reports only the close code, with no separate success entry.
		assertEquals(List.of("99 关闭支付界面"), results());
	}
}
