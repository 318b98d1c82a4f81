/*
 * Makes a same-size ARGB copy of a bitmap with its corners rounded to a 10-pixel radius and leaves
 * the input untouched. It first draws an opaque rounded rectangle as a mask and then composites
 * the source through that mask.
 */
package cn.garmevio.greygoose.beer;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundedCornerImage {
	private static final float ROUND_PX = 10;

	/**
	 * Returns a copy of the bitmap with its corners rounded.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// The ARGB_8888 format keeps an alpha channel, which lets the cut-off corners stay
		// transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), ROUND_PX, ROUND_PX, paint);
		// SRC_IN keeps source pixels only where the mask drawn just above is opaque, so everything
		// outside the rounded rectangle stays clear.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
