/*
 * Keeps one access token per platform type in a private SharedPreferences file, under the key
 * "token" followed by the type number.
 */
package cn.garmevio.greygoose.bookcard.shard;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the access token of a share platform, by platform type (4 is Sina Weibo).
 */
public class OAuth2Auth {
	public static final int SINA = 4;
	private static final String PREFS = "oauth2_token";

	public static String getAccessToken(Context context, int type) {
		// Type 4 reads "token4". The result is null when nothing was ever saved or the token was
		// removed.
		return prefs(context).getString("token" + type, null);
	}

	public static void saveAccessToken(Context context, int type, String token) {
		// commit writes the file before it returns; its boolean result is ignored.
		prefs(context).edit().putString("token" + type, token).commit();
	}

	public static void removeAccessToken(Context context, int type) {
		prefs(context).edit().remove("token" + type).commit();
	}

	private static SharedPreferences prefs(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
