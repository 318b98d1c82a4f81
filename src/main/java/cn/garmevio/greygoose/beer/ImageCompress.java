package cn.garmevio.greygoose.beer;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageCompress {
	
	/**
	 * Scales to requestWidth keeping the aspect ratio. Example: 400x300 with requestWidth 200
	 * gives r 1.333, height 150 and a 0.5 scale on both axes. A bitmap already at that width is
	 * returned as is; otherwise the input is recycled, so callers must stop using it.
	 */
	public static Bitmap getCompressBmp(Bitmap bmpOrg, int requestWidth) {
		Bitmap resizeBmp = null;
		if (bmpOrg != null) {
			int bmpWidth = bmpOrg.getWidth();
			int bmpHeight = bmpOrg.getHeight();
			if (bmpWidth != requestWidth) {
				float r = (float) bmpWidth / bmpHeight;
				int newWidth = requestWidth;
				int newheight = (int) (newWidth / r);
				float scaleWidth = ((float) newWidth) / bmpWidth;
				float scaleHeight = ((float) newheight) / bmpHeight;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				resizeBmp = Bitmap.createBitmap(bmpOrg, 0, 0, bmpWidth,
						bmpHeight, matrix, true);
				if (!bmpOrg.isRecycled()) {
					bmpOrg.recycle();
				}
			} else {
				resizeBmp = bmpOrg;
			}
		}
		return resizeBmp;
	}

	/**
	 * Crops a square of the shorter side, then scales it so its side equals requestWidth.
	 */
	public static Bitmap getCompressBmpOther(Bitmap bmpOrg, int requestWidth) {
		Bitmap result = null;
		if (bmpOrg != null) {
			int destWidth = bmpOrg.getWidth();
			int destHeight = bmpOrg.getHeight();
			// The crop skips 30 pixels along the longer side only when that side is at least 30
			// longer. Example: 500x300 gives x 30 and crops columns 30–329; 310x300 gives x 0.
			int x = (destWidth - 30) >= destHeight ? 30 : 0;
			int y = (destHeight - 30) >= destWidth ? 30 : 0;
			int newSize = destWidth >= destHeight ? destHeight : destWidth;
			Bitmap src = Bitmap.createBitmap(bmpOrg, x, y, newSize, newSize);
			float scale = ((float) requestWidth) / src.getWidth();
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			result = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix, true);
			// The input and the intermediate crop are recycled unless one of them is the result,
			// as createBitmap gives back an immutable input that needs no crop or scale; callers
			// must not reuse bmpOrg.
			if (bmpOrg != result && !bmpOrg.isRecycled()) {
				bmpOrg.recycle();
			}
			if (src != result && !src.isRecycled()) {
				src.recycle();
			}
		}
		return result;
	}
	
}
