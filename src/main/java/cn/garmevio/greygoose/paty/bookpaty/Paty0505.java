/*
 * Lets the user either type a venue or pick one from a grid of venues fetched for one of two
 * cities, storing the choice in static Cons fields shared with other screens. onCreate maps
 * Cons.patyCity to the code curCity ("bj" for "北京", otherwise "sh"), sets up the grid adapter over
 * listplace, and restores the tab from Cons.patyPlaceType. GetDataFromNET downloads a city's list
 * on a worker thread, parses it with parseXML2 into listplacesh or listplacebj, and posts message
 * 1 or 2. handler then copies that cached list into listplace and refreshes the adapter if its
 * city is still current. The city dialog reuses a non-empty cached list or starts a new fetch, and
 * the next button opens a popup leading to Paty0507 or Paty0506.
 */
package cn.garmevio.greygoose.paty.bookpaty;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.paty.bookpaty.bean.Patyplace;
import cn.garmevio.greygoose.paty.bookpaty.img.AsyncLoadImageService;
import cn.garmevio.greygoose.paty.bookpaty.net.UrlConnectionUtil;
import cn.garmevio.greygoose.paty.util.Cons;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Venue screen. Cons.patyPlaceType "1" means a place typed by the user, and "2" means one picked
 * from the list fetched for the current city.
 */
public class Paty0505 extends MuBase {
	private TextView paty0505forplace;
	private TextView paty0505myplace;
	/**
	 * listplace is the one list handed to this adapter, so handler refills it in place with clear
	 * and addAll and then calls notifyDataSetChanged instead of assigning a new list.
	 */
	private Paty0505Adapter adapter;
	private List<Patyplace> listplace;
	/**
	 * Per-city caches, written by the worker thread and read on the main thread by handler and
	 * showListDialog; each is null until that city's first fetch succeeds.
	 */
	private List<Patyplace> listplacesh;
	private List<Patyplace> listplacebj;
	private LinearLayout progressLayout;
	private GridView gridview;
	private AsyncLoadImageService asyncImgLoader;
	private EditText myplaceet;
	private PopupWindow pw = null;
	/**
	 * Built on the first tap of the next button and reused on later taps.
	 */
	private PopupWindow pw2 = null;
	private Button paty0505next;
	LinearLayout paty0505myplacelay;
	LinearLayout paty0505forplacelay;
	RelativeLayout citylay;
	TextView paty0505city;
	/**
	 * Makes the first fetch start once, whether from onCreate with type "2" or from the first tap
	 * on the list tab; after that only the city dialog starts fetches.
	 */
	private boolean onlydw=true;
	/**
	 * Holds "sh" or "bj"; it becomes the city parameter of the request and is the value handler
	 * compares against to drop results for a city that is no longer chosen.
	 */
	private String curCity="sh";
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressLayout.setVisibility(View.GONE);
				listplace.addAll(listplacesh);
				break;
			case 1:
				// A late result for a city that is no longer chosen leaves the grid alone.
				if (!curCity.equals("sh")) {
					break;
				}
				progressLayout.setVisibility(View.GONE);
				listplace.clear();
				listplace.addAll(listplacesh);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				if (!curCity.equals("bj")) {
					break;
				}
				progressLayout.setVisibility(View.GONE);
				listplace.clear();
				listplace.addAll(listplacebj);
				adapter.notifyDataSetChanged();
				break;
			// A failed fetch for either city hides the progress layout without checking curCity,
			// and leaves both caches as they were.
			case 3:
				progressLayout.setVisibility(View.GONE);
				Toast.makeText(Paty0505.this, "获取数据失败,请检查网络状态", Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paty0505);
		paty0505myplace = (TextView) findViewById(R.id.paty0505myplace);
		paty0505forplace = (TextView) findViewById(R.id.paty0505forplace);
		paty0505myplacelay = (LinearLayout) findViewById(R.id.paty0505myplacelay);
		paty0505forplacelay = (LinearLayout) findViewById(R.id.paty0505forplacelay);
		progressLayout = (LinearLayout) findViewById(R.id.progressbar);
		progressLayout.setVisibility(View.VISIBLE);

