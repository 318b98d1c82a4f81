package cn.garmevio.greygoose.beer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitMapDecodeService {
	
	// The first stream is read for the image bounds only, the second one is decoded with the computed sample size
	public Bitmap decodeStream(InputStream inputStream,InputStream inputStream1,int REQUIRED_SIZE) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, o);

			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			inputStream.close();
			// Halves the size while both halved sides stay at least REQUIRED_SIZE, so the scale is
			// a power of two. Example: 1600×1200 with 420 gives scale 2, about 800×600.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeStream(inputStream1, null, o2);
			inputStream1.close();
		} catch (Exception e) {
			// Any failure while reading or decoding returns null.
			return null;
		}
		return bitmap;
	}

	
}
