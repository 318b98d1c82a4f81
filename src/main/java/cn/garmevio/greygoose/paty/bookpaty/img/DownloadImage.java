/*
 * Fetches an image URL into a local cache directory and returns the file path, skipping the
 * network when the file already exists. The int constructor uses the app cache. The String
 * constructor uses a Greygoose folder on external storage when that is mounted, and the app cache
 * otherwise.
 */
package cn.garmevio.greygoose.paty.bookpaty.img;

import android.content.Context;
import android.os.Environment;

import cn.garmevio.greygoose.paty.bookpaty.net.MD5Utils;
import cn.garmevio.greygoose.paty.bookpaty.net.UrlConnectionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;

public class DownloadImage {

	public static HashSet<String> uriSet = new HashSet<String>();
	private File cacheDir;

	public DownloadImage(Context mContext, int isbn) {
		cacheDir = mContext.getCacheDir();
	}

	public DownloadImage(Context mContext, String dPath) {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(
					android.os.Environment.getExternalStorageDirectory(),
					"Greygoose/");
			if (!cacheDir.exists()) {
				System.out
						.println("mkdir in sdcard result:" + cacheDir.mkdir());
			}
		} else {
			cacheDir = mContext.getCacheDir();
		}
	}

	/**
	 * 下载网络图片并缓存到本地, 已缓存时直接返回文件路径
	 * 
	 * @param requestUrl
	 * @throws Exception
	 */
	public String download(String requestUrl) throws Exception {
		// The file name is the MD5 of the full URL, so each distinct URL, host included, gets its
		// own file.
		File file = new File(cacheDir, MD5Utils.toMD5(requestUrl));
		String sdpath;
		if (!(file.exists())) {
			InputStream inStream = UrlConnectionUtil.getRequest(requestUrl);
			// Renamed to the cache name only once complete, so a cut download or a second load of
			// the same URL leaves no partial file there.
			File part = File.createTempFile(file.getName(), null, cacheDir);
			// The temp file sits in the same directory, so renameTo stays on one filesystem.
			FileOutputStream outStream = new FileOutputStream(part, true);
			try {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				outStream.close();
				part.renameTo(file);
			} finally {
				inStream.close();
				outStream.close();
				// After a successful rename the temp path no longer exists, so this only removes a
				// leftover partial file.
				part.delete();
			}
			sdpath = file.toString();
		} else {
			sdpath = file.toString();
		}
		return sdpath;
	}

}
