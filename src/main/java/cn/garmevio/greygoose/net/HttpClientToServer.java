/*
 * Wraps HttpManager's GET. Any exception is logged and turned into null, and the overloads only
 * build query strings onto the given URL.
 */
package cn.garmevio.greygoose.net;

import java.io.InputStream;

import cn.garmevio.greygoose.beer.HttpManager;

/**
 * GET requests whose values travel as query parameters. Every failure gives null.
 */
public class HttpClientToServer {

	public InputStream doGet(String url) {
		try {
			return HttpManager.executeGetOther(url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public InputStream doGet(String url, int uid, int s, int l) {
		// For example, ("u", 7, 0, 20) gives "u?uid=7&s=0&l=20".
		return doGet(url + "?uid=" + uid + "&s=" + s + "&l=" + l);
	}

	public InputStream doGet(String url, String uid, String id, String lat,
			String log) {
		// The values are appended exactly as given.
		return doGet(url + "?uid=" + uid + "&id=" + id + "&lat=" + lat
				+ "&log=" + log);
	}
}