		myplaceet = (EditText) findViewById(R.id.myplaceet);
		paty0505city = (TextView) findViewById(R.id.paty0505city);
		
		citylay=(RelativeLayout) findViewById(R.id.citylay);
		
		paty0505city.setText(Cons.patyCity);
		// Any city name other than "北京" keeps the default "sh".
		if(Cons.patyCity.equals("北京")){
			curCity="bj";
		}
		gridview = (GridView) findViewById(R.id.paty0505gridview);
		asyncImgLoader = new AsyncLoadImageService(this);
		listplace = new ArrayList<Patyplace>();
		adapter = new Paty0505Adapter(this, listplace,gridview,
				asyncImgLoader);
		gridview.setAdapter(adapter);
		paty0505next = (Button) findViewById(R.id.paty0505next);

		// Type "2" opens the list tab and starts the fetch; any other value opens the typed-place
		// tab with Cons.patyPlace filled into the text field.
		if (Cons.patyPlaceType.equals("2")) {
			paty0505myplace.setBackgroundResource(R.drawable.left);
			paty0505forplace.setBackgroundResource(R.drawable.right_hover);

			paty0505forplacelay.setVisibility(View.VISIBLE);
			paty0505myplacelay.setVisibility(View.GONE);

			paty0505myplace.setTextColor(Color.parseColor("#BEBEBE"));
			paty0505forplace.setTextColor(Color.parseColor("#FFFFFF"));
			if(onlydw){
			new Thread(new GetDataFromNET(curCity)).start();
			onlydw=false;
			}
		} else {
			paty0505myplace.setBackgroundResource(R.drawable.left_hover);
			paty0505forplace.setBackgroundResource(R.drawable.right);

			paty0505myplacelay.setVisibility(View.VISIBLE);
			paty0505forplacelay.setVisibility(View.GONE);

			paty0505myplace.setTextColor(Color.parseColor("#FFFFFF"));
			paty0505forplace.setTextColor(Color.parseColor("#BEBEBE"));
			myplaceet.setText(Cons.patyPlace);
		}

		paty0505next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text field is copied into Cons.patyPlace only for type "1"; for any other
				// type the value is left as it is.
				if(Cons.patyPlaceType.equals("1")){
					Cons.patyPlace = myplaceet.getText().toString();
				}
				if (pw2 == null) {
					final View view = getLayoutInflater().inflate(
							R.layout.paty0505sure_popup, null);
					Button n1 = (Button) view.findViewById(R.id.paty0505sure);
					n1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (pw2.isShowing()) {
								pw2.dismiss();
							}
							Intent intent = new Intent(Paty0505.this,
									Paty0507.class);
							startActivity(intent);
						}
					});
					Button n2 = (Button) view.findViewById(R.id.paty0505comtinu);
					n2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (pw2.isShowing()) {
								pw2.dismiss();
							}
							Intent intent = new Intent(Paty0505.this,
									Paty0506.class);
							startActivity(intent);
						}
					});
					// The popup is focusable, and both buttons dismiss it before starting the next
					// activity.
					pw2 = new PopupWindow(view,
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, true);
				}
				pw2.showAtLocation(myplaceet, Gravity.CENTER, 0, 0);
			}
		});

		paty0505myplace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Switching to the typed tab leaves Cons.patyPlace and the text field unchanged;
				// the text is read only when next is tapped.
				Cons.patyPlaceType = "1";
				paty0505myplace.setBackgroundResource(R.drawable.left_hover);
				paty0505forplace.setBackgroundResource(R.drawable.right);

				paty0505myplacelay.setVisibility(View.VISIBLE);
				paty0505forplacelay.setVisibility(View.GONE);

				paty0505myplace.setTextColor(Color.parseColor("#FFFFFF"));
				paty0505forplace.setTextColor(Color.parseColor("#BEBEBE"));
			}
		});
		paty0505forplace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the place here means a value typed earlier is not kept as the choice
				// once the list tab is picked.
				Cons.patyPlace = "";
				Cons.patyPlaceType = "2";
				paty0505myplace.setBackgroundResource(R.drawable.left);
				paty0505forplace.setBackgroundResource(R.drawable.right_hover);

				paty0505forplacelay.setVisibility(View.VISIBLE);
				paty0505myplacelay.setVisibility(View.GONE);

				paty0505myplace.setTextColor(Color.parseColor("#BEBEBE"));
				paty0505forplace.setTextColor(Color.parseColor("#FFFFFF"));

