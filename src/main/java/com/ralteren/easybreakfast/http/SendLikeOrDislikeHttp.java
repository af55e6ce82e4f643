/*
 * Sends the map as a UTF-8 form-encoded POST and returns the whole response body as text. It
 * throws IOException on connection failures, on timeouts and on any status other than 200.
 */
package com.ralteren.easybreakfast.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以表单方式(UTF-8)POST键值对，返回服务器的内容
 */
public class SendLikeOrDislikeHttp {

	public static String loadDatas(String url, Map<String, String> values, Context context) throws IOException {
		StringBuilder form = new StringBuilder();
		// Keys and values are URL-encoded and joined with '&', and a null value is sent as an
		// empty one; for example, {a=1, b=null} becomes "a=1&b=" in map order.
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading each give up after 15 seconds.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads in 4 KB chunks to the end of the stream and decodes the body once as UTF-8, so a
		// multi-byte character split across chunks stays intact.
		while ((len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}
}
