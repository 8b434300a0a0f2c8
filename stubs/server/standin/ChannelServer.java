/*
 * Stand-in for the channel server of the channel plug (com.obdenia.cn.plug): checks the packed
 * login token against the logins the DW stand-in issued and gives DW order ids for CP orders.
 * State in memory.
 */
package standin;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class ChannelServer {
	private static final Gson GSON = new Gson();
	/** user_id -> DW token of its checked login */
	private static final Map<String, String> users = new ConcurrentHashMap<>();
	private static final AtomicInteger orders = new AtomicInteger();

	static void register(StandInServer s) {
		// token: URL-safe Base64 of a JSON object with the DW login's token and account_id
		s.handle("/channel/checklogin", (p, ex) -> {
			Map<?, ?> data;
			try {
				data = GSON.fromJson(new String(Base64.getUrlDecoder().decode(p.getOrDefault("token", "")),
						StandardCharsets.UTF_8), Map.class);
			} catch (RuntimeException e) {
				data = null;
			}
			String token = data == null ? null : String.valueOf(data.get("token"));
			String account = token == null ? null : DwPlatformServer.accountForToken(token);
			if (account == null || !account.equals(String.valueOf(data.get("account_id")))) {
				return answer("0", "errordesc", "登录校验失败");
			}
			users.put(account, token);
			return answer("1", "user_id", account);
		});
		s.handle("/channel/createorder", (p, ex) -> {
			String user = p.getOrDefault("user_id", "");
			String token = users.get(user);
			if (token == null || !user.equals(DwPlatformServer.accountForToken(token))) {
				return answer("0", "errordesc", "用户未登录");
			}
			double money;
			try {
				money = Double.parseDouble(p.getOrDefault("money", ""));
			} catch (NumberFormatException e) {
				money = 0;
			}
			if (!(money > 0) || p.getOrDefault("cp_order_id", "").isEmpty()) {
				return answer("0", "errordesc", "订单参数错误");
			}
			return answer("1", "orderid", String.format("CN%s%s%06d", p.getOrDefault("app_id", ""),
					p.getOrDefault("channel_id", ""), orders.incrementAndGet()));
		});
	}

	private static String answer(String errorcode, String key, String value) {
		return GSON.toJson(Map.of("errorcode", errorcode, key, value));
	}
}
