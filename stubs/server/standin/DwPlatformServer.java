/*
 * Stand-in for the DW platform's servers: its HTTP server (setting.txt, accounts, orders and the
 * pages the SDK shows) and its socket server (JSON lines signed with MD5, as SocketCom_old reads
 * and writes them). Loopback only; state in memory; every answer computed from what is received.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs an in-memory platform for the apps: HTTP routes under /dw/ plus /setting.txt, and a
 * loopback socket server that trades JSON lines signed with MD5. register must come first, since
 * settings reads socketPort from the ServerSocket that startSocket opens, and the settings JSON
 * points the client at the other routes. Register and login create a token with a seven-day
 * expiry, and order, pay, center and accountForToken check that token. Accounts, orders, SMS codes
 * and open connections sit in concurrent collections that the HTTP handlers and the per-socket
 * daemon threads share. A socket connection gets unread-count pushes only after a signed non-init
 * line names a known account; addMessage and msg_read then send it fresh counts.
 */
public final class DwPlatformServer {
	/** SocketCom_old.key: the secret both ends append to what they sign. */
	static final String SOCKET_KEY = "YOUR_SIGN_KEY";
	/** HttpCom.getComkey(): the key in the signs of the register-name, SMS-code and unread-count requests. */
	static final String SIGN_KEY = "<SIGN_KEY>";
	static final long TOKEN_LIFE = 7 * 24 * 3600;

	static final class Account {
		String id, name, password, phone;
		final List<String[]> messages = new CopyOnWriteArrayList<>(); // {type, text, read "0"/"1"}
	}

	static final class Conn {
		final PrintWriter out;
		volatile String user;
		Conn(PrintWriter out) { this.out = out; }
		synchronized void send(String line) { out.println(line); out.flush(); }
	}

	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private static final Map<String, String[]> tokens = new ConcurrentHashMap<>(); // token -> {account_id, expire}
	private static final Map<String, LinkedList<String>> history = new ConcurrentHashMap<>(); // mac -> names, latest first
	private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	private static final List<String[]> sms = new CopyOnWriteArrayList<>(); // {phone, text}, oldest first
	private static final Set<String> activations = ConcurrentHashMap.newKeySet();
	private static final Map<String, String[]> orders = new ConcurrentHashMap<>(); // orderid -> {account_id, title, money, cporderid}
	private static final List<String[]> notices = new CopyOnWriteArrayList<>();
	private static final List<Conn> conns = new CopyOnWriteArrayList<>();
	private static volatile String[] update; // {up_type, up_versions, up_url}
	private static ServerSocket socketServer;

	private DwPlatformServer() {
	}

	static void register(StandInServer s) throws IOException {
		startSocket();
		s.handle("/setting.txt", (p, ex) -> settings(s.base()));
		s.handle("/dw/", (p, ex) -> route(ex.getRequestURI().getPath().substring(4), p, s.base()));
	}

	// ---------- for the channel server, the tests and the starts ----------

	/** The account_id of a live token this server issued, else null. */
	public static String accountForToken(String token) {
		String[] t = token == null ? null : tokens.get(token);
		return t == null || Long.parseLong(t[1]) < now() ? null : t[0];
	}

	/** The user name of an account id, else null. */
	public static String accountName(String accountId) {
		for (Account a : accounts.values()) {
			if (a.id.equals(accountId)) {
				return a.name;
			}
		}
		return null;
	}

	/** The last SMS code sent to a phone (the stand-in's "phone"), else null. */
	public static String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Every SMS sent, {phone, text}, oldest first: what the phones received. */
	public static List<String[]> sentSms() {
		return sms;
	}

	public static boolean activated(String mac) {
		return activations.contains(mac);
	}

	public static int socketPort() {
		return socketServer.getLocalPort();
	}