if(onlydw){
	new Thread(new GetDataFromNET(curCity)).start();
	onlydw=false;
	}
			}
		});
		citylay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListDialog();
			}
		});
	}

	/**
	 * An empty response gives an empty list. Fields are cleared at each place, so a place missing
	 * a tag has null for it.
	 */
	public List<Patyplace> parseXML2(InputStream inputStream) throws Exception {
		List<Patyplace> listplace = new ArrayList<Patyplace>();
		Patyplace patyplace = null;
		String price = null;
		String address = null;
		String name = null;
		String image = null;
		XmlPullParser xmlparser = Xml.newPullParser();
		xmlparser.setInput(inputStream, "UTF-8");
		int evtType = xmlparser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			String tag;
			switch (evtType) {
			case XmlPullParser.START_TAG:
				if ("place".equals(xmlparser.getName())) {
					price = null;
					address = null;
					name = null;
					image = null;
				}
				if ("price".equals(xmlparser.getName())) {
					price = xmlparser.nextText();
				}
				if ("address".equals(xmlparser.getName())) {
					address = xmlparser.nextText();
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
				// A place is added at its closing tag using the values gathered since its opening
				// tag, e.g. a place with only name and image gives null price and address.
				if (("place").equals(tag)) {
				
						patyplace = new Patyplace();
						patyplace.setAddress(address);
						patyplace.setImage(image);
						patyplace.setPrice(price);
						patyplace.setName(name);
						listplace.add(patyplace);
					

				}
				break;
			}
			evtType = xmlparser.next();

		}
		inputStream.close();
		return listplace;
	}

	/**
	 * The city code is fixed at construction, so a later change to curCity cannot change which
	 * cache this fetch writes or which message it sends.
	 */
	class GetDataFromNET implements Runnable {
		String city;
		public GetDataFromNET(String city){
			
			this.city=city;
			
		}
		@Override
		public void run() {
			try {
				String u0="http://api.example/grey_goose/get_party_place.php?city=#a&s=0&l=100";
				// The "#a" placeholder is replaced by the code, so "bj" gives a request ending in
				// city=bj&s=0&l=100.
				String u1=u0.replace("#a", city);
				InputStream inputStream = UrlConnectionUtil
						.getRequest(u1);
				
				// Any code other than "sh" is stored as listplacebj and reported with message 2.
				if(city.equals("sh")){
					listplacesh = parseXML2(inputStream);
					
					handler.sendEmptyMessage(1);
				}else{
					listplacebj = parseXML2(inputStream);
					
					handler.sendEmptyMessage(2);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}
		}
	}
	/**
	 * Item index 0 selects "上海" with code "sh" and index 1 selects "北京" with code "bj"; curCity is
	 * set before the message is sent so the handler's city check passes for the chosen city.
	 */
	private void showListDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(Paty0505.this);
		final String[] s =new String[] {"上海","北京"} ;

		builder.setTitle("请选择城市");
		builder.setItems(s, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(which==0){
					paty0505city.setText("上海");
					Cons.patyCity="上海";
					curCity="sh";
					// A non-empty cached list is replayed through message 1 instead of being
					// fetched again; an empty list counts as missing and triggers a new fetch.
					if(listplacesh!=null&&listplacesh.size()!=0){
						handler.sendEmptyMessage(1);
					}else{
					new Thread(new GetDataFromNET("sh")).start();
					}
				}
				if(which==1){
					curCity="bj";
					paty0505city.setText("北京");
					Cons.patyCity="北京";
					if(listplacebj!=null&&listplacebj.size()!=0){
						handler.sendEmptyMessage(2);
					}else{
					new Thread(new GetDataFromNET("bj")).start();
					}
				}
				
				
			}
		});

		builder.create().show();
	}
}
