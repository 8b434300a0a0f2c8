/*
 * Covers two parts of the payment result handling: AlipayResult's parsing of "key={value}" result
 * text, and WeiXin.onActivityResult's mapping of returned extras to codes sent through the static
 * DWNetPlatform.dwCallback. The callback is swapped for a recording lambda and restored in finally
 * so that other tests see the original.
 */
package com.obdenia.paychannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.obdenia.cn.sdk.util.XConfig;
import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.alipay.AlipayResult;
import com.obdenia.sdk.callback.DWCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeiXinTest {

	@Test
	public void resultTextParsesEachPartAndKeepsNothingFromEarlierParses() {
		// Each value is taken from inside its braces: resultStatus "9000", result
		// out_trade_no="1", memo "done".
		AlipayResult paid = new AlipayResult("resultStatus={9000};result={out_trade_no=\"1\"};memo={done}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("out_trade_no=\"1\"", paid.getResult());
		assertEquals("done", paid.getMemo());
		AlipayResult plain = new AlipayResult("支付失败");
		// Text without the key=value form gives a null status, and the earlier object still
		// returns "9000", so parses share no state.
		assertNull(plain.getResultStatus());
		assertEquals("9000", paid.getResultStatus());
	}

	@Test
	public void heepayResultReportsOnceByRespCodeElseByResultText() {
		DWCallback before = DWNetPlatform.dwCallback;
		List<String> results = new ArrayList<>();
		DWNetPlatform.dwCallback = (code, text) -> results.add(code + " " + text);
		try {
			WeiXin weiXin = new WeiXin(Robolectric.buildActivity(Activity.class).get());
			// A parse with status 9000 just before the calls shows that no earlier parse leaks
			// into WeiXin's result.
			new AlipayResult("resultStatus={9000};result={};memo={}");
			// Traced in order: respCode "-1" gives PAY_FAIL; "01" gives PAY_SUCCESS; no respCode
			// parses respMessage, whose status 8000 gives PAY_PROGRESS; empty respCode gives
			// PAY_UNKNOWN; result code 0 reports nothing, hence four entries.
			weiXin.onActivityResult(0, 4128, new Intent().putExtra("respCode", "-1").putExtra("respMessage", "余额不足"));
			weiXin.onActivityResult(0, 4128, new Intent().putExtra("respCode", "01").putExtra("respMessage", "支付成功"));
			weiXin.onActivityResult(0, 4128, new Intent().putExtra("respMessage", "resultStatus={8000};result={};memo={}"));
			weiXin.onActivityResult(0, 4128, new Intent().putExtra("respCode", ""));
			weiXin.onActivityResult(0, 0, new Intent().putExtra("respCode", "01"));
			assertEquals(List.of(XConfig.PAY_FAIL + " 支付失败", XConfig.PAY_SUCCESS + " 支付成功",
					XConfig.PAY_PROGRESS + " 处理中。。。", XConfig.PAY_UNKNOWN + " 未知原因"), results);
		} finally {
			DWNetPlatform.dwCallback = before;
		}
	}
}
