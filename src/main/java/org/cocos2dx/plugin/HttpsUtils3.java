/*
 * Sends one blocking POST of XML text and returns the server's whole reply as a UTF-8 string, with
 * 10-second limits on connecting and on reading. Any exception is printed and becomes "", and
 * finally disconnects on every path.
 */
package org.cocos2dx.plugin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpsUtils3 {

	/**
	 * POSTs param (UTF-8 XML) to url and returns the reply body; "" when the request fails.
	 */
	public static String sendHttps(String param, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(param.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int iReadLen;
			// Copies the body in pieces of at most 1024 bytes until read returns -1, so a
			// 3000-byte reply takes at least three reads.
			while ((iReadLen = in.read(buf)) != -1) {
				body.write(buf, 0, iReadLen);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
