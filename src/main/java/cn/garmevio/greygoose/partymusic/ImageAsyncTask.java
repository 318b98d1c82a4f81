/*
 * Loads a bitmap for one URL on a background thread and then shows it in an ImageView. It reads
 * the bitmap from a file cache, or downloads it into that cache first. It can round the bitmap's
 * corners and stores it in a map supplied by the caller, keyed by the URL. The cache file is named
 * by the MD5 of the URL and kept on external storage when that is mounted, otherwise in the app's
 * cache directory. The result is applied on the UI thread only while Constant.NowPosition still
 * equals the position given at construction.
 */
package cn.garmevio.greygoose.partymusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import cn.garmevio.greygoose.paty.bookpaty.net.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * @Description 网络获取Bitmap类
 */
public class ImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
	private ImageView mImageView;
	/**
	 * Shared with the creator and filled here with each decoded bitmap under its URL, so later
	 * requests for that URL can skip the download.
	 */
	private HashMap<String, Bitmap> mBitmaps;

	private Context mContext;
	private File mCacheDir;
	private boolean roundedCorner;// 是否圆角处理
	/**
	 * Position of the item this image belongs to, compared with Constant.NowPosition before the
	 * image is applied.
	 */
	private int mPosition;
	/**
	 * True sets the bitmap as the view background, false as its image content; call setLoadImage
	 * before execute to change it.
	 */
	private boolean isLoadGridImage = true;// 是否加载背景图标识

	public ImageAsyncTask(ImageView imageView, HashMap<String, Bitmap> bitmaps,
			Context context, boolean roundedCorner, int position) {
		this.mImageView = imageView;
		this.mBitmaps = bitmaps;
		this.mContext = context;
		this.roundedCorner = roundedCorner;
		this.mPosition = position;

	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			// Only the first argument is used, both as the URL to fetch and as the map key.
			String path = params[0];
			InputStream inputStream = getInputStream(path);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			if (inputStream != null) {
				inputStream.close();
			}
			if (bitmap != null) {
				// Rounding happens before the put, so the map holds the rounded bitmap that later
				// cache hits reuse.
				if (roundedCorner)
					bitmap = RoundedCornerImage.getRoundedCornerBitmap(bitmap);// 圆角化
																				// 处理
				mBitmaps.put(path, bitmap);
			}
			return bitmap;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any I/O failure ends as a null result, which onPostExecute ignores.
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		// Example: a task started for position 2 is dropped if a later load has since set
		// NowPosition to 3.
		if (bitmap != null && Constant.NowPosition == mPosition) {
			if (isLoadGridImage) {
				Drawable drawable = new BitmapDrawable(bitmap);
				mImageView.setBackgroundDrawable(drawable);
			} else {
				mImageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 
	 * @Description 获取InputStream流
	 * @param path
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private InputStream getInputStream(String path)
			throws FileNotFoundException, IOException {
		InputStream inputStream = null;
		FileInputStream fileInputStream = null;
		FileOutputStream fos = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mCacheDir = new File(Environment.getExternalStorageDirectory(),
					"PartyProducer/playmusic");
			if (!mCacheDir.exists()) {
				boolean issuccess = mCacheDir.mkdirs(); // 创建文件夹
				System.out.println("mkdir in sdcard result:" + issuccess);
			}
		} else {
			mCacheDir = mContext.getCacheDir();
		}
		File file = new File(mCacheDir, MD5Utils.toMD5(path));// 把图片或文件名转为MD5，这是为了命名不重复而已，因为http://png.png的无后缀名不好判断，倒不是说图片或文件是别的什么格式。
		// A cached file is used as it is, with no age check.
		if (file.exists()) {
			fileInputStream = new FileInputStream(file);
			inputStream = fileInputStream;
		} else {
			// The download goes to a file of its own and takes the cache name only once complete,
			// so a cut connection leaves nothing under that name.
			File part = File.createTempFile(file.getName(), null, mCacheDir);
			HttpGet get = new HttpGet(path);
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			try {
				HttpResponse response = defaultHttpClient.execute(get);
				// For any status other than 200 nothing is written, fileInputStream stays null and
				// the method returns null.
				if (response.getStatusLine().getStatusCode() == 200) {
					inputStream = response.getEntity().getContent();
					fos = new FileOutputStream(part);
					byte[] bytes = new byte[1024];
					int len = -1;
					while ((len = inputStream.read(bytes)) != -1) {
						fos.write(bytes, 0, len);
					}
					fos.close();
					// The caller gets a new stream on the finished cache file, because the
					// response stream has been consumed and is closed below.
					part.renameTo(file);
					fileInputStream = new FileInputStream(file);
				}
			} finally {
				if (inputStream != null)
					inputStream.close();
				if (fos != null)
					fos.close();
				// After a successful rename the temporary name no longer exists, so this only
				// removes a partial download left by a failure.
				part.delete();
				defaultHttpClient.getConnectionManager().shutdown();
			}
			inputStream = fileInputStream;// 取出这个，作为返回值
		}
		return inputStream;
	}

	/**
	 * 
	 * @Description 设置是否加载背景图标识
	 * @param isLoadgridImage
	 */
	public void setLoadImage(boolean isLoadgridImage) {
		this.isLoadGridImage = isLoadgridImage;
	}

}
