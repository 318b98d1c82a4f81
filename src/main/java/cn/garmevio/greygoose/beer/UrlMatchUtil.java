/*
 * Builds request URLs by joining the fixed API host, a relative path and the query parameters.
 */
package cn.garmevio.greygoose.beer;

import java.util.HashMap;
import java.util.Map;

public class UrlMatchUtil {
	private static final String HOST = "http://api.example/";

	/**
	 * Puts the API host before the relative path, which ends in "?", and appends the parameters
	 * as k=v pairs joined by "&".
	 */
	public static String matchUrl(String srcUrl, HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder(HOST).append(srcUrl);
		// HashMap has no fixed order, so with several parameters the order of the pairs may vary.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		return sb.toString();
	}
}
