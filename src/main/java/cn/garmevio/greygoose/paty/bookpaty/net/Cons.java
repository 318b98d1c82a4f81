/*
 * Holds a mutable Wi-Fi flag that UrlMatchUtil reads to choose the image host, plus two status
 * codes.
 */
package cn.garmevio.greygoose.paty.bookpaty.net;

public class Cons {
	
	public static boolean WIFI_CONNECT = false;
    
    public static final int SHOW_ERROR = 444;
	public static final int SHOW_SUCCESS = 555;
	
}
