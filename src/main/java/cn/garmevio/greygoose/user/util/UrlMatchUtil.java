/*
 * Rewrites an image URL onto the host that Cons.WIFI_CONNECT selects: the mobile host prefix is
 * removed, then the selected prefix is put in front.
 */
package cn.garmevio.greygoose.user.util;

import cn.garmevio.greygoose.user.bean.Cons;

public class UrlMatchUtil {
	public static String matchUrl(String url) {
		// A URL without this prefix is kept whole, so the selected prefix is put in front of the
		// whole string.
		url = url.replace("http://img-m.imagehost.example/", "");
		StringBuilder sb = null;
		if (Cons.WIFI_CONNECT) {
			sb = new StringBuilder("http://img-wifi.imagehost.example/");
		} else {
			sb = new StringBuilder("http://img-m.imagehost.example/");
		}
		sb.append(url);
		return sb.toString();
	}
}
