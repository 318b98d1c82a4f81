/*
 * Fetches the party music feed from a fixed URL and parses it into PartyMusicData objects.
 * getInputStream keeps a copy of the response in a cache file named by the MD5 of the URL, stored
 * on external storage when mounted and in the app's cache directory otherwise. That copy is reused
 * for five minutes before the server is asked again. getPartyMusicDatas opens the stream, passes
 * it to parseXML and closes it, returning null on any exception.
 */
package cn.garmevio.greygoose.partymusic;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import cn.garmevio.greygoose.beer.HttpManager;
import cn.garmevio.greygoose.paty.bookpaty.net.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * @Description 派对音乐消息服务类
 */
public class PartyMusicService {
	/**
	 * Shared by all calls and reassigned on each one, depending on whether external storage is
	 * mounted.
	 */
	private static File mCacheDir;

	/**
	 * Only static methods are used, so no instance is made.
	 */
	private PartyMusicService() {
	}

	/**
	 * 
	 * @Description 请求网络获取派对音乐数据
	 * @return
	 */
	public static List<PartyMusicData> getPartyMusicDatas(Context context) {
		String path = "http://img.partyapp.example/api/get_party_articles_music.php";
		try {
			InputStream inputStream = getInputStream(context, path);
			try {
				// The finally closes the stream even if parsing throws; the exception is then
				// caught below.
				return parseXML(inputStream);
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The activity treats this null like an empty list and shows an error.
		return null;
	}

	/**
	 * 
	 * @Description 获取请求的返回流
	 * @param context
	 * @param path
	 * @return
	 * @throws Exception
	 */
	private static InputStream getInputStream(Context context, String path)
			throws Exception {
		InputStream inputStream = null;
		FileInputStream fileInputStream = null;
		FileOutputStream fos = null;
		//给sd卡加图片缓存机制
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mCacheDir = new File(Environment.getExternalStorageDirectory(),
					"PartyProducer/playmusic");
			if (!mCacheDir .exists()) {
				boolean issuccess = mCacheDir.mkdirs(); // 创建文件夹
				System.out.println("mkdir in sdcard result:" + issuccess);
			}
		} else {
			mCacheDir  = context.getCacheDir();
		}
		
		File file = new File(mCacheDir , MD5Utils.toMD5(path));// 把图片或文件名转为MD5，这是为了命名不重复而已，因为http://png.png的无后缀名不好判断，倒不是说图片或文件是别的什么格式。
		// Age comes from the file's modification time, and 300,000 ms or more triggers a refresh.
		// A file written 299 seconds ago is still read from disk.
		if (!file.exists() || (System.currentTimeMillis() - file.lastModified()) >= 5*60*1000) {// 如果超过五分钟更新缓存
			inputStream = HttpManager.executeGetOther(path);
			if (inputStream != null) {
				// Written aside and renamed once complete, so a cut copy never replaces the cache.
				File part = File.createTempFile(file.getName(), null, mCacheDir);
				fos = new FileOutputStream(part);
				try {
					byte[] bytes = new byte[1024];
					int len = -1;
					while ((len = inputStream.read(bytes)) != -1) {
						fos.write(bytes, 0, len);
					}
					fos.close();
					// The renamed file's new modification time restarts the five-minute window.
					part.renameTo(file);
				} finally {
					inputStream.close();
					fos.close();
					// After a successful rename the temporary name is gone, so only a partial copy
					// is removed.
					part.delete();
				}
				fileInputStream = new FileInputStream(file);
			} else if (file.exists()) {
				// No answer from the server: the older cached copy is read instead.
				fileInputStream = new FileInputStream(file);
			}
			// Null when the server gave nothing and no cached file exists.
			inputStream = fileInputStream;// 取出这个，作为返回值
		} else {//从缓存获取
			inputStream = new FileInputStream(file);
			Log.e("", "获取本地图片的相关文件,时间相差为:" +(System.currentTimeMillis() - file.lastModified()));
		}
		return inputStream;
	}

	/**
	 * 
	 * @Description 解析XML数据
	 * @param inputStream
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static List<PartyMusicData> parseXML(InputStream inputStream)
			throws XmlPullParserException, IOException {
		// Created at START_DOCUMENT, the parser's first event.
		List<PartyMusicData> list = null;
		PartyMusicData partyMusicData = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(inputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<PartyMusicData>();
				break;
			case XmlPullParser.START_TAG:
				// Each data element starts a fresh object; the child tags that follow fill it, and
				// its end tag adds it to the list.
				if ("data".equals(xmlPullParser.getName())) {
					partyMusicData = new PartyMusicData();
				}
				if ("class_image".equals(xmlPullParser.getName())) {
					// nextText reads the element's text and leaves the parser on that element's
					// end tag, so the switch never sees that end tag.
					partyMusicData.setClassImage(xmlPullParser.nextText());
				}
				if ("image".equals(xmlPullParser.getName())) {
					partyMusicData.setImage(xmlPullParser.nextText());
				}
				if ("title".equals(xmlPullParser.getName())) {
					partyMusicData.setTitle((xmlPullParser.nextText()));
				}
				if ("content".equals(xmlPullParser.getName())) {
					partyMusicData.setContent((xmlPullParser.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:
				if ("data".equals(xmlPullParser.getName())) {
					list.add(partyMusicData);
				}
				break;
			case XmlPullParser.TEXT:
				break;
			}
			eventType = xmlPullParser.next();// 以“<”开始，以“>”结束的表示一个Token，
		}
		return list;
	}
}
