/*
 * Fills a list with one row per DelicateInfo: a thumbnail, the name, a materials text and a method
 * text, plus a bottom divider shown on the last row only. Rows are recycled through a Holder kept
 * in the view's tag. Thumbnails come from an AsyncLoadImageService that may answer at once or
 * later through a callback. The adapter reads the caller's list by reference, so it reflects
 * whatever the list holds at each getCount and getView call.
 */
package cn.garmevio.greygoose.delicatewine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.beer.AsyncLoadImageService;
import cn.garmevio.greygoose.delicatewine.adapter.models.DelicateInfo;

import java.util.List;

/**
 * @category 精品酒款展示的列表
 * 
 */
public class DelicateListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflate;

	private List<DelicateInfo> delicateListData;

	private AsyncLoadImageService asyncImagDown;

	private Context context;

	public DelicateListAdapter(Context context, List<DelicateInfo> listData) {
		this.context = context;
		layoutInflate = LayoutInflater.from(context);
		delicateListData = listData;
		// The thumbnail width is 115 dp in pixels; at density 2.0 that is 230.
		int compressWidth = dip2px(context, 115);
		asyncImagDown = new AsyncLoadImageService(context, true, true, compressWidth);
		this.context = context;
	}

	@Override
	public int getCount() {

		return delicateListData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated only when there is no view to recycle; otherwise its Holder is
		// reused.
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflate.inflate(
					R.layout.delicate_list_items, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.delicate_name);
			holder.material = (TextView) convertView
					.findViewById(R.id.delicate_material);
			holder.method = (TextView) convertView
					.findViewById(R.id.delicate_method);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.delicate_image);
			holder.bottom = (LinearLayout)convertView.findViewById(R.id.delicate_list_bottom);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		/**最後一個顯示分割線*/
		if ( position == delicateListData.size() - 1 ) {
			holder.bottom.setVisibility(View.VISIBLE);
		}else {
			holder.bottom.setVisibility(View.GONE);
		}
		
		String url = delicateListData.get(position).getSimage();

		
		final Holder finalHolder = holder;
		// The row remembers the URL it shows now, so a late bitmap for a recycled row is dropped.
		holder.imageView.setTag(url);

		// A non-null return is shown at once. Otherwise the placeholder stays until the callback
		// sets the bitmap on the holder captured for this call, if the row still shows this URL.
		Bitmap bp = asyncImagDown.loadBitmap(url,
				new AsyncLoadImageService.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap imageBitmap,
							String imageUrl) {
						// A null bitmap leaves the placeholder in place.
						if (imageBitmap != null && imageUrl.equals(finalHolder.imageView.getTag())) {
							finalHolder.imageView
									.setImageBitmap(imageBitmap);
						}
					}
				});

		if (bp != null) {
			holder.imageView.setImageBitmap(bp);
		} else {
			// The placeholder is set on each miss, so a recycled row does not keep the previous
			// entry's image.
			holder.imageView.setImageResource(R.drawable.loading120x120);
		}

		holder.name.setText(delicateListData.get(position).getName());

		// Replaces the literal four characters backslash r backslash n, not real CR LF.
		// getMaterial must be non-null.
		String materialStr = delicateListData.get(position).getMaterial().replace("\\r\\n", "\n");
		holder.material.setText(materialStr);
		// Two literal markers are handled for the method text, and only one kind is replaced per
		// entry. For example, a\r\n<br rel=auto>b becomes a, newline, b, whereas checking the
		// plain marker first would leave <br rel=auto> behind. getMade must be non-null.
		String rnStr = "\\r\\n";
		String rnBrStr = "\\r\\n<br rel=auto>";
		String meStr = delicateListData.get(position).getMade();
		// 带<br>的换行包含普通换行, 需先判断
		if (meStr.contains(rnBrStr)) {
			String methodStr = meStr.replace(rnBrStr, "\n");
			holder.method.setText(methodStr);
		} else if(meStr.contains(rnStr)){
			String methodStr = meStr.replace(rnStr, "\n");
			holder.method.setText(methodStr);
		}else{
			holder.method.setText(meStr);
		}
		
		return convertView;
	}

	private class Holder {
		TextView name;
		TextView material;
		TextView method;
		ImageView imageView;
		LinearLayout bottom;
	}

	/**
	 * Converts dp to pixels, adding 0.5 before truncation to round to the nearest pixel; 115 dp at
	 * density 1.5 gives 172.5 + 0.5 = 173.
	 */
	private int dip2px(Context context, float dipValue) {
		float m = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * m + 0.5f);
	}

}
