/*
 * Fetches the cool-party list on a worker thread from a fixed URL and parses it with
 * SaxParseService. The result is reported to a main-thread handler as success, empty or error. On
 * success an adapter shows each entry's name and content, shows a footer only under the last row,
 * and loads the thumbnail asynchronously, using view tags so late images never land in recycled
 * rows.
 */
package cn.garmevio.greygoose.cool;

import java.io.InputStream;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.beer.AsyncLoadImageService;
import cn.garmevio.greygoose.cool.models.CoolDataInfo;
import cn.garmevio.greygoose.net.HttpClientToServer;
import cn.garmevio.greygoose.net.SaxParseService;

/**
 * Lists the cool parties fetched from the server, each with its picture, name and content.
 */
public class CoolActivity extends Activity {
	/**
	 * Message codes sent from readXML to the handler; each handler branch first hides the progress
	 * bar.
	 */
	private static final int MESSAGE_SUCCESS = 1;
	private static final int MESSAGE_ERROR = 2;
	private static final int MESSAGE_NULL = 3;
	private String url = "http://www1.partyhost.example/grey_goose/get_cool_party.php";
	/**
	 * Written by the worker before it posts MESSAGE_SUCCESS, so the adapter created in that branch
	 * sees the full list.
	 */
	private List<CoolDataInfo> datas;
	private ListView listView;
	private LinearLayout progressLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cool_main);
		listView = (ListView) findViewById(R.id.cool_listview);
		progressLayout = (LinearLayout) findViewById(R.id.progressbar);
		// Shown until the handler answers, whatever the outcome.
		progressLayout.setVisibility(View.VISIBLE);
		// The network and the parsing are kept off the main thread.
		new Thread(new Runnable() {
			public void run() {
				readXML();
			}
		}).start();
	}

	private void readXML() {
		// doGet gives null on any failure.
		InputStream is = new HttpClientToServer().doGet(url);
		try {
			datas = new SaxParseService().getCoolData(is);
			// An empty list shows the empty message instead of an empty list view.
			handler.sendEmptyMessage(datas.isEmpty() ? MESSAGE_NULL : MESSAGE_SUCCESS);
		} catch (Exception e) {
			handler.sendEmptyMessage(MESSAGE_ERROR);
			e.printStackTrace();
		}
	}

	/**
	 * Created with the activity on the main thread, so it may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			progressLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case MESSAGE_SUCCESS:
				listView.setAdapter(new CoolAdapter(CoolActivity.this));
				break;
			case MESSAGE_ERROR:
				Toast.makeText(CoolActivity.this, "获取数据失败,请检查网络状态", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_NULL:
				Toast.makeText(CoolActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	class CoolAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private AsyncLoadImageService imageLoader;

		CoolAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			// A new loader is made each time the adapter is built.
			imageLoader = new AsyncLoadImageService(context, true, false);
		}

		public int getCount() {
			return datas.size();
		}

		public Object getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is reused when given, so every field below is reset for the current row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cool_list_items, null);
			}
			CoolDataInfo data = datas.get(position);
			((TextView) convertView.findViewById(R.id.cool_name)).setText(data.getName());
			((TextView) convertView.findViewById(R.id.cool_content)).setText(data.getContent());
			// The footer space shows only under the last row
			convertView.findViewById(R.id.cool_list_bottom).setVisibility(
					position == datas.size() - 1 ? View.VISIBLE : View.GONE);
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.cool_image);
			// The placeholder covers a recycled row until its own image arrives.
			imageView.setImageResource(R.drawable.loading120x120);
			// A late bitmap for a row recycled to another party is dropped.
			imageView.setTag(data.getSimage());
			// Both paths are handled: a non-null return is shown at once, and the callback sets a
			// later bitmap only when the tag still matches this row.
			Bitmap bitmap = imageLoader.loadBitmap(data.getSimage(),
					new AsyncLoadImageService.ImageCallback() {
						public void imageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap != null && imageUrl.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			return convertView;
		}
	}
}
