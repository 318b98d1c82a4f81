/*
 * Sends an order as XML on a worker thread and posts the server's reply text back through a
 * Handler. run builds the body with Creatxml.getxml, calls postXml and sends exactly one message.
 * postXml does the HTTP POST and pulls the first message element out of the reply.
 */
package cn.garmevio.greygoose.paty.util;

import java.io.StringReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

/**
 * Posts the party order that Creatxml builds and hands the server's message to the handler as
 * what=0; the message is "" when the order could not be sent.
 */
public class PostXMLThread implements Runnable {
	private static final String URL = "http://api.example/grey_goose/save_party_order.php";
	private Context context;
	private Handler handler;

	public PostXMLThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		// This worker thread only queues the message with the handler; the handling itself runs on
		// the handler's own looper.
		Message msg = handler.obtainMessage(0, postXml(URL, Creatxml.getxml(context)));
		handler.sendMessage(msg);
	}

	/**
	 * Posts the xml as a UTF-8 body and returns the text of the reply's message element, or ""
	 * on any failure.
	 */
	public static String postXml(String url, String xml) {
		try {
			HttpPost httpRequest = new HttpPost(url);
			StringEntity entity = new StringEntity(xml, "UTF-8");
			entity.setContentType("text/xml; charset=UTF-8");
			httpRequest.setEntity(entity);
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			// A non-200 status returns before the body is read, so an error page is never parsed
			// for a message.
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				return "";
			}
			String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(strResult));
			// Only the first message start tag counts; a reply without one runs to END_DOCUMENT
			// and falls through to the empty result.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "message".equals(parser.getName())) {
					return parser.nextText();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
