/*
 * Calls EAPayInter's server requests directly against the test pay server, using trades signed by
 * PayCenterTest.body. Probe receives the onActivityResult that the WFT PayPlugin posts, so the two
 * WxPay paths can be checked end to end.
 */
package com.quavazo.androidsdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavazo.androidsdk.ui.PayCenterTest;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EAPayInterTest {

	/**
	 * The plugin posts onActivityResult, and result is then read while waitFor polls, hence
	 * volatile.
	 */
	public static class Probe extends Activity {
		volatile Intent result;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			result = data;
		}
	}

	@Before
	public void setUp() throws Exception {
		PayCenterTest.setUpEsPay();
	}

	@Test
	public void orderQueriesAnswerFromServer() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		String payer = "l" + System.nanoTime();
		HashMap<String, String> wx = EAPayInter.wxPayTrade(PayCenterTest.body(payer, "600"));
		assertEquals("OK", wx.get("status"));
		// The reply's reqFee is the body's value divided by 100: "600" answers 6.0.
		assertEquals(6.0, Double.parseDouble(wx.get("reqFee")), 0);
		String id = wx.get("orderId");
		assertEquals(wx.get("tokenId"), EAPayInter.WftWeixinPay(id).get("tokenId"));
		// An unknown order id gives status ERROR.
		assertEquals("ERROR", EAPayInter.WftWeixinPay("ES0").get("status"));

		assertEquals(1, EAPayInter.payHistory(CommonUtils.readPropertiesValue(c, "merId"),
				CommonUtils.readPropertiesValue(c, "appId"), payer).size());
		assertEquals(1, EAPayInter.tradeHistory(payer).size());
		assertNull(EAPayInter.tradeHistory(""));
		// A new order is in state "commit" and has no message. An unknown order gives "fail" with
		// the server's text.
		assertArrayEquals(new String[] {"commit", null}, EAPayInter.tradeResult(payer, id));
		assertArrayEquals(new String[] {"fail", "订单不存在"}, EAPayInter.tradeResult(payer, "ES0"));
		// The config carries escaped quotes, so the search text is out_trade_no=\" followed by the
		// id.
		assertTrue(EAPayInter.getAlipayConfig(id).contains("out_trade_no=\\\"" + id));
	}

	@Test
	public void configAnswersItsNumbersAsText() {
		assertEquals("30000", SdkConfig.getAppInfoValue("http.socket.timeout"));
	}

	@Test
	public void wxPayAndWxPay2HandServerTokenToPluginWhichAnswersUnpaid() throws Exception {
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		EAPayInter.WxPay(probe, PayCenterTest.body("w" + System.nanoTime(), "1"));
		PayCenterTest.waitFor(() -> probe.result != null);
		assertEquals("fail", probe.result.getStringExtra("resultCode"));

		// Cleared so the second wait sees only WxPay2's answer.
		probe.result = null;
		EAPayInter.WxPay2(probe, PayCenterTest.body("w" + System.nanoTime(), "1"), null);
		PayCenterTest.waitFor(() -> probe.result != null);
		assertEquals("fail", probe.result.getStringExtra("resultCode"));
		assertTrue(probe.result.getStringExtra("outTradeNo").startsWith("ES"));
	}
}
