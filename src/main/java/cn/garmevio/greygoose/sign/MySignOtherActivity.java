/*
 * Shows one check-in's details and image, and opens its address in Google Maps. onCreate reads the
 * intent extras first and builds the views afterwards, because initControl splits the time taken
 * from the extras. id, lat, log and uid are static so that the static readSignInfoXML can send
 * them. That method therefore depends on getIntentExtra and onResume having run. handler takes
 * login results under message 9412, stores the returned uid and may open UserData.
 */
package cn.garmevio.greygoose.sign;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.net.HttpClientToServer;
import cn.garmevio.greygoose.net.SaxParseService;
import cn.garmevio.greygoose.paty.bookpaty.img.AsyncLoadImageService;
import cn.garmevio.greygoose.sign.models.SignInfo;
import cn.garmevio.greygoose.user.UserData;
import cn.garmevio.greygoose.user.bean.Cons;
import cn.garmevio.greygoose.user.bean.RegisterData;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MySignOtherActivity extends MuBase implements View.OnClickListener
{
	private ImageView mapImage;
	private TextView mName;
	private TextView mDay;
	private TextView mTime;
	private TextView mAddress;
	private TextView mPhone;
	private Button mapBtn;
	private Button signBtn;
	private Button sign_mess_btn;
	private TextView sign_message;
	private RelativeLayout rel_address;
	private RelativeLayout rel_phone;
	private AsyncLoadImageService asynImageDown;
	private String dayStr;
	private String timeStr;
	private String addressStr;
	private String nameStr;
	private String imageStr;
	private String tag;
	private String locationStr;
	private List<Map<String,String>> signInfoList;
	private static String id;
	private ProgressDialog progressDialog;

	private SharedPreferences spuser;
	private static String uid;
	private static String lat;
	private static String log;
	private String phoneStr;
	private ImageView addre_guide_imgView,phone_guide_imgView;
	private PopupWindow popupWind = null;
	private boolean flag = false;
	private PopupWindow loginpw = null;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_sign_other_layout);
		
		 asynImageDown = new AsyncLoadImageService(this);
		 // Must run before initControl, which reads timeStr, nameStr, addressStr and imageStr.
		 getIntentExtra();
		 initControl();
		
	}
	private void initControl() 
	{		
		mName = (TextView) findViewById(R.id.sign_map_name);
		mTime = (TextView) findViewById(R.id.sign_map_time);
		mDay = (TextView) findViewById(R.id.sign_map_day);
		mAddress = (TextView) findViewById(R.id.map_address);
        rel_address = (RelativeLayout) findViewById(R.id.sign_map_address);
        
        
		mapBtn = (Button) findViewById(R.id.sign_map_btn);
		mapBtn.setOnClickListener(this);
		mapImage = (ImageView) findViewById(R.id.sign_map_image);
		// timeStr must hold a day and a time separated by a space. The text before the first space
		// becomes the day and the next part becomes the time; with no space, index 1 throws, and a
		// null time extra also throws.
		String[] day_result = timeStr.split(" ");
				
		String time_str = day_result[1];
		String day_str = day_result[0];
		mName.setText(nameStr);
		mDay.setText(day_str);
		mTime.setText(time_str);
		mAddress.setText("地址： " +addressStr);

		// Builds the phone popup once; it is not shown here.
		showPopupWindow();
		// A non-null return is shown at once. Otherwise a placeholder is set, and the callback
		// fills in the image later if it receives a non-null bitmap.
		Bitmap bitMap = asynImageDown.loadBitmap(imageStr,new AsyncLoadImageService.ImageCallback() {

			@Override
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				if(imageBitmap != null)
				{
					mapImage.setImageBitmap(imageBitmap);
				}	
			}
		},true,false,200
		); 
		if(bitMap != null)
		{
			mapImage.setImageBitmap(bitMap);
		}
		else
		    mapImage.setImageResource(R.drawable.loading120x120);
		rel_address.setOnClickListener(this);
	}
	private void getIntentExtra() 
	{
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
		{
			// Each field stays null when its key is absent. lat and log are also printed to
			// standard output.
			id = bundle.getString("id");
			nameStr = bundle.getString("name");
			timeStr = bundle.getString("time");
			addressStr = bundle.getString("address");
			imageStr = bundle.getString("image");
			lat =bundle.getString("lat");
			log =bundle.getString("long");
			System.out.println("lat"+lat);
			System.out.println("log"+log);
		}
		
	}
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// The address row and the map button both open the map; any other id is ignored.
		case R.id.sign_map_address:
		case R.id.sign_map_btn:
			getGoogleMap(lat,log,addressStr);			
			break;
		}
		
	}

	/*
	 * 구글지도를 열기
	 */
	private void getGoogleMap(String lat, String log, String address)
	{
		// For example, lat "31.2", log "121.4" and addressStr "X" give "geo:31.2,121.4?q=X"; the
		// address is encoded, so a '#' or '&' in it stays part of the query.
		Intent map= new Intent("android.intent.action.VIEW",Uri.parse("geo:"+lat+","+log+"?q="+Uri.encode(addressStr)));		
		map.addFlags(0);	
		// Pins the intent to the Google Maps activity, so no chooser appears. If that app is not
		// installed, startActivity throws ActivityNotFoundException.
		map.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
		startActivity(map);
	}
	@Override
	protected void onResume() {
		super.onResume();
		spuser = getSharedPreferences("GreyUser", MODE_PRIVATE);
		// Reloaded on each resume, so a uid saved after login is picked up when the screen
		// returns.
		uid = spuser.getString("GuserUid", "000");
	}
	/**
	 * Sends the static uid, id, lat and log to the check-in endpoint and blocks on the request. It
	 * returns the message of the first parsed entry, or null when no entry is parsed or the
	 * request or parse throws.
	 */
	public static String readSignInfoXML() 
	{
		String response=null;
		String urlAddress="http://www1.checkin.example/grey_goose/user_check_in.php";

		// get请求
		HttpClientToServer httpGet = new HttpClientToServer();
		SaxParseService sax = new SaxParseService();
		InputStream is = httpGet.doGet(urlAddress,uid,id,lat,log);
		
		try {
			List<SignInfo> datas = sax.getSignInfo(is);
			Iterator<SignInfo> iterator = datas.iterator();
			while (iterator.hasNext())
			{
				SignInfo data = iterator.next();
				response=data.getMessage();
				return response;
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
	}
	
	private void showPopupWindow()
	{
		// 一加载就将这个dialog准备好 
		if (popupWind == null)
		{
			@SuppressWarnings("static-access")
			View view = getLayoutInflater().inflate(R.layout.sign_phone_layout, null);
			// The final true makes the popup focusable, so while it is shown it takes key and
			// touch input.
			popupWind = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			
			TextView phone_number =(TextView) view.findViewById(R.id.phone_number);
			// phoneStr is read when the popup is built, so the text keeps the value it had at that
			// moment.
			phone_number.setText("电话： "+phoneStr);
			
			Button phone_confirm =(Button) view.findViewById(R.id.phone_ok);
			phone_confirm.setOnClickListener(this);
			Button phone_cancel =(Button) view.findViewById(R.id.phone_cancel);
			phone_cancel.setOnClickListener(this);
		}
	}
	
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// Expects msg.obj to be a RegisterData and progressDialog to have been created before
			// the message arrives.
			case 9412:
				RegisterData rd = (RegisterData) msg.obj;
				progressDialog.dismiss();
				if (rd.getPocoId() != null)
					uid = rd.getPocoId();
				// Only the exact message 登录成功 saves uid to preferences, and after that UserData
				// opens unless Cons.ISONLYLogin is set. The toast shows the message and the uid in
				// every case.
				if (rd.getMessage() != null
						&& rd.getMessage().equals("登录成功")) {
					spuser.edit().putString("GuserUid", uid).commit();
					if (!Cons.ISONLYLogin) {
						Intent intent = new Intent(MySignOtherActivity.this,
								UserData.class);
						MySignOtherActivity.this.startActivity(intent);
					}
				}
				Toast.makeText(MySignOtherActivity.this,
						rd.getMessage() + "  " + uid, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
}
