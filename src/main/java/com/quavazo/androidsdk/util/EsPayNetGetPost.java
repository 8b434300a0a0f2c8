/*
 * Sends plain HTTP GET and POST requests with fixed browser-like headers and returns the response
 * body as one string. Errors are only logged, and whatever was read so far is returned. Callers
 * therefore get "" when a request fails before reading starts, and must treat an empty or partial
 * string as a failure. sendGet also sends a token as a cookie, which the payment methods use for
 * queries that need a login.
 */
package com.quavazo.androidsdk.util;

import com.apserver.fox.util.Lg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class EsPayNetGetPost {
	static String jsessionid = "a";

	/**
	 * 向指定URL发送GET方法的请求
	 * 
	 * @param url
	 *            发送请求的URL
	 * @param param
	 *            请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
	 * @return URL 所代表远程资源的响应结果
	 */
	public static String sendGet(String url, String param, String token) {
		String result = "";
		BufferedReader in = null;
		String urlName = url;
		try {
			// The query is appended after "?" only when param is non-empty; e.g. url "/x" with
			// param "a=1" gives "/x?a=1".
			if (param != null && !"".equals(param)) {
				urlName = url + "?" + param;
			}
			URL realUrl = new URL(urlName);
			HttpURLConnection conn = (HttpURLConnection) realUrl
					.openConnection();
			// The token becomes the EASOUTGC cookie value; an empty token still sends the cookie,
			// with an empty value.
			if (jsessionid != null)
				conn.setRequestProperty("Cookie", "EASOUTGC=" + token);
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			String cookie = conn.getHeaderField("Set-Cookie");
			Lg.d(cookie);
			conn.connect();
			// The response headers are only logged; this loop does not affect the returned body.
			Map<String, List<String>> map = conn.getHeaderFields();
			for (String key : map.keySet()) {
				Lg.d(key + "--->" + map.get(key));
			}
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			// readLine drops line terminators, so a body of several lines is joined with no
			// separators.
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			Lg.e("发送GET请求出现异常！" + e);
		} finally {
			// The reader is closed in finally so that the stream is released on both the success
			// path and the error path.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 向指定 URL 发送POST方法的请求
	 * 
	 * @param url
	 *            发送请求的 URL
	 * @param param
	 *            请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
	 * @return 所代表远程资源的响应结果
	 */
	public static String sendPost(String url, String param) {
		// param is written as the raw request body, not as a query string, and unlike sendGet no
		// cookie is attached.
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(param);
			// flush输出流的缓冲
			out.flush();
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			Lg.e("发送POST请求出现异常！" + e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
}
