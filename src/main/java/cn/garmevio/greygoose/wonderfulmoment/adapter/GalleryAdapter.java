/*
 * Supplies the thumbnail cells for one moment's gallery row, the moment at mPosition in datas.
 * Each cell shows the bitmap at once when loadBitmap returns one. Otherwise it shows a placeholder
 * until the load callback sets the image. Every cell is tagged with mPosition, so
 * MomentListAdapter's click listener can read back which row was tapped.
 */
package cn.garmevio.greygoose.wonderfulmoment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.paty.bookpaty.img.AsyncLoadImageService;
import cn.garmevio.greygoose.wonderfulmoment.models.MomentDataInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GalleryAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflate;
	private List<MomentDataInfo> datas;
	private int mPosition;
	private AsyncLoadImageService asyImageDown;
	private ExecutorService executorService = Executors.newFixedThreadPool(4);
	private ArrayList<SoftReference<Bitmap>> mBitmapRefs = new ArrayList<SoftReference<Bitmap>>();
	public GalleryAdapter(Context context,int position ,List<MomentDataInfo> datas){
		this.context=context;
		this.datas=datas;
		mPosition=position;
		mInflate=LayoutInflater.from(context);
		asyImageDown=new AsyncLoadImageService(context);
	}
	/**
	 * The count comes from getImage, while cells read their URLs from getSimage, so the
	 * small-image list must be at least as long as the full-image list.
	 */
	public int getCount() {
		return datas.get(mPosition).getImage().size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, and convertView is not reused.
		convertView= mInflate.inflate(R.layout.moment_grid_items, null);
		ImageView imageView=(ImageView)convertView.findViewById(R.id.grid_imageview);
		// MomentListAdapter's item click listener casts this tag to Integer to set mPos, so
		// changing its type breaks that cast.
		convertView.setTag(mPosition);
		String url=datas.get(mPosition).getSimage().get(position);
		Bitmap bp=asyImageDown.loadBitmap(url, new AsyncLoadImageService.ImageCallback() {
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				if(imageBitmap!=null){
					imageView.setImageBitmap(imageBitmap);
				}
			}
		},true,false,200);
		if(bp!=null){
			imageView.setImageBitmap(bp);
		}else{
			imageView.setImageResource(R.drawable.loading120x120);
		}
		return convertView;
	}

}
