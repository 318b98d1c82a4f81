/*
 * Shows two lists of people fetched as XML, one per category, with two tab labels that switch
 * which list's container is visible and a toggle that flips Cons.patybeerman_Y between "yes" and
 * the empty string. onCreate builds the views, restores the tab and the toggle from the static
 * Cons fields, and starts GetDataThread. That thread downloads and parses the XML through
 * parseXML2, stores the result in beerMan, and posts message 0 or 1 to handler, which fills
 * ppmostlay and pphotlay on the main thread. Cons.patybeerman records the chosen tab, so reopening
 * the screen shows the same one, and the next button opens Paty0505.
 */
package cn.garmevio.greygoose.paty.bookpaty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.paty.bookpaty.bean.BeerMan;
import cn.garmevio.greygoose.paty.bookpaty.bean.hoter;
import cn.garmevio.greygoose.paty.bookpaty.bean.moster;
import cn.garmevio.greygoose.paty.bookpaty.img.AsyncLoadImageService;
import cn.garmevio.greygoose.paty.bookpaty.net.UrlConnectionUtil;
import cn.garmevio.greygoose.paty.util.Cons;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class Paty0504 extends MuBase {
	private TextView moster;
	private TextView hoter;
	private LinearLayout mosterlay;
	private LinearLayout hoterlay;
	private LinearLayout ppmostlay;
	private LinearLayout pphotlay;
	private ProgressBar pssbar1;
	private ProgressBar pssbar2;
	/**
	 * One loader serves every row; a non-null return from loadBitmap is shown at once, otherwise
	 * the row waits for the ImageCallback.
	 */
	private AsyncLoadImageService asyncImgLoader;
	/**
	 * Holds both lists after a successful fetch; if the fetch throws, the assignment in
	 * GetDataThread never happens and this keeps its previous value.
	 */
	private BeerMan beerMan;
	private ImageView beerman;
	private Button Paty0504next;
	/**
	 * Created with the activity, so messages are handled on the main thread. Message 0 is sent
	 * only after GetDataThread has assigned beerMan, so beerMan is non-null here. Message 1 tells
	 * that the fetch failed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pssbar1.setVisibility(View.GONE);
				pssbar2.setVisibility(View.GONE);
				Toast.makeText(Paty0504.this, "获取数据失败,请检查网络状态", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				pssbar1.setVisibility(View.GONE);
				pssbar2.setVisibility(View.GONE);
				System.out.println("beerMan.getMosters().size();"+beerMan.getMosters().size());
				for (int i = 0; i < beerMan.getMosters().size(); i++) {
				// k is copied into a final local so the callback, which runs later, can look up
				// this row's image URL; that URL was set as vimg's tag, so findViewWithTag finds
				// this row's ImageView if it is still in ppmostlay.
				final int k=i;
					View view = LayoutInflater.from(
							Paty0504.this).inflate(
							R.layout.paty0504a, null);
					ppmostlay.addView(view);
					ImageView vimg = (ImageView) view
							.findViewById(R.id.beerimg);
					TextView tv = (TextView) view
							.findViewById(R.id.beername);
					tv.setText(beerMan.getMosters().get(i).getName());
					// The tag is the lookup key for the callback, so it must equal the URL passed
					// to loadBitmap just below.
					vimg.setTag(beerMan.getMosters().get(i).getImage());
					Bitmap bitmap = asyncImgLoader.loadBitmap(
							beerMan.getMosters().get(i).getImage(),
							new AsyncLoadImageService.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageBitmap,
										String imageUrl) {
									ImageView imageViewByTag = (ImageView) ppmostlay
											.findViewWithTag(beerMan.getMosters().get(k).getImage());
									if (imageViewByTag != null) {
										imageViewByTag
												.setImageBitmap(imageBitmap);
									}
								}
							}, true, false,200);
					if (bitmap != null) {
						vimg.setImageBitmap(bitmap);
					}
				}
				// Same row building as the loop above, but for the hoter list and its container
				// pphotlay.
				for (int i = 0; i < beerMan.getHoters().size(); i++) {
					final int k=i;
					View view = LayoutInflater.from(
							Paty0504.this).inflate(
							R.layout.paty0504a, null);
					pphotlay.addView(view);
					ImageView vimg = (ImageView) view
							.findViewById(R.id.beerimg);
					TextView tv = (TextView) view
							.findViewById(R.id.beername);
					tv.setText(beerMan.getHoters().get(i).getName());
					vimg.setTag(beerMan.getHoters().get(i).getImage());
					Bitmap bitmap = asyncImgLoader.loadBitmap(
							beerMan.getHoters().get(i).getImage(),
							new AsyncLoadImageService.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageBitmap,
										String imageUrl) {
									ImageView imageViewByTag = (ImageView) pphotlay
											.findViewWithTag(beerMan.getHoters().get(k).getImage());
									if (imageViewByTag != null) {
										imageViewByTag
												.setImageBitmap(imageBitmap);
									}
								}
							}, true, false,200);
					if (bitmap != null) {
						vimg.setImageBitmap(bitmap);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paty0504);

		moster = (TextView) findViewById(R.id.paty0504moster);
		hoter = (TextView) findViewById(R.id.paty0504hoter);

		mosterlay = (LinearLayout) findViewById(R.id.paty0504mosterlay);
		hoterlay = (LinearLayout) findViewById(R.id.paty0504hoterlay);
		ppmostlay = (LinearLayout) findViewById(R.id.ppmostlay);
		pphotlay = (LinearLayout) findViewById(R.id.pphotlay);

		asyncImgLoader = new AsyncLoadImageService(this);
		pssbar1 = (ProgressBar) findViewById(R.id.oneprogress1);
		// Both bars stay visible until handler receives message 0 or 1.
		pssbar1.setVisibility(View.VISIBLE);

		pssbar2 = (ProgressBar) findViewById(R.id.oneprogress2);
		pssbar2.setVisibility(View.VISIBLE);

		beerman = (ImageView) findViewById(R.id.beermanselect);
		// Only the exact value "yes" draws the checked image; any other value, including the empty
		// string, draws the unchecked one.
		if (Cons.patybeerman_Y.equals("yes")) {
			beerman.setImageResource(R.drawable.com_btn_checked2x);
		} else {
			beerman.setImageResource(R.drawable.com_btn_check2x);
		}
		// Only "资深调酒师" opens the hoter tab; any other value, including "首席调酒师" stored by the
		// moster tab, opens the moster tab.
		if (Cons.patybeerman.equals("资深调酒师")) {
			moster.setBackgroundResource(R.drawable.left);
			hoter.setBackgroundResource(R.drawable.right_hover);

			mosterlay.setVisibility(View.GONE);
			hoterlay.setVisibility(View.VISIBLE);

			moster.setTextColor(Color.parseColor("#BEBEBE"));
			hoter.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			moster.setBackgroundResource(R.drawable.left_hover);
			hoter.setBackgroundResource(R.drawable.right);

			mosterlay.setVisibility(View.VISIBLE);
			hoterlay.setVisibility(View.GONE);

			moster.setTextColor(Color.parseColor("#FFFFFF"));
			hoter.setTextColor(Color.parseColor("#BEBEBE"));
		}
		beerman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty value switches to "yes" and any other value switches back to empty, so
				// the toggle stays in step with the check in onCreate.
				if (Cons.patybeerman_Y.equals("")) {
					beerman.setImageResource(R.drawable.com_btn_checked2x);
					Cons.patybeerman_Y = "yes";
				} else {
					beerman.setImageResource(R.drawable.com_btn_check2x);
					Cons.patybeerman_Y = "";
				}
			}
		});
		Paty0504next = (Button) findViewById(R.id.paty0504next);
		Paty0504next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Paty0504.this, Paty0505.class);
				startActivity(intent);
			}
		});
		// The fetch runs off the main thread; its results reach the views only through handler, so
		// nothing here may read beerMan.
		new Thread(new GetDataThread()).start();

		moster.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cons.patybeerman = "首席调酒师";
				moster.setBackgroundResource(R.drawable.left_hover);
				hoter.setBackgroundResource(R.drawable.right);

				mosterlay.setVisibility(View.VISIBLE);
				hoterlay.setVisibility(View.GONE);

				moster.setTextColor(Color.parseColor("#FFFFFF"));
				hoter.setTextColor(Color.parseColor("#BEBEBE"));
			}
		});
		hoter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Cons.patybeerman = "资深调酒师";
				moster.setBackgroundResource(R.drawable.left);
				hoter.setBackgroundResource(R.drawable.right_hover);

				mosterlay.setVisibility(View.GONE);
				hoterlay.setVisibility(View.VISIBLE);

				moster.setTextColor(Color.parseColor("#BEBEBE"));
				hoter.setTextColor(Color.parseColor("#FFFFFF"));
			}
		});
	}


	/**
	 * Creates the BeerMan and its two empty lists at START_DOCUMENT, then for each item collects
	 * the category attribute and the id, name and image child texts, and at the item's END_TAG
	 * adds a moster or a hoter chosen by category. An item whose category equals neither string is
	 * added to neither list.
	 */
	public BeerMan parseXML2(InputStream inputStream) throws Exception {
		BeerMan beerMan = null;
		moster m = null;
		hoter h=null;
		String category = null;
		String id = null;
		String name = null;
		String image = null;
		XmlPullParser xmlparser = Xml.newPullParser();
		xmlparser.setInput(inputStream, "UTF-8");
		int evtType = xmlparser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			String tag;
			switch (evtType) {
			case XmlPullParser.START_DOCUMENT:
				beerMan = new BeerMan();
				beerMan.setMosters(new ArrayList<moster>());
				beerMan.setHoters(new ArrayList<hoter>());
				break;
			case XmlPullParser.START_TAG:
				tag = xmlparser.getName();
				if (("item").equals(tag)) {
					category=xmlparser.getAttributeValue(null,"category");
					System.out.println(">>>>>>>>>>"+category);
				}
				// nextText leaves the parser on the child's END_TAG, so the following next() moves
				// past it, and the END_TAG case sees a non-item name and ignores it.
				if ("id".equals(xmlparser.getName())) {
					id = xmlparser.nextText();
					System.out.println(id);
				}
				if ("name".equals(xmlparser.getName())) {
					name = xmlparser.nextText();
					System.out.println(name);
				}
				if ("image".equals(xmlparser.getName())) {
					image = xmlparser.nextText();
					System.out.println(image);
				}
				break;
			case XmlPullParser.END_TAG:
				tag = xmlparser.getName();
				// Example: an item with category "首席调酒师" becomes a moster appended to
				// getMosters(); "资深调酒师" becomes a hoter appended to getHoters().
				if (("item").equals(tag)) {
					if(category.equals("首席调酒师")){
					m = new moster();
					m.setId(id);
					m.setName(name);
					m.setImage(image);
					beerMan.getMosters().add(m);
					}
					if(category.equals("资深调酒师")){
						h = new hoter();
						h.setId(id);
						h.setImage(image);
						h.setName(name);
						beerMan.getHoters().add(h);
						}
					
				}
				break;
			}
			evtType = xmlparser.next();
		}
		inputStream.close();
		return beerMan;

	}

	/**
	 * Any exception from the request or from parsing is caught here and turned into message 1, so
	 * the handler hides the progress bars and shows a toast instead of building rows.
	 */
	class GetDataThread implements Runnable {

		@Override
		public void run() {
			try {
				String url = "http://api.example/grey_goose/get_mixer.php?s=0&l=100";
				InputStream inputStream = UrlConnectionUtil.getRequest(url);
				try {
					beerMan = parseXML2(inputStream);
				} finally {
					inputStream.close();
				}
				// Sent only after beerMan has been assigned, which the message 0 branch of handler
				// relies on.
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		}

	}
}
