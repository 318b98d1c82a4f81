/*
 * Loads remote images into Bitmaps for list rows. loadBitmap answers from a soft-reference cache,
 * or else schedules a DecodeBitmapThread on a cached thread pool. That task gets a local file
 * through getUri, which downloads the URL on a miss. It then decodes the file, optionally samples,
 * compresses and rounds it, caches it and posts it through a Handler to the caller's callback.
 * release recycles every cached bitmap and empties the cache.
 */
package cn.garmevio.greygoose.beer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncLoadImageService{
	
	private ExecutorService threadPool;
	private Context context;	
	private boolean roundedCorner;
	private int requestWidth;
	private boolean compress;
	private int compressWidth;
	private int winWidth;
	public Map<String, SoftReference<Bitmap>> imageCache;
	private File cacheDir;
	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String imageUrl);
	}
	
	/**
	 * Leaves imageCache and threadPool null, so only getUri can be used on an instance built this
	 * way.
	 */
	public AsyncLoadImageService(Context context){
		this.context = context;
	}
	
	/**
	 * The context must be an Activity because of the cast used to read the screen width.
	 */
	public AsyncLoadImageService(Context context,boolean roundedCorner, boolean compress){
		this.context = context;
		imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		this.roundedCorner = roundedCorner;
		this.compress = compress;
		threadPool = Executors.newCachedThreadPool();
		winWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
	}
	/**
	 * A non-zero requestWidth selects the sampled decode path in DecodeBitmapThread; 0 keeps the
	 * full-size decode.
	 */
	public AsyncLoadImageService(Context context,int requestWidth){
		this.context = context;
		imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		this.requestWidth = requestWidth;
		threadPool = Executors.newCachedThreadPool();
	}
	public AsyncLoadImageService(Context context,boolean roundedCorner,int requestWidth){
		this.context = context;
		imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		this.roundedCorner = roundedCorner;
		this.requestWidth = requestWidth;
		threadPool = Executors.newCachedThreadPool();
	}
	
	/**
	 * compressWidth is passed to getCompressBmpOther only when compress is true.
	 */
	public AsyncLoadImageService(Context context,boolean roundedCorner, boolean compress,int compressWidth){
		this.context = context;
		imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		this.roundedCorner = roundedCorner;
		this.compress = compress;
		this.compressWidth = compressWidth;
		threadPool = Executors.newCachedThreadPool();
	}
	// Returns the local file path for the image, downloading it first if it is not cached yet
	public String getUri(String userIcon) throws Exception{
		// The cache folder is chosen again on every call, so mounting or removing the card between
		// calls changes where files go. The file name is MD5.getMd5s of the URL plus .jpg, so in a
		// given folder the same URL always maps to the same file.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ 
            cacheDir=new File(Environment.getExternalStorageDirectory(), "partyproducer/");
            if(!cacheDir.exists()){
            	System.out.println("mkdir in sdcard result:"+cacheDir.mkdir());
            }
        } else{
			cacheDir = context.getCacheDir();
		}
		File file = new File(cacheDir + "/" + MD5.getMd5s(userIcon) + ".jpg");
		// A file that already exists is returned without any network access.
		return file.exists()? file.getAbsolutePath():setUri(file, userIcon);
	}
	
	private String setUri(File file, String userIcon) throws Exception{
		String uri = file.getAbsolutePath();
		if (!file.exists()) {
			InputStream inputStream = HttpManager.executeGetOther(userIcon);
			// Written under a name of its own and renamed once complete, so a cut download or a
			// second load of the same URL never leaves a partial file under the cache name.
			File part = File.createTempFile(file.getName(), null, file.getParentFile());
			FileOutputStream outputStream = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[1024];
				int len = 0;
				// read returns -1 at end of stream, and only the len bytes actually read into the
				// 1024-byte buffer are written.
				while ((len = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				outputStream.close();
				part.renameTo(file);
			} finally {
				outputStream.close();
				// After a successful rename the temporary name no longer exists, so this delete
				// only removes a leftover when the copy or the rename did not complete.
				part.delete();
				inputStream.close();
			}
		}
		return uri;
	}
	
	public Bitmap loadBitmap(final String imageUrl, final ImageCallback imageCallback) {
		// A hit needs the soft reference to still hold a bitmap that has not been recycled, since
		// release recycles bitmaps; otherwise the image is loaded again.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap bitmap1=softReference.get();
			if(bitmap1!=null&&!bitmap1.isRecycled())
			{
				return bitmap1;
			}
		}
		// The Handler binds to the Looper of the calling thread, so imageLoaded runs there, and
		// loadBitmap must be called on a thread that has one, such as the UI thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {				
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		threadPool.execute(new DecodeBitmapThread(imageUrl, handler));
		// null means the bitmap arrives later through the callback. Each miss schedules its own
		// task, even for a URL that is already loading.
		return null;
	}
	
	public void release() {
		for (Map.Entry<String, SoftReference<Bitmap>> bitmaps : imageCache.entrySet()) {
			Bitmap bitmap = bitmaps.getValue().get();
			if(bitmap !=null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
		imageCache.clear();
	}

	
	private final class DecodeBitmapThread implements Runnable {
		private String imageUrl;
		private Handler handler;
		public DecodeBitmapThread(String imageUrl,Handler handler) {
			this.imageUrl = imageUrl;
			this.handler = handler;
		}
		@Override
		public void run() {
			try {
				String imgUri = getUri(imageUrl);
				Bitmap bitmap = null;
				// Example: a 2000x1500 file with requestWidth 600 is decoded at sample size 2, as
				// 1000x750, because halving again would give 500, below 600.
				// ImageCompress.getCompressBmp then works on that result.
				if(requestWidth != 0){
					BitMapDecodeService bitMapDecodeService = new BitMapDecodeService();
					File picFile = new File(imgUri);
					if (picFile.exists()) {
						bitmap = bitMapDecodeService.decodeStream(new FileInputStream(picFile), 
								new FileInputStream(picFile), requestWidth); 
						bitmap = ImageCompress.getCompressBmp(bitmap, requestWidth);
					}
				}else{
					bitmap = BitmapFactory.decodeFile(imgUri);
				}
				if(bitmap != null){
					if(compress){
						bitmap = ImageCompress.getCompressBmpOther(bitmap, compressWidth);
					}
					if(roundedCorner){
						bitmap =  RoundedCornerImage.getRoundedCornerBitmap(bitmap);
					}
					// The bitmap is cached before the message is sent, so the callback's row and
					// later loadBitmap calls see the same bitmap.
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				}else{
					// Remove a cached file that could not be decoded
					File file = new File(imgUri);
					if (file.exists()) {
						file.delete();
					} 
				}
					
			} catch (Exception e) {
				e.printStackTrace();
				// An empty message carries a null obj, so the callback receives null on a failure.
				// A decode that returns null without an exception sends no callback at all.
				handler.sendEmptyMessage(0);
			}
		}
	}
}
