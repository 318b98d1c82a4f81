/*
 * Removes every mobile image-host prefix, then prepends the wifi host if Cons.WIFI_CONNECT is set,
 * else the mobile host, so on wifi mobile URLs change host.
 */
package cn.garmevio.greygoose.eshop.net;

public class UrlMatchUtil {
	public static String matchUrl(String srcUrl) {
		String str1 = "http://img-m.photos.example/";
		String str2 = "http://img-wifi.photos.example/";
		String url = srcUrl.replace(str1, "");
		if (Cons.WIFI_CONNECT) {
			StringBuilder sb = new StringBuilder();
			url = sb.append(str2).append(url).toString();
		} else {
			StringBuilder sb = new StringBuilder();
			url = sb.append(str1).append(url).toString();
		}
		return url;
	}
}
