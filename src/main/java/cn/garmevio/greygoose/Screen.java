/*
 * Reports the display width in pixels from the resources of the Context given at construction; the
 * width is looked up fresh on every call.
 */
package cn.garmevio.greygoose;

import android.content.Context;

public class Screen {
	/**
	 * Kept for the life of this object; only getWidth reads it.
	 */
	private Context context;

	public Screen(Context context) {
		this.context = context;
	}

	/**
	 * Display width in pixels, read at each call, so a Screen made before the activity is
	 * attached still answers.
	 */
	public int getWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
