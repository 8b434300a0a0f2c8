/*
 * Stand-in for the ES pay server (the pay SDK's tempOrder, weixin/wft, weixin/only/v1, payHistory,
 * alipay, tradeHistory and tradeResult), under /espay. Not available here: orders live in memory,
 * the merchant and its secret come from the app's src/main/assets/client.properties (merId,
 * secertKey), signed requests are checked (MD5 of the sorted non-empty parameters but signValue,
 * "k=v&..", then "key=<secret>"). Billing: no order is ever paid. The SSO login is not stood in:
 * the EASOUTGC cookie token names the payer.
 */
package standin;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class EsPayServer {
	private static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
	private static final AtomicInteger seq = new AtomicInteger();

	static void register(StandInServer s) {
		s.handle("/espay/sdk/payTrade/tempOrder", (p, ex) -> create(p, false));
		s.handle("/espay/sdk/weixin/only/v1", (p, ex) -> create(p, true));
		s.handle("/espay/sdk/weixin/wft", (p, ex) -> orders.containsKey(p.get("orderId"))
				? ok(wx(orders.get(p.get("orderId")))) : error("订单不存在"));
		s.handle("/espay/sdk/alipay/website", (p, ex) -> {
			Map<String, String> o = orders.get(p.get("orderId"));
			return o == null ? error("订单不存在") : ok(Map.of("orderId", o.get("orderId"), "orderInfo",
					"out_trade_no=\"" + o.get("orderId") + "\"&subject=\"" + o.get("itemName") + "\"&total_fee=\"" + o.get("reqFee") + "\""));
		});
		s.handle("/espay/sdk/payTrade/payHistory", (p, ex) -> ok(items(o -> o.get("merId").equals(p.get("merId"))
				&& o.get("appId").equals(p.get("appId")) && o.get("payerId").equals(p.get("payerId")))));
		s.handle("/espay/ecenter/tradeHistory.e", (p, ex) -> {
			String token = token(ex);
			return token.isEmpty() ? json(Map.of("status", "ERROR", "msg", "未登录"))
					: ok(Map.of("list", items(o -> o.get("payerId").equals(token))));
		});
		s.handle("/espay/ecenter/tradeResult.e", (p, ex) -> {
			Map<String, String> o = orders.get(String.valueOf(p.get("invoice")));
			return o == null || !o.get("payerId").equals(token(ex)) ? json(Map.of("status", "2", "msg", "订单不存在"))
					: json(Map.of("status", "0", "msg", "订单已提交，未支付"));
		});
	}

	/** A signed order: the temporary order (tempOrder) or straight to the WeChat pay token (only/v1). */
	private static String create(Map<String, String> p, boolean wx) throws IOException {
		Properties merchant = merchant();
		if (!String.valueOf(p.get("merId")).equals(merchant.getProperty("merId"))) {
			return error("商户不存在");
		}
		if (!sign(p, merchant.getProperty("secertKey")).equals(p.get("signValue"))) {
			return error("签名错误");
		}
		if (p.get("reqFee") == null || !p.get("reqFee").matches("[1-9][0-9]*")) {
			return error("金额错误");
		}
		Map<String, String> o = new LinkedHashMap<>();
		o.put("orderId", "ES" + System.currentTimeMillis() + seq.incrementAndGet());
		for (String k : new String[] { "merId", "appId", "merOrderId", "payerId", "itemName" }) {
			o.put(k, String.valueOf(p.get(k)));
		}
		o.put("reqFee", new BigDecimal(p.get("reqFee")).movePointLeft(2).toPlainString()); // 分 -> 元
		orders.put(o.get("orderId"), o);
		return ok(wx ? wx(o) : Map.of("orderId", o.get("orderId"), "payerId", o.get("payerId"),
				"itemName", o.get("itemName"), "reqFee", o.get("reqFee")));
	}

	/** The one merchant: the app's client.properties (merId, appId, secertKey), read from the working directory. */
	static Properties merchant() throws IOException {
		Properties merchant = new Properties();
		try (InputStream in = new FileInputStream("src/main/assets/client.properties")) {
			merchant.load(in);
		}
		return merchant;
	}

	private static Map<String, String> wx(Map<String, String> o) {
		return Map.of("orderId", o.get("orderId"), "reqFee", o.get("reqFee"), "tokenId", DwPlatformServer.md5("wft" + o.get("orderId")));
	}

	private static List<Map<String, String>> items(java.util.function.Predicate<Map<String, String>> filter) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> o : orders.values()) {
			if (filter.test(o)) {
				list.add(Map.of("orderId", o.get("orderId"), "itemName", o.get("itemName"), "reqFee", o.get("reqFee"),
						"status", "未支付"));
			}
		}
		return list;
	}

	static String sign(Map<String, String> p, String key) {
		StringBuilder sb = new StringBuilder();
		new TreeMap<>(p).forEach((k, v) -> {
			if (!k.equals("signValue") && !v.isEmpty()) {
				sb.append(k).append('=').append(v).append('&');
			}
		});
		return DwPlatformServer.md5(sb + "key=" + key);
	}

	private static String token(HttpExchange ex) {
		String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
		int at = cookie.indexOf("EASOUTGC=");
		return at < 0 ? "" : cookie.substring(at + 9).split(";")[0].trim();
	}

	private static String ok(Object data) {
		return json(Map.of("status", "OK", "message", "", "data", data));
	}

	private static String error(String message) {
		return json(Map.of("status", "ERROR", "message", message));
	}

	private static String json(Object o) {
		return new GsonBuilder().disableHtmlEscaping().create().toJson(o);
	}
}
