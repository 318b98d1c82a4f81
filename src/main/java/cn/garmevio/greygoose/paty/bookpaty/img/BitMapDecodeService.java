/*
 * Decodes an image from two streams over the same data, first reading only its bounds and then its
 * pixels, and returns null on any exception.
 */
package cn.garmevio.greygoose.paty.bookpaty.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitMapDecodeService {
	
	public Bitmap decodeStream(InputStream remoteStream,
			InputStream pixelsStream, int requestWidth) {
		Bitmap bmp;
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();

			option.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(remoteStream, null, option);
			final int REQUIRED_SIZE = requestWidth;
			int width_tmp = option.outWidth, height_tmp = option.outHeight;
			remoteStream.close();
			// Halves the bounds while both halves stay at or above requestWidth: 1600x1200 at 300
			// ends at 400x300 with scale 4.
			int scale = 1;
			while (true) {
				if (width_tmp / 2 >= REQUIRED_SIZE && height_tmp / 2 >= REQUIRED_SIZE) {
					width_tmp = width_tmp / 2;
					height_tmp = height_tmp / 2;
					scale *= 2;
				} else {
					break;
				}
			}
			BitmapFactory.Options option2 = new BitmapFactory.Options();
			// An inSampleSize of 1 decodes the pixels at full size from the second stream.
			option2.inSampleSize = 1;
			bmp = BitmapFactory.decodeStream(pixelsStream, null,
					option2);
			pixelsStream.close();
		} catch (Exception e) {
			bmp = null;
		}
		return bmp;
	}
}
