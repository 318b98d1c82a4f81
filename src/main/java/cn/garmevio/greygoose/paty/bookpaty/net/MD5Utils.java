/*
 * Turns a string into its MD5 hex digest, so equal inputs always give equal 32-character keys.
 */
package cn.garmevio.greygoose.paty.bookpaty.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
	/**
	 * Lower-case hexadecimal MD5 of the UTF-8 bytes, 32 characters.
	 */
	public static String toMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0..255 prints each byte as exactly two digits, e.g. 10 as 0a and -1
				// as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
