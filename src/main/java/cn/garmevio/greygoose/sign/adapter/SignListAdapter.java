/*
 * Binds SignDataInfo records to rows that show the name, the day and time, the address and a
 * picture loaded through AsyncLoadImageService. Rows are recycled through a Holder kept in the
 * view's tag. The image view's own tag holds the URL the row currently shows, so an image that
 * arrives after the row was reused for another record is dropped. The loader is built once, with a
 * width of 130 dp converted to pixels.
 */
package cn.garmevio.greygoose.sign.adapter;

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
import cn.garmevio.greygoose.sign.models.SignDataInfo;

import java.util.List;

public class SignListAdapter extends BaseAdapter{
	
	private List<SignDataInfo> signDatas;
	private Context context;
	private LayoutInflater layoutInflater;
	private AsyncLoadImageService asyncImageDown;
	public SignListAdapter(Context context,List<SignDataInfo> signDatas) {
		this.context = context;
		this.signDatas = signDatas;
		layoutInflater = LayoutInflater.from(context);
		// At density 2.0, dip2px gives (int)(130*2.0+0.5) = 260 pixels.
		int compressWidth = dip2px(context,130);
		asyncImageDown = new AsyncLoadImageService(context, true, true,compressWidth);
	}

	@Override
	public int getCount() {
		return signDatas.size();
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
		Holder callbackHolder;
		if (null == convertView) {  
			callbackHolder = new Holder();
			convertView = layoutInflater.inflate(R.layout.sign_list_items, null);
			callbackHolder.name = (TextView)convertView.findViewById(R.id.sign_name);
			callbackHolder.time = (TextView)convertView.findViewById(R.id.sign_time);
			callbackHolder.address = (TextView)convertView.findViewById(R.id.sign_address);
			callbackHolder.imageView = (ImageView)convertView.findViewById(R.id.sign_image);
			callbackHolder.bottom = (LinearLayout)convertView.findViewById(R.id.sign_list_bottom);
			convertView.setTag(callbackHolder); 
		} else {  
			callbackHolder = (Holder)convertView.getTag();  
		}  
		
		// The bottom view appears only on the last row. The else branch is needed because a
		// recycled view may come from the last position and would otherwise keep it visible.
		if(position == signDatas.size()-1){
			callbackHolder.bottom.setVisibility(View.VISIBLE);
		}else{
			callbackHolder.bottom.setVisibility(View.GONE);
		}
		String name = signDatas.get(position).getName();
		// Day and time are joined by two spaces; a null part shows as the text null.
		String time = signDatas.get(position).getDay() +"  "+ signDatas.get(position).getTime();
		String address = signDatas.get(position).getAddress();
		String imageUrl = signDatas.get(position).getImageUrl();
		
		callbackHolder.name.setText(name);
		callbackHolder.time.setText(time);
		callbackHolder.address.setText(address);
		// The row remembers the URL it shows now, so a late bitmap for a recycled row is dropped.
		callbackHolder.imageView.setTag(imageUrl);
		
		// If loadBitmap returns a bitmap, it is shown directly below. On null the placeholder is
		// shown, and the callback sets the image later only if the row's tag still equals the URL
		// that was asked for.
		Bitmap bitmap = asyncImageDown.loadBitmap(imageUrl, new AsyncLoadImageService.ImageCallback() {
			
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if(bitmap != null && imageUrl.equals(callbackHolder.imageView.getTag())){
					callbackHolder.imageView.setImageBitmap(bitmap);
				}
					
				
			}
		});
		// Setting the placeholder on null keeps a reused row from showing the previous record's
		// picture while loading.
		if(bitmap != null)
			callbackHolder.imageView.setImageBitmap(bitmap);
		else
			callbackHolder.imageView.setImageResource(R.drawable.loading120x120);
		return convertView;
	}
	
	private class Holder {  
		TextView address;
		TextView time;
		TextView name;
		ImageView imageView;
		LinearLayout bottom;
	}	
	
	/**
	 * Adding 0.5 before truncation rounds half up: 130 dp at density 0.75 is 97.5, which becomes
	 * 98.
	 */
	private int dip2px(Context context, float dipValue){ 
        final float scale = context.getResources().getDisplayMetrics().density; 
        return (int)(dipValue * scale + 0.5f); 
    } 

}
