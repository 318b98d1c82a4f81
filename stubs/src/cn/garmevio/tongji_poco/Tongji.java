package cn.garmevio.tongji_poco;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside analytics SDK that the app links. It keeps the start events that
 * init counts and logs them when post sends them; nothing leaves the device.
 */
public class Tongji {
	private static final String TAG = "Tongji";
	private static int pending;

	public static void init(Context context, String event, String channel) {
		pending++;
		Log.i(TAG, "init " + context.getPackageName() + " " + event + " " + channel);
	}

	public static void post(Context context) {
		Log.i(TAG, "post " + pending + " event(s) for " + context.getPackageName());
		pending = 0;
	}
}
