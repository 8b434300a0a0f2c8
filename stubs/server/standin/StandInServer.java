/*
 * Stand-in for the servers the apps talk to (DW platform, channel server, ES pay server and the
 * DW socket server). None of them can be had here: this one answers on loopback only, keeps its
 * state in memory and computes each answer from what it receives. Used by the starts and the tests.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInServer {
	/** An answer to one request: the parameters of its query and form body in, a body out. */
	public interface Handler {
		String handle(Map<String, String> params, HttpExchange exchange) throws IOException;
	}

	private static StandInServer running;

	public final HttpServer http;
	public final int port;

	private StandInServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		port = http.getAddress().getPort();
	}

	/** Starts the stand-in once per class loader and points the apps' address settings at it. */
	public static synchronized StandInServer start() throws IOException {
		if (running != null) {
			return running;
		}
		StandInServer s = new StandInServer();
		System.setProperty("dw.settings.url", s.base() + "/setting.txt");
		System.setProperty("dw.channel.url", s.base() + "/channel/");
		System.setProperty("espay.url", s.base() + "/espay");
		DwPlatformServer.register(s);
		ChannelServer.register(s);
		EsPayServer.register(s);
		s.http.start();
		running = s;
		return s;
	}

	public String base() {
		return "http://127.0.0.1:" + port;
	}

	/** Answers every request under path with the handler's body (JSON unless it starts with '<'). */
	public void handle(String path, Handler handler) {
		http.createContext(path, ex -> {
			String body;
			int code = 200;
			try {
				body = handler.handle(params(ex), ex);
			} catch (RuntimeException e) {
				code = 500;
				body = String.valueOf(e);
			}
			if (body == null) {
				code = 404;
				body = "not found";
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type",
					(body.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
			ex.sendResponseHeaders(code, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		});
	}

	/** The query's and the url-encoded body's parameters, the body's last; the raw body is the attribute "body". */
	public static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = new LinkedHashMap<>();
		decode(ex.getRequestURI().getRawQuery(), map);
		try (InputStream in = ex.getRequestBody()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			String raw = buf.toString(StandardCharsets.UTF_8);
			ex.setAttribute("body", raw);
			if (!raw.startsWith("{")) {
				decode(raw, map);
			}
		}
		return map;
	}

	private static void decode(String text, Map<String, String> map) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}
}
