/*
 * Supplies full-size images for the moment at mPosition, one cell per entry of its getImage list.
 * Each call inflates a fresh cell and asks AsyncLoadImageService for the bitmap. The cell shows
 * the bitmap at once if one is returned. Otherwise it shows a placeholder that the load callback
 * replaces when the image arrives.
 */
package cn.garmevio.greygoose.wonderfulmoment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.paty.bookpaty.img.AsyncLoadImageService;
import cn.garmevio.greygoose.wonderfulmoment.WonderfulMomentActivity;
import cn.garmevio.greygoose.wonderfulmoment.models.MomentDataInfo;

import java.util.List;

public class GridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflate;
	private List<MomentDataInfo> datas;
	private int mPosition;
	private Handler handler;
	private AsyncLoadImageService asyImageDown;
	public static String localUrl;
	public GridAdapter(Context context,List<MomentDataInfo> datas,int position) {
		this.datas=datas;
		mPosition=position;
		this.context=context;
		mInflate=LayoutInflater.from(context);
		asyImageDown=new AsyncLoadImageService(context);
		
	}
	public int getCount() {
		return datas.get(mPosition).getImage().size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * convertView is overwritten by a new inflation, so recycled views are not reused and each
	 * call starts a new load request.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView=mInflate.inflate(R.layout.moment_big_items, null);
		final String url=datas.get(mPosition).getImage().get(position);
		final ImageView imageView=(ImageView)convertView.findViewById(R.id.big_grid);
		// The callback sets the image only for a non-null bitmap, so a failed load leaves the
		// placeholder shown. The view is final so the anonymous callback can capture it.
		Bitmap bp=asyImageDown.loadBitmap(url, new AsyncLoadImageService.ImageCallback() {
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				if(imageBitmap!=null){
					imageView.setImageBitmap(imageBitmap);
				}
				
			}
		},false,true,600);
		if(bp!=null){
			imageView.setImageBitmap(bp);
		}else{
			imageView.setImageResource(R.drawable.loading120x120_other);
		}
		return convertView;
	}

	public void addListener(View convertView){
		convertView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Message mess= new Message();
				mess.what=WonderfulMomentActivity.MESSAGE_TAG;
				handler.sendMessage(mess);
			}
		});
	}

}
