/*
 * Shows a list of maps as rows, taking each row's label from its "name" key. Every row is inflated
 * fresh, and the last row hides its image.
 */
package cn.garmevio.greygoose.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.greygoose.R;

import java.util.List;
import java.util.Map;

public class MySignListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater layoutInflate;
	private List<Map<String, String>> mySignList;
	public MySignListAdapter(Context context,List<Map<String, String>> mySignList){
		this.context = context;
		this.mySignList = mySignList;
		layoutInflate = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return mySignList.size();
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
		// convertView is always replaced, so recycled views are ignored and every call inflates a
		// new row; for that reason the INVISIBLE image on the last row never carries over to
		// another position and needs no else branch.
		convertView = layoutInflate.inflate(R.layout.my_sign_list, null);
		TextView mySignName = (TextView)convertView.findViewById(R.id.my_sign_name);
		String name = mySignList.get(position).get("name");
		mySignName.setText(name);
		ImageView mySignImage = (ImageView)convertView.findViewById(R.id.my_sign_image);
		if(position == mySignList.size()-1){
			mySignImage.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
