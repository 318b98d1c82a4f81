/*
 * Downloads a URL's content into a cache directory and returns the local file path, reusing that
 * file on later calls. The file is named by MD5Utils.toMD5 of the URL, so one URL always maps to
 * one file name, and the directory is fixed by the constructor.
 */
package cn.garmevio.greygoose.net;

import android.content.Context;

import cn.garmevio.greygoose.paty.bookpaty.net.MD5Utils;
import cn.garmevio.greygoose.paty.bookpaty.net.UrlConnectionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;

public class DownloadImage {
	private File cacheDir;
	public static HashSet<String> uriSet = new HashSet<String>();

	/**
	 * Always picks the app's internal cache directory, whatever the int argument is.
	 */
	public DownloadImage(Context mContext, int i) {
		cacheDir = mContext.getCacheDir();
	}

	public DownloadImage(Context mContext) {
		// The external PartyProducer folder is used only when the storage state is MEDIA_MOUNTED;
		// mkdir makes that single folder, and its result is only printed.
		if(android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			//如果有SD卡，文件放在SD卡上
			cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), "PartyProducer/");
			if(!cacheDir.exists()) {
				boolean result = cacheDir.mkdir();
				System.out.println("mkdir in sdcard result:" + result);
			}
		} else
			//没有SD卡，放在手机里（内部存储）
			cacheDir = mContext.getCacheDir();
	}

	public String download(String url) throws Exception {
		// An existing file is taken as a finished download, because only a fully copied temp file
		// is renamed to this name.
		File myFile = new File(cacheDir, MD5Utils.toMD5(url));
		String path;
		if(!myFile.exists()) {
			InputStream inStream = UrlConnectionUtil.getRequest(url);
			// Renamed to the cache name only once complete, so a cut download leaves no file there.
			File part = File.createTempFile(myFile.getName(), null, cacheDir);
			FileOutputStream outStream = new FileOutputStream(part, true);
			try {
				byte[] buffer = new byte[2048];
				int len = 0;
				while ((len = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				outStream.close();
				part.renameTo(myFile);
			} finally {
				inStream.close();
				outStream.close();
				// After a successful rename the temp path no longer exists, so this only removes a
				// leftover from a failed copy.
				part.delete();
			}
			path = myFile.toString();
		} else {
			path = myFile.toString();
		}
		return path;
	}

}