	/** Adds an unread message ("gift", "msg" or "game") for an account and pushes the counts. */
	public static void addMessage(String account, String type, String text) {
		accounts.get(account).messages.add(new String[] {type, text, "0"});
		pushCounts(account);
	}

	public static void addNotice(String title, String text) {
		notices.add(new String[] {title, text});
	}

	/** An init whose versions is below version gets init_sys (1 = may update, 2 = must update). */
	public static void setUpdate(int upType, String version, String url) {
		update = new String[] {String.valueOf(upType), version, url};
	}

	/** Sends a signed push (e.g. msg_sys, init_sys) to every open socket; returns how many got it. */
	public static int push(String act, Map<String, ?> data) {
		String line = line(act, data);
		for (Conn c : conns) {
			c.send(line);
		}
		return conns.size();
	}

	// ---------- HTTP ----------

	private static String settings(String base) {
		String dw = base + "/dw/";
		return json("loginAction", dw + "login", "registerAction", dw + "register", "createOrderUrl", dw + "order",
				"newpayPageUrl", dw + "pay", "uPageUrl", dw + "center", "moreUrl", dw + "more",
				"find_password", dw + "findpw?", "get_regName", dw + "regname", "get_Code", dw + "code",
				"u_agreement", dw + "agreement?type=agreement", "u_notice", dw + "notice?type=notice",
				"history", dw + "history", "sft_mer", esPay().getProperty("merId", ""), "sft_app", esPay().getProperty("appId", ""),
				"socket_address", "127.0.0.1", "socket_port", socketPort());
	}

	static String route(String path, Map<String, String> p, String base) {
		String mac = p.getOrDefault("mac", "");
		Account a = accounts.get(p.getOrDefault("account", ""));
		switch (path) {
		case "register": {
			String name = p.getOrDefault("account", ""), pw = p.getOrDefault("password", "");
			if (a != null) {
				return fail("该用户名已被注册");
			}
			if (name.length() < 6 || pw.length() < 6) {
				return fail("用户名或密码长度至少6位");
			}
			if (p.containsKey("code") && !p.get("code").equals(smsCodes.get(name))) {
				return fail("验证码错误");
			}
			a = new Account();
			a.id = String.valueOf(10001 + accounts.size());
			a.name = name;
			a.password = pw;
			if (p.containsKey("code")) {
				smsCodes.remove(name);
				a.phone = name;
			}
			accounts.put(name, a);
			return session(a, mac, "注册成功");
		}
		case "login":
			if (a == null) {
				return fail("用户名不存在");
			}
			return a.password.equals(p.get("password")) ? session(a, mac, "登录成功") : fail("密码错误");
		case "history": {
			JsonArray names = new JsonArray();
			history.getOrDefault(mac, new LinkedList<>()).forEach(names::add);
			return json("errorcode", 1, "data", names);
		}
		case "regname": {
			if (!md5(SIGN_KEY + "REGISTERname" + mac).equals(p.get("key"))) {
				return fail("签名错误");
			}
			String name;
			do {
				name = "dw" + (100000 + random.nextInt(900000));
			} while (accounts.containsKey(name));
			return json("errorcode", 1, "errordesc", name);
		}
		case "code": {
			String phone = p.getOrDefault("account", "");
			if (!md5(SIGN_KEY + "CODE" + phone).equals(p.get("key"))) {
				return fail("签名错误");
			}
			if (!phone.matches("1\\d{10}")) {
				return fail("请输入正确的手机号！");
			}
			if (a != null) {
				return fail("该手机号已注册");
			}
			sendCode(phone, "注册");
			return json("errorcode", 1, "errordesc", "验证码已发送至" + phone);
		}
		case "activate":
			activations.add(mac);
			return json("errorcode", 1, "errordesc", "激活成功");
		case "msgnum": {
			Account u = accounts.get(p.getOrDefault("username", ""));
			boolean signed = md5(p.get("username") + p.get("time") + SIGN_KEY).equals(p.get("sign"));
			return json("code", signed && u != null ? unread(u, null) : -1);
		}
		case "order": {
			String accountId = p.getOrDefault("accountid", "");
			if (accountId.isEmpty() || !accountId.equals(accountForToken(p.get("token")))) {
				return fail("登录已失效，请重新登录");
			}
			if (!p.getOrDefault("money", "").matches("\\d+(\\.\\d+)?")) {
				return fail("金额错误");
			}
			String id = "DW" + System.currentTimeMillis() + (1000 + random.nextInt(9000));
			orders.put(id, new String[] {accountId, p.getOrDefault("title", ""), p.getOrDefault("money", "0"),
					p.getOrDefault("cporderid", "")});
			return json("errorcode", 1, "orderid", id);
		}
		case "pay":
			return payPage(p);
		case "center":
			return centerPage(p, base);
		case "more":
			return page("更多游戏", gameList(base));
		case "agreement":
			return page("用户协议", "<p>注册即表示您同意遵守平台的用户协议：账号仅限本人使用，请妥善保管密码。</p>");
		case "notice":
			return noticePage(p, base);
		case "findpw":
			return findPasswordPage(p);
		default:
			return path.endsWith(".apk") ? "APK " + path : null;
		}
	}

