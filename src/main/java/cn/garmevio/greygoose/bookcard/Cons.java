/*
 * Process-wide static state for the card being made. The strings start empty so that Bookcard03
 * never shows "null". All values are lost when the process ends.
 */
package cn.garmevio.greygoose.bookcard;

/**
 * The invitation card being made: Bookcard02 fills it, Bookcard03 shows it.
 */
public class Cons {
	/**
	 * Shown on the card and used as the share text.
	 */
	public static String patyname = "";
	public static String patydate = "";
	/**
	 * Start and end times; Bookcard03 joins them with "-".
	 */
	public static String patytime01 = "";
	public static String patytime02 = "";
	public static String patyaddress = "";
	public static String patytheme = "";
	public static String patyholder = "";
	// Set by Bookcard03's modify button, so Bookcard02 shows the values above
	public static boolean isupdatemodle = false;
	// The card design picked in ImageSwitcher
	public static int cardbg = 0;
}
