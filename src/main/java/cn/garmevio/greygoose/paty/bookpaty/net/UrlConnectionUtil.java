/*
 * Wraps HttpManager's GET so that a failed request surfaces as an exception rather than as a null
 * stream.
 */
package cn.garmevio.greygoose.paty.bookpaty.net;

import java.io.IOException;
import java.io.InputStream;

import cn.garmevio.greygoose.beer.HttpManager;

public class UrlConnectionUtil {
	/**
	 * GET the url and return the body. Anything but 200 throws, so callers never cache an empty
	 * answer.
	 */
	public static InputStream getRequest(String url) throws Exception {
		InputStream inputStream = HttpManager.executeGetOther(url);
		// Null from HttpManager becomes an IOException naming the url; a returned stream is left
		// open for the caller to close.
		if (inputStream == null) {
			throw new IOException("request failed: " + url);
		}
		return inputStream;
	}
}
