/*
 * Rescales bitmaps with a Matrix while keeping their aspect ratio. compress fits the longer side
 * to 500 and writes a JPEG; getCompressBmp fits the width to a requested value.
 */
package cn.garmevio.greygoose.paty.bookpaty.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCompress {
	public static void compress(Context context, File filedir, Bitmap bmpOrg, String fileName, int quality)
			throws Exception {
		int widthOrg = bmpOrg.getWidth();
		int heightOrg = bmpOrg.getHeight();
		int widthReq, heightReq;
		float wh = (float) widthOrg / heightOrg;
		// Landscape 1000x800 gives 500x400; portrait and square images take the else branch, so
		// 600x900 gives 333x500 after truncation.
		if (widthOrg > heightOrg) {
			widthReq = 500;
			heightReq = (int) (widthReq / wh);
		} else {
			heightReq = 500;
			widthReq = (int) (heightReq * wh);
		}
		float scaleWidth = ((float) widthReq / widthOrg);
		float scaleHeight = ((float) heightReq / heightOrg);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizeBmp = Bitmap.createBitmap(bmpOrg, 0, 0, widthOrg,
				heightOrg, matrix, true);
		File file = new File(filedir, fileName);
		resizeBmp.compress(Bitmap.CompressFormat.JPEG, quality, new FileOutputStream(
				file));
	}
	
	public static Bitmap getCompressBmp(Bitmap bmpOrg, int requestWidth){
		Bitmap tmp = null;
		// A null input returns null.
		if(bmpOrg != null){
			int widthOrg = bmpOrg.getWidth();
			int heightOrg = bmpOrg.getHeight();
			// For example, 800x600 at a width of 400 gives 400x300; smaller images are enlarged
			// the same way.
			if(widthOrg != requestWidth){
				float wh = (float) widthOrg / heightOrg;
				int widthReq = requestWidth;
				int heightReq = (int) (widthReq / wh);
				float scaleWidth = ((float) widthReq / widthOrg);
				float scaleHeight = ((float) heightReq / heightOrg);
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				tmp = Bitmap.createBitmap(bmpOrg, 0, 0,
						widthOrg, heightOrg, matrix, true);
				// The original is recycled once the scaled copy exists, so callers must not use
				// the passed bitmap afterwards.
				if(!bmpOrg.isRecycled()){
					bmpOrg.recycle();
				}
			}else{
				tmp = bmpOrg;
			}
		}
		return tmp;
	}
	
}
