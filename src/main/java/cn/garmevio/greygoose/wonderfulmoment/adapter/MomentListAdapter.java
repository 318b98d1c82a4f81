/*
 * Builds the list of moments. Each row shows the title from listData and a GridView of thumbnails
 * fed by a new GalleryAdapter for that row. The row position indexes both listData and datas, so
 * the two lists must match in order and length. Tapping a thumbnail stores its row in mPos and its
 * cell index in mGridPos, then sends MESSAGE_TAG to the activity's handler, which reads mPos.
 */
package cn.garmevio.greygoose.wonderfulmoment.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.wonderfulmoment.WonderfulMomentActivity;
import cn.garmevio.greygoose.wonderfulmoment.models.MomentDataInfo;

import java.util.List;
import java.util.Map;

public class MomentListAdapter extends BaseAdapter{
	
	/**
	 * Static, so the last tap is visible to the activity. It is set before the message is sent,
	 * and the activity reads it only after the message arrives.
	 */
	public static int mPos;
	public static int mGridPos;
	private Context context;
	private LayoutInflater mInflater;
	private List<Map<String, String>> listData;
	private GalleryAdapter galleryAdapter;
	private List<MomentDataInfo> datas;
	private Gallery imageGallery;
	private Handler handler;
	
	private ViewGroup.LayoutParams layoutParams;
	
	public MomentListAdapter(Context context,List<Map<String, String>> listData,List<MomentDataInfo> datas,Handler handler){
		this.context=context;
		mInflater= LayoutInflater.from(context);
		this.listData=listData;
		this.galleryAdapter=galleryAdapter;
		this.datas = datas;
		this.handler = handler;
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.moment_list_items, null);
			holder.name = (TextView)convertView.findViewById(R.id.moment_name);
			holder.grid = (GridView)convertView.findViewById(R.id.moment_gridView);
			holder.bottom = (LinearLayout)convertView.findViewById(R.id.moment_list_bottom);
			holder.gridLayout=(LinearLayout)convertView.findViewById(R.id.gird_layout);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// Only the last row shows the bottom layout; the else branch hides it again on a recycled
		// view that was last before.
		if(position==listData.size()-1){
			holder.bottom.setVisibility(View.VISIBLE);
		}else{
			holder.bottom.setVisibility(View.GONE);
		}
		holder.name.setText(listData.get(position).get("title"));
		layoutParams=holder.gridLayout.getLayoutParams();
		// The width is 70 dp per image. For 3 images at density 1.5 this is 210 dp, or 315 px.
		layoutParams.width= dip2px(context, datas.get(position).getImage().size()*70);
		holder.gridLayout.setLayoutParams(layoutParams);
		GalleryAdapter galleryAdapter=new GalleryAdapter(context, position, datas);
		holder.grid.setAdapter(galleryAdapter);
		holder.grid.setTag(position);
		addListener(convertView);
		return convertView;
	}
	
	private class Holder{
		TextView name;
		GridView grid;
		LinearLayout bottom;
		LinearLayout gridLayout;
	}
	/**
	 * Runs on every bind, so a recycled row's grid gets a new listener that replaces the old one.
	 */
	private void addListener(View convertView){
	GridView grid = (GridView)convertView.findViewById(R.id.moment_gridView);
	grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			 // The tag is the row index that GalleryAdapter set on the cell; the position argument
			 // is only the cell's index within the grid.
			 mPos =(Integer) v.getTag();
			 mGridPos=position;
			 Message mess = new Message();
			 mess.what=WonderfulMomentActivity.MESSAGE_TAG;
			 handler.sendMessage(mess);
		}
	});
	}
	private int dip2px(Context context, float dipValue){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value: 45 dp at density 1.5 gives
        // 67.5, plus 0.5 is 68.
        return (int)(dipValue * scale + 0.5f);
	}
}
