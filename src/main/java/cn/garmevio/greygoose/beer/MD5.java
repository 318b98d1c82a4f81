/*
 * Returns whatever MD5Utils.toMD5 gives for the string, unchanged.
 */
package cn.garmevio.greygoose.beer;

import cn.garmevio.greygoose.paty.bookpaty.net.MD5Utils;

public class MD5 {
	public static String getMd5s(String str) {
		return MD5Utils.toMD5(str);
	}
}
