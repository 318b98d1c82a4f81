/*
 * Binds party places to grid cells, showing each place's name, its image and a check icon that
 * marks whether it is the single place stored in Cons.patyPlace. Tapping a cell's image writes or
 * clears that shared value and rebinds the grid, so every cell's icon follows the one selection.
 * Images come from the given AsyncLoadImageService, either at once or later through a callback
 * that finds the cell by its image tag.
 */
package cn.garmevio.greygoose.paty.bookpaty;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.paty.bookpaty.bean.Patyplace;
import cn.garmevio.greygoose.paty.bookpaty.img.AsyncLoadImageService;
import cn.garmevio.greygoose.paty.util.Cons;

import java.util.List;

public class Paty0505Adapter extends BaseAdapter {
	Context context;
	List<Patyplace> listplace;
	GridView gridview;
	private AsyncLoadImageService asyncImgLoader;

	public Paty0505Adapter(Context context, List<Patyplace> listplace,
			GridView gridview, AsyncLoadImageService asyncImgLoader) {
		this.context = context;
		this.listplace = listplace;
		this.gridview = gridview;
		this.asyncImgLoader = asyncImgLoader;
	}

	@Override
	public int getCount() {
		return listplace == null ? 0 : listplace.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Cons.patyPlace must be non-null here and in the click listener, because equals is called
		// on it.
		final Patyplace p = listplace.get(position);
		final CustomView customView;
		if (convertView == null) {
			customView = new CustomView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.paty0505a, null);
			customView.img = (ImageView) convertView
					.findViewById(R.id.placeimg);
			customView.imgselect = (ImageView) convertView
					.findViewById(R.id.selectimg);
			customView.textView = (TextView) convertView
					.findViewById(R.id.placename);

			convertView.setTag(customView);
		} else {
			customView = (CustomView) convertView.getTag();
		}
		customView.textView.setText(p.getName());
		if (Cons.patyPlace.equals(listplace.get(position).getName())) {
			customView.imgselect
					.setImageResource(R.drawable.com_btn_checked2x);
		} else {
			customView.imgselect.setImageResource(R.drawable.com_btn_check2x);
		}
		customView.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the selected place deselects it, otherwise it becomes the selection
				if (Cons.patyPlace.equals(listplace.get(position).getName())) {
					Cons.patyPlace = "";
				} else {
					Cons.patyPlace = listplace.get(position).getName();
				}
				// Rebinding every cell is what moves the check icon off the place that was
				// selected before.
				notifyDataSetChanged();

			}
		});

		// The image view is tagged with its URL so the callback finds the cell only while it still
		// shows this image; a cell recycled for another place no longer matches.
		customView.img.setTag(p.getImage());
		Bitmap bitmap = asyncImgLoader.loadBitmap(p.getImage(),
				new AsyncLoadImageService.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						ImageView imageViewByTag = (ImageView) gridview
								.findViewWithTag(p.getImage());
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(imageBitmap);
						}
					}
				}, true, false, 300);
		// A non-null return is an image that is available at once; otherwise the view keeps its
		// current picture until the callback arrives.
		if (bitmap != null) {
			customView.img.setImageBitmap(bitmap);

		}

		return convertView;
	}

	class CustomView {
		ImageView img;
		ImageView imgselect;
		TextView textView;
	}
}
