/*
 * A Runnable that builds the order XML from the phone and email with Createshopxml, posts it to
 * the order URL, and sends the server's reply to the handler as what 200 with the text in obj.
 */
package cn.garmevio.greygoose.eshop.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.garmevio.greygoose.paty.util.PostXMLThread;

/**
 * Posts the shop order that Createshopxml builds and hands the server's message to the handler
 * as what=200.
 */
public class PosteshopXMLThread implements Runnable {
	/**
	 * The order XML is posted to this fixed endpoint.
	 */
	private static final String URL = "http://api.example/eshop/save_eshop_order.php";
	private Context context;
	private Handler handler;
	private String phone;
	private String email;

	public PosteshopXMLThread(Context context, Handler handler, String phone,
			String email) {
		this.context = context;
		this.handler = handler;
		this.phone = phone;
		this.email = email;
	}

	@Override
	public void run() {
		// A blocking network call, so this Runnable must run off the main thread.
		String message = PostXMLThread.postXml(URL,
				Createshopxml.getxml(context, phone, email));
		// An empty reply is turned into the fixed failure text, so the handler always gets
		// something to show.
		if (message.equals("")) {
			message = "提交失败,请检查网络状态";
		}
		// The receiving handler tells this reply apart by what 200.
		Message msg = handler.obtainMessage(200, message);
		handler.sendMessage(msg);
	}
}
