/*
 * Static fields shared across the app: WIFI_CONNECT selects the image host in UrlMatchUtil, and
 * ISONLYLogin stops the login handler from opening UserData.
 */
package cn.garmevio.greygoose.user.bean;

public class Cons {
	public static boolean WIFI_CONNECT = false;
	public static final int SHOW_ERROR = 444;
	public static final int SHOW_SUCCESS = 555;
	public static String email = null;
	public static String POPOID = null;
	public static String PASS = null;
	public static boolean ISONLYLogin = false;

}
