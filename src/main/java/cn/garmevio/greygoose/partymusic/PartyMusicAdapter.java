/*
 * Adapter for the party music strip. Each item shows its title, in blue at blueTextPosition and
 * black elsewhere, and its class image as a background. Images already in the adapter's map are
 * set at once; otherwise an ImageAsyncTask gets the view, that same map and the position.
 */
package cn.garmevio.greygoose.partymusic;

import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.greygoose.R;

public class PartyMusicAdapter extends BaseAdapter {
	private List<PartyMusicData> mDatas;
	private Context mContext;
	/**
	 * Keyed by class image URL. It is shared with every ImageAsyncTask this adapter starts and
	 * lives as long as the adapter.
	 */
	private HashMap<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();
	/**
	 * The item shown highlighted, the one the switcher shows.
	 */
	public int blueTextPosition = 0;

	public PartyMusicAdapter(List<PartyMusicData> datas, Context context) {
		this.mDatas = datas;
		this.mContext = context;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.partymusic_item, null);
		}
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.imageView1);
		TextView textView = (TextView) convertView.findViewById(R.id.textView1);
		PartyMusicData data = mDatas.get(position);
		// For example, "Rock &amp; Roll" is shown as "Rock & Roll".
		textView.setText(data.getTitle().replaceAll("&amp;", "&"));
		textView.setTextColor(position == blueTextPosition ? Color.BLUE
				: Color.BLACK);
		String classImage = data.getClassImage();
		// A cached image is set directly without starting a task.
		if (mBitmaps.containsKey(classImage)) {
			imageView.setBackgroundDrawable(new BitmapDrawable(mBitmaps
					.get(classImage)));
		} else if (classImage != null) {
			// A new task is started on every getView that misses the cache.
			new ImageAsyncTask(imageView, mBitmaps, mContext, true, position)
					.execute(classImage);
		}
		return convertView;
	}
}
