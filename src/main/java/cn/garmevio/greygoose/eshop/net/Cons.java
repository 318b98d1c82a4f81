/*
 * Shared SHOW_SUCCESS/SHOW_ERROR constants and the mutable WIFI_CONNECT flag that UrlMatchUtil
 * reads.
 */
package cn.garmevio.greygoose.eshop.net;

public class Cons {
	public static final int SHOW_SUCCESS = 555;
	public static final int SHOW_ERROR = 444;
	public static boolean WIFI_CONNECT = false;
}