	private static void sendCode(String phone, String purpose) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(phone, code);
		sms.add(new String[] {phone, "您的" + purpose + "验证码是" + code + "，请勿告诉他人。"});
	}

	private static String session(Account a, String mac, String desc) {
		String token = md5(a.id + random.nextLong() + System.nanoTime());
		String expire = String.valueOf(now() + TOKEN_LIFE);
		tokens.put(token, new String[] {a.id, expire});
		if (!mac.isEmpty()) {
			LinkedList<String> names = history.computeIfAbsent(mac, k -> new LinkedList<>());
			synchronized (names) {
				names.remove(a.name);
				names.addFirst(a.name);
			}
		}
		return json("errorcode", 1, "errordesc", desc, "account", a.name, "account_id", a.id, "token", token,
				"token_expire", expire);
	}

	private static String payPage(Map<String, String> p) {
		String id = p.getOrDefault("orderId", "");
		String[] o = orders.get(id);
		if (o == null || !o[0].equals(accountForToken(p.get("token")))) {
			return page("支付", "<p>订单不存在或登录已失效</p><button onclick=\"android.closePage('订单无效',true)\">关闭</button>");
		}
		String ali = "out_trade_no=\"" + id + "\"&subject=\"" + o[1] + "\"&total_fee=\"" + o[2] + "\"";
		return page("支付", "<p>订单号：" + id + "</p><p>商品：" + esc(o[1]) + "</p><p>金额：" + esc(o[2]) + "元</p><p>状态：未支付</p>"
				+ "<button id=\"alipay\" onclick=\"android.go2AliPay(" + jsStr(ali) + ")\">支付宝</button>"
				+ "<button id=\"wechat\" onclick=\"android.go2WeChat(" + jsStr(id) + ",'30'," + jsStr(o[2]) + ")\">微信</button>"
				+ "<button id=\"sft\" onclick=\"android.openWeiXinSFT(" + jsStr(sftBody(id, o)) + ")\">微信(神付通)</button>"
				+ "<button id=\"close\" onclick=\"android.closePage('',true)\">关闭</button>");
	}

	/** The ES pay order of a DW order (the platform is the ES pay merchant), signed as EsPayServer checks it. */
	private static String sftBody(String id, String[] o) {
		Properties m = esPay();
		Map<String, String> q = new TreeMap<>(Map.of("merId", m.getProperty("merId", ""), "appId", m.getProperty("appId", ""),
				"merOrderId", id, "payerId", o[0], "itemName", o[1], "itemDesc", o[1],
				"reqFee", new BigDecimal(o[2]).movePointRight(2).toBigInteger().toString()));
		q.put("signValue", EsPayServer.sign(q, m.getProperty("secertKey", "")));
		StringBuilder b = new StringBuilder();
		q.forEach((k, v) -> b.append(b.length() == 0 ? "" : "&").append(k).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8)));
		return b.toString();
	}

	private static Properties esPay() {
		try {
			return EsPayServer.merchant();
		} catch (IOException e) {
			return new Properties();
		}
	}

	private static String centerPage(Map<String, String> p, String base) {
		String tab = p.getOrDefault("page", "index");
		Account a = accounts.get(String.valueOf(accountName(accountForToken(p.get("token")))));
		if (a == null) {
			return page("用户中心", "<p>请先登录</p>");
		}
		StringBuilder b = new StringBuilder();
		if (tab.equals("index")) {
			b.append("<p>账号：").append(esc(a.name)).append("</p><p>ID：").append(a.id).append("</p><p>手机：")
					.append(a.phone == null ? "未绑定" : a.phone).append("</p><p>未读：").append(unread(a, null)).append("</p>");
		} else {
			String type = tab.equals("message") ? "msg" : tab;
			b.append("<ul>");
			for (String[] m : a.messages) {
				if (m[0].equals(type)) {
					b.append("<li>").append(esc(m[1])).append(m[2].equals("0") ? "（未读）" : "").append("</li>");
				}
			}
			b.append("</ul>");
			if (type.equals("game")) {
				b.append(gameList(base));
			}
		}
		return page("用户中心-" + tab, b.toString());
	}

	private static String gameList(String base) {
		String[] u = update;
		String url = u != null ? u[2] : base + "/dw/apk/game.apk";
		return "<p><a id=\"download\" href=\"" + esc(url) + "\">下载游戏</a></p>";
	}

	private static String noticePage(Map<String, String> p, String base) {
		String id = p.get("id");
		if (id != null && id.matches("\\d+") && Integer.parseInt(id) < notices.size()) {
			String[] n = notices.get(Integer.parseInt(id));
			return page(n[0], "<p>" + esc(n[1]) + "</p><button onclick=\"android.closePage('',true)\">关闭</button>");
		}
		StringBuilder b = new StringBuilder(notices.isEmpty() ? "<p>暂无公告</p>" : "<ul>");
		for (int i = 0; i < notices.size(); i++) {
			b.append("<li><a onclick=\"android.openNotice(").append(jsStr(base + "/dw/notice?type=notice&id=" + i))
					.append(")\">").append(esc(notices.get(i)[0])).append("</a></li>");
		}
		return page("公告", b + (notices.isEmpty() ? "" : "</ul>"));
	}

	/** Find password: the account's bound phone gets a code; the code sets the new password. */
	private static String findPasswordPage(Map<String, String> p) {
		Account a = accounts.get(p.getOrDefault("account", ""));
		String form = "<form method=\"post\"><input name=\"account\" placeholder=\"账号\"/><input name=\"code\" placeholder=\"验证码\"/>"
				+ "<input name=\"password\" placeholder=\"新密码\"/><input type=\"submit\" value=\"提交\"/></form>";
		String msg;
		if (!p.containsKey("account")) {
			msg = "请输入账号";
		} else if (a == null) {
			msg = "用户名不存在";
		} else if (a.phone == null) {
			msg = "该账号未绑定手机，请联系客服";
		} else if (!p.containsKey("code")) {
			sendCode(a.phone, "找回密码");
			msg = "验证码已发送至" + a.phone.substring(0, 3) + "****" + a.phone.substring(7);
		} else if (!p.get("code").equals(smsCodes.get(a.phone)) || p.getOrDefault("password", "").length() < 6) {
			msg = "验证码错误或新密码不足6位";
		} else {
			smsCodes.remove(a.phone);
			a.password = p.get("password");
			msg = "密码已重置";
		}
		return page("找回密码", "<p id=\"msg\">" + msg + "</p>" + form);
	}

	// ---------- socket ----------

	private static void startSocket() throws IOException {
		socketServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			try {
				while (true) {
					Socket socket = socketServer.accept();
					daemon(() -> serve(socket));
				}
			} catch (IOException e) {
				// 服务关闭
			}
		});
	}

	private static void serve(Socket socket) {
		Conn c = null;
		try (socket; BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			c = new Conn(new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true));
			conns.add(c);
			c.send("{\"code\":200}"); // 连接成功：客户端随后发init
			for (String line; (line = in.readLine()) != null;) {
				try {
					receive(c, line.trim());
				} catch (RuntimeException e) {
					// 不是JSON消息
				}
			}
		} catch (IOException e) {
			// 连接断开
		} finally {
			conns.remove(c);
		}
	}

	/** A client line: sign = md5(act + username + values of data sorted by key + key). */
	static void receive(Conn c, String line) {
		JsonObject json = JsonParser.parseString(line).getAsJsonObject();
		String act = str(json, "act"), user = str(json, "username");
		Map<String, String> data = new TreeMap<>();
		if (json.has("data") && json.get("data").isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("data").entrySet()) {
				data.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			}
		}
		if (act.isEmpty() || !md5(act + user + String.join("", data.values()) + SOCKET_KEY).equalsIgnoreCase(str(json, "sign"))) {
			return; // 签名不对
		}
		String[] u = update;
		if (act.equals("init")) { // 有新版本时up_type为1或2，否则为0
			boolean old = u != null && version(data.get("versions")) < version(u[1]);
			c.send(line("init_sys", Map.of("up_type", old ? Integer.valueOf(u[0]) : 0, "up_sys", "android",
					"up_versions", old ? u[1] : data.getOrDefault("versions", ""), "up_url", old ? u[2] : "")));
		} else if (!user.isEmpty() && accounts.containsKey(user)) {
			c.user = user;
			if (act.equals("msg_read")) {
				String type = data.getOrDefault("type", "");
				accounts.get(user).messages.forEach(m -> m[2] = m[0].equals(type) ? "1" : m[2]);
			}
			pushCounts(user);
		}
	}

	private static void pushCounts(String user) {
		Account a = accounts.get(user);
		String line = line("init_user", Map.of("total", unread(a, null), "gift", unread(a, "gift"), "msg", unread(a, "msg"),
				"game", unread(a, "game")));
		for (Conn c : conns) {
			if (user.equals(c.user)) {
				c.send(line);
			}
		}
	}

	/** A server line: sign = md5(code + act + values of data sorted by key + key). */
	static String line(String act, Map<String, ?> data) {
		JsonObject o = new JsonObject(), d = new JsonObject();
		StringBuilder values = new StringBuilder();
		for (Map.Entry<String, ?> e : new TreeMap<>(data).entrySet()) {
			values.append(e.getValue());
			if (e.getValue() instanceof Integer) {
				d.addProperty(e.getKey(), (Integer) e.getValue());
			} else {
				d.addProperty(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		o.addProperty("code", 1);
		o.addProperty("act", act);
		o.add("data", d);
		o.addProperty("sign", md5("1" + act + values + SOCKET_KEY));
		return o.toString();
	}

	// ---------- helpers ----------

	private static int unread(Account a, String type) {
		int n = 0;
		for (String[] m : a.messages) {
			n += m[2].equals("0") && (type == null || type.equals(m[0])) ? 1 : 0;
		}
		return n;
	}

	private static double version(String v) {
		try {
			return Double.parseDouble(v);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "dw-socket");
		t.setDaemon(true);
		t.start();
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
	}

	static String json(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) kv[i + 1]);
			} else {
				o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
			}
		}
		return o.toString();
	}

	private static String fail(String desc) {
		return json("errorcode", 0, "errordesc", desc);
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String jsStr(String s) {
		return esc(new com.google.gson.JsonPrimitive(s).toString());
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
