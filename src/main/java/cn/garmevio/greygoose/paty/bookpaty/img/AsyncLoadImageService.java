/*
 * Loads images in the background and keeps decoded bitmaps in a memory cache keyed by URL.
 * loadBitmap returns a cached, unrecycled bitmap directly; otherwise it queues a
 * DecodeBitmapThread and returns null. The worker downloads the file through DownloadImage,
 * decodes it, optionally scales and rounds it, caches it, and posts it to a Handler that calls the
 * ImageCallback.
 */
package cn.garmevio.greygoose.paty.bookpaty.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncLoadImageService {
	
	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}
	
	private boolean roundedCorner;
	
	private int requestWidth;
	
	/**
	 * Soft references let the collector reclaim bitmaps under memory pressure; a cleared entry is
	 * simply loaded again.
	 */
	public Map<String, SoftReference<Bitmap>> imageCache;
	
	private Context context;
	
	public AsyncLoadImageService(Context context) {
		this.context = context;
		this.imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		threadPool = Executors.newCachedThreadPool();
	}
	
	private final class DecodeBitmapThread implements Runnable {
		private String imageUrl;
		private String isbn;
		private Handler handler;
		// Taken from the loadBitmap call that made this worker, as later calls change the fields.
		private boolean roundedCorner = AsyncLoadImageService.this.roundedCorner;
		private int requestWidth = AsyncLoadImageService.this.requestWidth;
		public DecodeBitmapThread(String imageUrl, Handler handler) {
			this.imageUrl = imageUrl;
			this.handler = handler;
			this.isbn = isbn;
		}
		
		public void run() {
			try {
				String uri = new DownloadImage(context, isbn).download(imageUrl);
				Bitmap bitmap = null;
				// A width of 0 decodes at full size; any other width is scaled to exactly that
				// width.
				if (requestWidth != 0) {
					BitMapDecodeService bitMapDecodeService = new BitMapDecodeService();
					File reqFile = new File(uri);
					if (reqFile.exists()) {
						// Two separate streams are needed because the bounds pass reads and closes
						// the first one.
						bitmap = bitMapDecodeService.decodeStream(new FileInputStream(
								reqFile), new FileInputStream(reqFile), requestWidth);
						bitmap = ImageCompress.getCompressBmp(bitmap, requestWidth);
					}
				} else {
					bitmap = BitmapFactory.decodeFile(uri);
				}
				if (bitmap != null) {
					if (roundedCorner) {
						bitmap = RoundedCornerImage.getRoundedCornerBitmap(bitmap);
					}
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					Message message = handler.obtainMessage(0, bitmap);
				    handler.sendMessage(message);
				} else {
					// download() reuses an existing file, so deleting one that would not decode
					// forces a fresh fetch next time.
					File file = new File(uri);
					if (file.exists()) {
						file.delete();
					}
				}
			} catch (Exception e) {
				// Failures are only printed, and the callback is never called for this URL.
				e.printStackTrace();
			}
		}
	}
	public String uri;
	private ExecutorService threadPool;
	public Bitmap loadBitmap(final String imageUrl,
			final ImageCallback imageCallback, boolean roundedCorner, boolean compress, int width) {
		this.roundedCorner = roundedCorner;
		this.requestWidth = width;
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap bitmap = softReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		// A Handler built without a Looper uses the calling thread's Looper, so callers need to be
		// on a Looper thread, and imageLoaded runs on that thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		threadPool.execute(new DecodeBitmapThread(imageUrl, handler));
		return null;
	}
}
