/*
 * Binds each Wine of the given list to a row of R.layout.eshop02a and reuses rows through a
 * CustomView holder kept in the view's tag. Eshop02 passes the static ShopCar.shopcar, so the
 * delete button edits that same list. It then asks the activity's handler to recompute the total
 * (message 1) and to check for an empty cart (message 2). Images load through
 * AsyncLoadImageService, with a placeholder shown until the callback finds the row again by its
 * URL tag.
 */
package cn.garmevio.greygoose.eshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.eshop.bean.ShopCar;
import cn.garmevio.greygoose.eshop.bean.Wine;
import cn.garmevio.greygoose.paty.bookpaty.img.AsyncLoadImageService;
import cn.garmevio.greygoose.paty.bookpaty.img.AsyncLoadImageService.ImageCallback;

import java.util.List;

public class Eshop02Adapter extends BaseAdapter {
	Context context;
	List<Wine> wines;
	ListView listview;
	private AsyncLoadImageService asyncImgLoader;
	Handler handler;

	public Eshop02Adapter(Context context,Handler handler,List<Wine> wines,ListView listview,AsyncLoadImageService asyncImgLoader) {
		this.context = context;
		this.handler=handler;
		this.wines = wines;
		this.listview=listview;
		this.asyncImgLoader = asyncImgLoader;
	}

	@Override
	public int getCount() {
		return wines == null ? 0 : wines.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Wine; callers read the list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomView customView = null;
		// Final so the listeners below capture this row's Wine, not the one a recycled view showed
		// before.
		final Wine w = wines.get(position);
		if (convertView == null) {
			customView = new CustomView();
			convertView = LayoutInflater.from(context).inflate(R.layout.eshop02a, null);
			customView.wineimg = (ImageView)convertView.findViewById(R.id.eshop02wineimg);
			customView.name=(TextView)convertView.findViewById(R.id.eshop02name);
			customView.price=(TextView)convertView.findViewById(R.id.eshop02price);
			customView.num=(TextView)convertView.findViewById(R.id.eshop02num);
			customView.desc=(TextView)convertView.findViewById(R.id.eshop02desc);
			customView.total=(TextView)convertView.findViewById(R.id.eshop02total);
			customView.delect=(Button)convertView.findViewById(R.id.eshop02delect);
			convertView.setTag(customView);
		} else {
			customView = (CustomView)convertView.getTag();
		}
		
		customView.name.setText(w.getName());
		customView.price.setText("￥"+w.getMember()+"/瓶");
		customView.num.setText(w.getNum()+"瓶");
		// Descriptions carry literal backslash-n sequences, which become real line breaks;
		// backslash-r becomes a space.
		customView.desc.setText(w.getDesc().replace("\\n","\n").replace("\\r", " "));
		// Same formula as Eshop02.getAlltotal; 3 bottles at "120" shows "360元".
		customView.total.setText(w.getNum()*Integer.parseInt(w.getMember())+"元");
		if(w.isUpdate())
		{
			customView.delect.setVisibility(View.VISIBLE);
		}
		else
		{
			customView.delect.setVisibility(View.GONE);
		}
		
		// A new listener replaces the old one on every bind, so a recycled row never deletes its
		// previous Wine.
		customView.delect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by object, not by position, so the right item goes even after earlier
				// rows shifted.
				ShopCar.shopcar.remove(w);
				notifyDataSetChanged();
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				Message msg2 = new Message();
				msg2.what = 2;
				handler.sendMessage(msg2);
			}
		});
		
		// the image URL is the view's tag, so the callback finds the view even after it was recycled
		customView.wineimg.setTag(w.getImage());
		// A non-null result is ready now. A null result means the placeholder is shown and the
		// callback sets the image later, if the row still carries this URL.
		Bitmap bitmap = asyncImgLoader.loadBitmap(w.getImage(),new ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						ImageView imageViewByTag = (ImageView) listview.findViewWithTag(w.getImage());
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(imageBitmap);
						}
					}
				}, true, false, 300);
		if (bitmap == null) {
			customView.wineimg.setImageResource(R.drawable.loading120x120);
		} else {
			customView.wineimg.setImageBitmap(bitmap);
		}
		
		return convertView;
	}
	class CustomView {
		ImageView wineimg;
		TextView name,price,num,desc,total;
		Button delect;
	}
}
