/*
 * Parses a party place list from XML into Patyplace objects and binds such a list to grid cells
 * with each place's name and image. The activity itself only sets its layout and creates the image
 * loader that PlaceAdapter needs. GetDataFromNET sends a request for one city and then posts a
 * message to the handler, chosen by that city.
 */
package cn.garmevio.greygoose.paty.bookpaty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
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
import cn.garmevio.greygoose.paty.bookpaty.net.UrlConnectionUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Paty0506model extends Activity {

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}

		}
	};

	/**
	 * asyncImgLoader must be created here before any PlaceAdapter binds a row, because getView
	 * calls it without a null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.paty0505);
		asyncImgLoader = new AsyncLoadImageService(this);
	}

	/**
	 * Builds one Patyplace per closing place tag from its price, address, name and image text.
	 * These are cleared at each place, so a missing child tag leaves null.
	 */
	public List<Patyplace> parseXML2(InputStream inputStream) throws Exception {
		List<Patyplace> listplace = new ArrayList<Patyplace>();
		Patyplace place = null;
		String price = null;
		String address = null;
		String name = null;
		String image = null;
	

		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(inputStream, "UTF-8");

		int event = xmlParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("place".equals(xmlParser.getName())) {
					price = null;
					address = null;
					name = null;
					image = null;
				}
				// nextText moves the parser onto the child's end tag, so only the place end tag
				// matters in the END_TAG case.
				if ("price".equals(xmlParser.getName())) {
					price = xmlParser.nextText();
				}
				if ("address".equals(xmlParser.getName())) {
					address = xmlParser.nextText();
				}
				if ("name".equals(xmlParser.getName())) {
					name = xmlParser.nextText();
					// Each parsed name and image is also printed to standard output.
					System.out.println(name);
				}
				if ("image".equals(xmlParser.getName())) {
					image = xmlParser.nextText();
					System.out.println(image);
				}

				break;
			case XmlPullParser.END_TAG:
				if ("place".equals(xmlParser.getName())) {
					place = new Patyplace();
					place.setAddress(address);
					place.setImage(image);
					place.setPrice(price);
					place.setName(name);
					listplace.add(place);
					place = null;
				}

				break;
			}
			event = xmlParser.next();
		}
		// The stream is closed here only when parsing reaches the end; an exception leaves closing
		// to the caller.
		inputStream.close();
		return listplace;
	}

	/**
	 * Binds only the name and image of each place; unlike Paty0505Adapter it sets no check icon
	 * and no click listener.
	 */
	class PlaceAdapter extends BaseAdapter {
		Context context;
		List<Patyplace> listplace;
		GridView gridview;

		public PlaceAdapter(Context context, List<Patyplace> listplace,
				GridView gridview) {
			this.context = context;
			this.listplace = listplace;
			this.gridview = gridview;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final Patyplace p = listplace.get(position);
			final CustomView customView;
			// A recycled view is bound again to this position's name, tag and image.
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
			// The URL tag lets the callback find the view only while it still shows this place.
			customView.img.setTag(p.getImage());
			Bitmap bitmap = asyncImgLoader.loadBitmap(
					p.getImage(), new AsyncLoadImageService.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageBitmap,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) gridview
									.findViewWithTag(p.getImage());
							if (imageViewByTag != null) {
								imageViewByTag.setImageBitmap(imageBitmap);
							}
						}
					}, true, false, 200);
			// When no bitmap is returned at once, the placeholder covers any image left from the
			// recycled row until the callback arrives.
			if (bitmap != null) {
				customView.img.setImageBitmap(bitmap);

			} else {
				customView.img.setImageResource(R.drawable.loading1);
			}

			return convertView;
		}

		class CustomView {
			ImageView img;
			ImageView imgselect;
			TextView textView;
		}
	}

	/**
	 * city must be non-null, because it is both put into the URL and compared.
	 */
	class GetDataFromNET implements Runnable {
		String city;

		public GetDataFromNET(String city) {
			this.city = city;
		}

		@Override
		public void run() {
			try {
				String u0 = "http://api.greygoose.example/grey_goose/get_party_place.php?city=#a&s=0&l=100";
				// The "#a" mark is replaced by the city, so "sh" gives city=sh&s=0&l=100 in the
				// query.
				String u1 = u0.replace("#a", city);
				// After the request returns, "sh" sends message 1 and any other city sends 2; a
				// failure is only printed and sends nothing.
				UrlConnectionUtil.getRequest(u1);
				if (city.equals("sh")) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null until onCreate runs.
	 */
	public AsyncLoadImageService asyncImgLoader;

}
