/*
 * Opens a GET connection for a URL and hands back the body stream only when the server answers
 * 200; every other status gives null, and network errors go to the caller.
 */
package cn.garmevio.greygoose.beer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpManager {
	/**
	 * Sends a GET request and returns the response body, or null when the server does not answer
	 * 200. Connection errors are thrown to the caller.
	 */
	public static InputStream executeGetOther(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both limits are 10 000 ms. A connect or a read that waits longer throws a
		// SocketTimeoutException, which leaves this method as a thrown Exception.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("GET");
		// getResponseCode is the call that connects, sends the request and reads the status line.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		return conn.getInputStream();
	}
}
