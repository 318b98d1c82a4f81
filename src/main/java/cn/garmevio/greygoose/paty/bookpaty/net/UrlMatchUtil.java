/*
 * Drops the mobile host prefix, then prepends the Wi-Fi or mobile host according to
 * Cons.WIFI_CONNECT, so bare paths and mobile URLs are mapped the same way.
 */
package cn.garmevio.greygoose.paty.bookpaty.net;

public class UrlMatchUtil {
	public static String matchUrl(String imgSrc) {
		imgSrc = imgSrc.replace("http://img-m.photo.example/", "");
		imgSrc = Cons.WIFI_CONNECT ?
				"http://img-wifi.photo.example/"+imgSrc : "http://img-m.photo.example/"+imgSrc;
		return imgSrc;
	}
}
