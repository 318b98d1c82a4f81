/*
 * List adapter for the shop's wines: each row shows an image, the name, two prices and a
 * description, with a thick divider on the last row. Rows are recycled through a CustomView holder
 * kept in the view's tag. Tapping a row's cart icon sends message 1 with that row's Wine to the
 * handler passed in. Images load through the shared AsyncLoadImageService and are matched back to
 * a row by the image URL set as the ImageView's tag.
 */
package cn.garmevio.greygoose.eshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.eshop.bean.Wine;
import cn.garmevio.greygoose.paty.bookpaty.img.AsyncLoadImageService;

import java.util.List;

public class Eshop01Adapter extends BaseAdapter {
	private AsyncLoadImageService asyncImgLoader;
	Handler handler;
	Context context;
	List<Wine> wines;
	ListView listview;
	public Eshop01Adapter(Context context, Handler handler, List<Wine> wines,
			ListView listview,AsyncLoadImageService asyncImgLoader) {
		super();
		this.context = context;
		this.handler = handler;
		this.wines = wines;
		this.listview = listview;
		this.asyncImgLoader = asyncImgLoader;
		
	}
	@Override
	public int getCount() {
		// A null list shows as empty.
		return wines == null ? 0 : wines.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class CustomView {
		ImageView wineimg;
		TextView name;
		TextView price;
		TextView desc;
		TextView price2;
		ImageView carimg ;
		LinearLayout bottom; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Captured by the listener and the callback below, so each bind refers to the wine at this
		// position.
		final Wine w = wines.get(position);
		CustomView customView;
		if (convertView == null) {
			customView = new CustomView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.eshop01a, null);
			customView.wineimg = (ImageView) convertView
					.findViewById(R.id.eshop01wineimg);
			customView.name = (TextView) convertView
					.findViewById(R.id.eshop01name);
			customView.price = (TextView) convertView
					.findViewById(R.id.eshop01price);
			customView.price2 = (TextView) convertView
					.findViewById(R.id.eshop01price2);
			customView.desc = (TextView) convertView
					.findViewById(R.id.eshop01desc);
			customView.carimg = (ImageView) convertView.findViewById(R.id.carimg);
			customView.bottom = (LinearLayout) convertView.findViewById(R.id.eshop01a_bottom);
			convertView.setTag(customView);

		} else {
			customView = (CustomView) convertView.getTag();
		}
		
		/**最下面一条加粗分割线*/
		if (position == wines.size()-1) {
			customView.bottom.setVisibility(View.VISIBLE);
		}else {
			customView.bottom.setVisibility(View.GONE);
		}
		
		
		// The listener is replaced on every bind, so a recycled row posts the wine it shows now.
		customView.carimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 向主线程发送消息，通知事件
				Message msg = new Message();
				msg.what = 1;
				msg.obj = w;
				handler.sendMessage(msg);
			}
		});
		customView.name.setText(w.getName());
		// Both prices get the fullwidth yen sign U+FFE5 in front and MB after.
		customView.price.setText("\uffe5" + w.getPrice() + "MB");
		customView.price2.setText("\uffe5" + w.getMember() + "MB");
		// Literal backslash-n sequences become line breaks and literal backslash-r sequences
		// become spaces; getDesc must be non-null.
		customView.desc.setText(w.getDesc().replace("\\n", "\n").replace("\\r", " ") );

		customView.wineimg.setTag(w.getImage());
		// 启动线程加载图片，并在加载之后，设置显示图片
		Bitmap bitmap = asyncImgLoader.loadBitmap(w.getImage(),
				new AsyncLoadImageService.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						// The view is found by its URL tag rather than through customView, so a
						// row recycled to another wine no longer matches. If the row is off
						// screen, the lookup returns null and nothing is set.
						ImageView imageViewByTag = (ImageView) listview
								.findViewWithTag(w.getImage());

						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(imageBitmap);
						}
					}
				} ,true,false,300);
		// 如果图片还没加载成功，则显示这个图片
		if (bitmap == null) {
			// The placeholder is set on each miss, so a recycled row does not keep the previous
			// wine's picture.
			customView.wineimg.setImageResource(R.drawable.loading120x120);
		} else {
			customView.wineimg.setImageBitmap(bitmap);

		}
		return convertView;
	}

}
