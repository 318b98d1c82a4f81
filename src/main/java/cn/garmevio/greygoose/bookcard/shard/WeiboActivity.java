/*
 * A share screen: an editable text with a character counter, a preview of the picture and a send
 * button. Sending runs on a worker thread. If no token is kept for the type, it fetches one from
 * the authorize URL, saves it, and then posts the platform, token, text and Base64 picture as a
 * UTF-8 form. The reply's "message", or a fixed failure text, comes back through the handler,
 * which closes the progress dialog and shows a toast.
 */
package cn.garmevio.greygoose.bookcard.shard;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.beer.HttpManager;

/**
 * Shares a picture with its text on Sina Weibo or QQ ("Weibotpye"), signing in first when no
 * token is kept for that platform.
 */
public class WeiboActivity extends Activity {
	/**
	 * The platform type string is appended to this URL.
	 */
	private static final String AUTHORIZE = "http://weibo.example/share/authorize.php?platform=";
	private static final String UPDATE = "http://weibo.example/share/update.php";
	/**
	 * The counter shows this limit minus the text length.
	 */
	private static final int MAX_LENGTH = 140;
	private String path, type;
	private EditText et;
	/**
	 * Created on each send tap and dismissed by the handler.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibosend);
		path = getIntent().getStringExtra("Shardpath");
		type = getIntent().getStringExtra("Weibotpye");
		et = (EditText) findViewById(R.id.et);
		final TextView sharenum = (TextView) findViewById(R.id.sharenum);
		et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// For example, 100 characters show 40 and 150 show -10; the counter only displays
				// the number and limits nothing.
				sharenum.setText(String.valueOf(MAX_LENGTH - s.length()));
			}
		});
		// Set after the watcher is added, so the counter already reflects the prefilled text.
		et.setText(getIntent().getStringExtra("Wen_an"));
		((ImageView) findViewById(R.id.iv)).setImageBitmap(BitmapFactory
				.decodeFile(path));
		Button send = (Button) findViewById(R.id.weibofx);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is indeterminate and is closed only by the handler, once the worker
				// answers.
				pd = ProgressDialog.show(WeiboActivity.this, null, "发送中...", true);
				// The text is read here on the UI thread, before the worker starts, because views
				// must not be touched from the worker.
				final String text = et.getText().toString();
				new Thread(new Runnable() {
					public void run() {
						// Whatever send returns travels in msg.obj.
						handler.sendMessage(handler.obtainMessage(0, send(text)));
					}
				}).start();
			}
		});
	}

	/**
	 * Created together with the activity on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			Toast.makeText(WeiboActivity.this, (String) msg.obj,
					Toast.LENGTH_SHORT).show();
		}
	};

	private String getToken() {
		// Any type other than "qq", including null, uses the type-4 token.
		return "qq".equals(type) ? QUtil.getQQToken(this) : OAuth2Auth
				.getAccessToken(this, OAuth2Auth.SINA);
	}

	private void saveToken(String token) {
		if ("qq".equals(type)) {
			QUtil.saveQQToken(this, token);
		} else {
			OAuth2Auth.saveAccessToken(this, OAuth2Auth.SINA, token);
		}
	}

	// Posts the text and the picture, and returns the platform's answer
	private String send(String text) {
		try {
			String token = getToken();
			// Signs in only when no token is kept; after that the saved token is reused.
			if (token == null) {
				// The token is the text of the first access_token element in the authorize reply.
				token = readTag(HttpManager.executeGetOther(AUTHORIZE + type),
						"access_token");
				saveToken(token);
			}
			File file = new File(path);
			// The array size is the file length cast to int.
			byte[] pic = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			in.read(pic);
			in.close();
			HttpPost post = new HttpPost(UPDATE);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("platform", type));
			params.add(new BasicNameValuePair("access_token", token));
			params.add(new BasicNameValuePair("status", text));
			// NO_WRAP leaves line breaks out of the Base64 text.
			params.add(new BasicNameValuePair("pic", Base64.encodeToString(pic,
					Base64.NO_WRAP)));
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(post);
			// The text of the first "message" element of the reply, which becomes the toast.
			return readTag(response.getEntity().getContent(), "message");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure along the way, from the sign-in to the post, ends here as the fixed
			// failure text.
			return "分享失败,请检查网络状态";
		}
	}

	/**
	 * Pull-parses the stream and returns the text of the first start tag with the given name at
	 * any depth, or null if the document ends without one.
	 */
	private static String readTag(InputStream in, String tag) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
				// nextText returns the element's text content and moves the parser to its end tag.
				return parser.nextText();
			}
		}
		return null;
	}
}
