/*
 * Performs a blocking GET and returns the body decoded as UTF-8, or an empty string when opening,
 * connecting, reading or decoding fails.
 */
package com.obvetec.zby.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的HTTP请求
 */
public class HttpRequest {

	/**
	 * GET请求，返回响应内容；出错时返回空字符串
	 */
	public static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each limit is 5000 ms: one for establishing the connection, one for every wait
			// between reads.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs after both success and failure, so the connection is released either way.
			if (conn != null)
				conn.disconnect();
		}
	}
}
