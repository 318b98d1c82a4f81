/*
 * Gallery adapter that shows one large image per DelicateInfo from its image URL, with a loading
 * placeholder until the bitmap arrives. It holds the caller's list by reference, and
 * GetDelicateWineTask extends that list and then refreshes it through notifyDataSetChanged.
 */
package cn.garmevio.greygoose.delicatewine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.delicatewine.adapter.models.DelicateInfo;
import cn.garmevio.greygoose.paty.bookpaty.img.AsyncLoadImageService;

import java.util.List;

public class DelicateWineAdapter extends BaseAdapter {

	private LayoutInflater mInflate;

	private List<DelicateInfo> listDatas;

	private AsyncLoadImageService asyImageDown;

	private Context context;

	public static String localUrl;
	
	public DelicateWineAdapter(Context context,List<DelicateInfo> listDatas){
		this.context = context;
		this.listDatas = listDatas;
		mInflate = LayoutInflater.from(context);
		asyImageDown = new AsyncLoadImageService(context);
	}
	
	@Override
	public int getCount() {
		return listDatas.size();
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
		// A fresh view is inflated on every call and convertView is not used, so the callback
		// below always writes into the ImageView built for this call.
		View view = mInflate.inflate(R.layout.delicate_items, null);
		final ImageView imageView = (ImageView)view.findViewById(R.id.delicate_image);
		String url = listDatas.get(position).getImage();
		Bitmap bp = asyImageDown.loadBitmap(url, new AsyncLoadImageService.ImageCallback() {
			
			@Override
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				// A null bitmap keeps the placeholder.
				if (imageBitmap != null) {
					imageView.setImageBitmap(imageBitmap);
				}
			}
		},true,false ,600);
		if (bp != null) {
			imageView.setImageBitmap(bp);
		}else {
			imageView.setImageResource(R.drawable.loading120x120_other);
		}
		
		
		return view;
	}

}
