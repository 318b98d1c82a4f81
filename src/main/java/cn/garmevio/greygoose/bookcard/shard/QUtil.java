/*
 * Stores the token for type "qq" under type 1 of OAuth2Auth, so it shares that preferences file
 * without clashing with the type-4 token.
 */
package cn.garmevio.greygoose.bookcard.shard;

import android.content.Context;

/**
 * Keeps the QQ access token.
 */
public class QUtil {
	/**
	 * Gives the key "token1".
	 */
	private static final int QQ = 1;

	public static String getQQToken(Context context) {
		return OAuth2Auth.getAccessToken(context, QQ);
	}

	public static void saveQQToken(Context context, String token) {
		OAuth2Auth.saveAccessToken(context, QQ, token);
	}

	public static void removeQQToken(Context context) {
		OAuth2Auth.removeAccessToken(context, QQ);
	}
}
