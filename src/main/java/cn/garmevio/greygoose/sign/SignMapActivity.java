/*
 * Shows one venue's details and handles check-in there. Extras from the launching intent fill the
 * labels, image, phone actions and map actions. The sign button opens a login popup when the
 * stored uid is "000"; otherwise it asks GpsLocationUtil for a fix. Results come back through
 * handler: a location fix unregisters the listener and starts a background check-in whose reply
 * (message 1000) appears in an alert, and a login reply (9412) stores the uid, plus the
 * credentials when chosen, in the "GreyUser" preferences. onResume reloads uid and the saved
 * credentials each time the screen returns.
 */
package cn.garmevio.greygoose.sign;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.beer.AsyncLoadImageService;
import cn.garmevio.greygoose.net.HttpClientToServer;
import cn.garmevio.greygoose.net.SaxParseService;
import cn.garmevio.greygoose.sign.models.SignInfo;
import cn.garmevio.greygoose.sign.util.Cons;
import cn.garmevio.greygoose.sign.util.GpsLocationUtil;
import cn.garmevio.greygoose.user.LoginThread;
import cn.garmevio.greygoose.user.UserData;
import cn.garmevio.greygoose.user.UserRegis;
import cn.garmevio.greygoose.user.bean.RegisterData;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SignMapActivity extends MuBase implements View.OnClickListener {
	/**
	 * Static, like lat, log and uid, so these values are shared by every instance of this
	 * activity.
	 */
	private static String id;
	private String locationStr;
	private String nameStr, timeStr, dayStr, addressStr, phoneStr, imageStr,
			tag;
	/**
	 * saveinfo holds the stored "name#password" text read in onResume. saveinfo00 holds the pair
	 * just typed until the login reply decides whether to store it.
	 */
	String saveinfo, saveinfo00;
	private static String lat;
	private static String log;
	private TextView mName, mTime, mDay, mAddress, mPhone;
	private RelativeLayout rel_address, rel_phone;
	private Button signBtn, mapBtn, sign_mess_btn;;
	private ImageView mapImage;
	private PopupWindow popupWind = null;
	/**
	 * flag tracks whether the phone popup is showing. reGPS is set once the user has been sent to
	 * location settings.
	 */
	private boolean flag = false, reGPS = false;
	/**
	 * Whether the login popup's remember box is checked; on a successful login this decides
	 * whether the credentials are stored or cleared.
	 */
	boolean saveflag = false;
	private AsyncLoadImageService asynImageDown;
	private int compressWidth;
	private ImageView addre_guide_imgView, phone_guide_imgView;
	private String log_local;
	private PopupWindow loginpw = null;
	private List<Map<String, String>> signInfoList;
	private static String uid;
	private ProgressDialog progressDialog;
	private TextView sign_message;
	private String lat_local;
	private AlertDialog dialog2;
	private GpsLocationUtil nGpsLocationUtil;
	private SharedPreferences spuser;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The positive button opens location settings and closes the dialog through dialog2,
			// which is why the dialog is kept in a field.
			case Cons.NO_GPS:
				dialog2 = new AlertDialog.Builder(SignMapActivity.this).setTitle("错误")
						.setMessage("没有打开GPS设置,无法获取您的位置信息，现在开启?")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 转到手机设置界面，用户设置GPS
								Intent intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(intent);
								dialog2.dismiss();
								reGPS = true;

							}
						}).show();

				break;
			case Cons.GPS_LOCATION_CHANGE:
				Bundle b = msg.getData();

				// A missing key falls back to 1. These strings are the coordinates that
				// readSignInfoXML sends.
				lat_local = String.valueOf(b.getDouble(Cons.GPS_LAT, 1));
				log_local = String.valueOf(b.getDouble(Cons.GPS_LONG, 1));
				Cons.GPS_LAT_DATA = lat_local;
				Cons.GPS_LON_DATA = log_local;

				Cons.GPS_LAT_DATA = Double.toString(b.getDouble(Cons.GPS_LAT));
				Cons.GPS_LON_DATA = Double.toString(b.getDouble(Cons.GPS_LONG));

				// The listener is removed before the request, so a later fix does not start a
				// second check-in.
				nGpsLocationUtil.unRequestListener();
				// The check-in request runs off the main thread; its reply comes back as 1000.
				new Thread(new Runnable() {
					public void run() {
						handler.obtainMessage(1000, readSignInfoXML()).sendToTarget();
					}
				}).start();

				break;
			case 1000:
				// This is the dialog shown by the sign button's locating branch; it stays open
				// until the check-in reply arrives.
				progressDialog.dismiss();

				new AlertDialog.Builder(SignMapActivity.this).setTitle("温馨提示")
						.setMessage((String) msg.obj)
						.setPositiveButton("确定", null).create().show();

				break;
			// Login reply carrying a RegisterData. The dialog shown when the login started is
			// dismissed first.
			case 9412:
				RegisterData rd = (RegisterData) msg.obj;
				progressDialog.dismiss();

				// uid changes only when the reply carries one. Any message other than exactly
				// "登录成功" resets uid to "000", so the sign button keeps asking for a login.
				if (rd.getPocoId() != null) {
					uid = rd.getPocoId();
				}
				if (rd.getMessage() != null) {
					if (rd.getMessage().equals("登录成功")) {
						spuser.edit().putString("GuserUid", uid).commit();
						// With the box checked, the typed "name#password" pair is kept to prefill
						// the popup next time; with it unchecked, any earlier pair is cleared.
						if(saveflag){
							spuser.edit().putString("SaveInfo", saveinfo00).commit();
						}else{
							spuser.edit().putString("SaveInfo", "").commit();
						}
						// The sign button sets ISONLYLogin to true before it shows the popup, so a
						// login started there stays on this screen instead of opening UserData.
						if (!cn.garmevio.greygoose.user.bean.Cons.ISONLYLogin) {
							Intent intent = new Intent(SignMapActivity.this,
									UserData.class);
							startActivity(intent);
						}

					} else {
						uid = "000";
					}

				}
				Toast.makeText(SignMapActivity.this, rd.getMessage(),
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_map_activity);

		// Width limit for the image loader: 130 dp in pixels, which is 260 at density 2.0.
		compressWidth = dip2px(SignMapActivity.this, 130);
		asynImageDown = new AsyncLoadImageService(SignMapActivity.this, true,
				true, compressWidth);
		// Extras must be read first, because initControl writes them into the views.
		getIntentExtra();
		initControl();

	}

	private void initControl() {
		mName = (TextView) findViewById(R.id.sign_map_name);
		mTime = (TextView) findViewById(R.id.sign_map_time);
		mDay = (TextView) findViewById(R.id.sign_map_day);
		mAddress = (TextView) findViewById(R.id.map_address);
		mPhone = (TextView) findViewById(R.id.map_phone);
		rel_address = (RelativeLayout) findViewById(R.id.sign_map_address);
		rel_phone = (RelativeLayout) findViewById(R.id.sign_map_phone);
		mapBtn = (Button) findViewById(R.id.sign_map_btn);
		mapBtn.setOnClickListener(this);
		signBtn = (Button) findViewById(R.id.sign_btn);
		signBtn.setOnClickListener(this);
		mapImage = (ImageView) findViewById(R.id.sign_map_image);

		mName.setText(nameStr);
		mTime.setText(timeStr);
		mDay.setText(dayStr);
		mAddress.setText(addressStr);
		mPhone.setText("电话： " + phoneStr);

		showPopupWindow();

		// A bitmap returned right away is shown at once. Otherwise the placeholder is shown and
		// the callback sets the image if a non-null bitmap arrives later.
		Bitmap bitMap = asynImageDown.loadBitmap(imageStr,
				new AsyncLoadImageService.ImageCallback() {
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						if (imageBitmap != null) {
							mapImage.setImageBitmap(imageBitmap);
						}
					}
				});
		if (bitMap != null) {
			mapImage.setImageBitmap(bitMap);
		} else {
			mapImage.setImageResource(R.drawable.loading120x120);
		}

		rel_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phoneStr));
				startActivity(intent);

			}
		});
		rel_address.setOnClickListener(this);

	}

	private void getIntentExtra() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
			nameStr = bundle.getString("name");
			timeStr = bundle.getString("time");
			dayStr = bundle.getString("day");
			addressStr = bundle.getString("address");
			phoneStr = bundle.getString("phone");
			imageStr = bundle.getString("image");
			locationStr = bundle.getString("location");
			tag = bundle.getString("tag");
			// The location is "latitude, longitude" split on comma-space: "31.2, 121.4" gives lat
			// "31.2" and log "121.4". A missing "location" extra, or one without ", ", throws
			// here.
			String[] location_result = locationStr.split(", ");
			lat = location_result[0];
			log = location_result[1];
			System.out.println("lat" + lat);
			System.out.println("log" + log);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_map_btn:
			getGoogleMap(lat, log, addressStr);
			break;
		case R.id.sign_map_address:
			getGoogleMap(lat, log, addressStr);
			break;
		// phone_ok and phone_cancel belong to the phone popup built in showPopupWindow, which
		// sends its clicks here.
		case R.id.phone_ok:
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + phoneStr));
			startActivity(intent);
			break;
		case R.id.phone_cancel:
			// flag is reset along with the dismissal so that openMenu's toggle stays in step.
			popupWind.dismiss();
			popupWind.setFocusable(false);
			flag = false;
			break;
		case R.id.sign_btn:
			// not logged in: show the login popup first
			if (uid.equals("000")) {
				// Marks the coming login as popup-only, so the 9412 branch does not open UserData.
				cn.garmevio.greygoose.user.bean.Cons.ISONLYLogin = true;
				View view = getLayoutInflater()
						.inflate(R.layout.userlogin_popup, null);
				final EditText na = (EditText) view
						.findViewById(R.id.login_username);
				final EditText ps = (EditText) view.findViewById(R.id.login_ps);
				final ImageView save = (ImageView) view
						.findViewById(R.id.saveuser);

				// The split limit of 2 keeps any later '#' in the password, so "u#p#q" gives "u"
				// and "p#q". The box starts checked when saved data exists.
				if (!saveinfo.equals("")) {
					String ss[] = saveinfo.split("#", 2);
					na.setText(ss[0]);
					ps.setText(ss[1]);

					save.setImageResource(R.drawable.com_btn_checked2x);
					saveflag = true;
				}
				save.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!saveflag) {
							save.setImageResource(R.drawable.com_btn_checked2x);
							saveflag = true;
						} else {
							save.setImageResource(R.drawable.com_btn_check2x);
							saveflag = false;
						}
					}
				});

				Button login = (Button) view.findViewById(R.id.userloginbtn);
				login.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String na0 = na.getText().toString();
						String ps0 = ps.getText().toString();
						if (na0.equals("")) {
							Toast.makeText(SignMapActivity.this, "请输入用户名",
									Toast.LENGTH_SHORT).show();
						} else if (ps0.equals("")) {
							Toast.makeText(SignMapActivity.this, "请输入密码",
									Toast.LENGTH_SHORT).show();
						} else {
							// Held until the reply arrives, and stored only if the box is still
							// checked when the login succeeds.
							saveinfo00=na0+"#"+ps0;
							progressDialog = ProgressDialog.show(
									SignMapActivity.this, null, "登录中...", true);
							// The thread is given handler, whose 9412 branch handles the
							// RegisterData reply. The popup closes while the request runs.
							new Thread(new LoginThread(na0, ps0, handler))
									.start();
							if (loginpw != null) {
								loginpw.dismiss();

							}
						}
					}
				});

				ImageView clo = (ImageView) view
						.findViewById(R.id.userloginpopupclose);
				clo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (loginpw != null) {
							loginpw.dismiss();

						}

					}
				});

				Button regisbtn = (Button) view.findViewById(R.id.userregisbtn);
				regisbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SignMapActivity.this,
								UserRegis.class);
						startActivity(intent);

						if (loginpw != null) {
							loginpw.dismiss();

						}

					}
				});
				// The popup is focusable so that its two text fields can take key input.
				loginpw = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);

				loginpw.showAtLocation(signBtn, Gravity.CENTER, 0, 0);
				break;
			} else {
				// Cancelable, so the user can leave the wait. Both the fix and the check-in reply
				// arrive on handler.
				progressDialog = ProgressDialog.show(this, null, "定位中...", true);
				progressDialog.setCancelable(true);
				nGpsLocationUtil = GpsLocationUtil.getInstance(SignMapActivity.this);
				nGpsLocationUtil.getLocation(handler);
			}

		}

	}

	private void getGoogleMap(String lat, String log, String address) {
		try {
			// When the maps app is installed, a geo URI with the coordinates and the encoded
			// address as query is sent to that app's activity. Otherwise a web maps URL with only
			// the coordinates opens in whatever handles it.
			if (checkGoogleMap()) {
				Intent map = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("geo:"
								+ lat
								+ ","
								+ log
								+ "?q="
								+ Uri.encode(address)));
				map.addFlags(0);
				map.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				startActivity(map);
			} else {
				Intent it = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
								+ lat + "," + log));
				it.addFlags(0);
				startActivity(it);

			}

		} catch (Exception e) {
			// Any failure, such as no activity being able to handle the intent, ends in a toast
			// instead of a crash.
			Toast.makeText(this, "获取地理信息出错", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read on every resume, so a login or registration done on another screen takes effect
		// when this one returns. uid defaults to "000" and saveinfo to an empty string.
		spuser = getSharedPreferences("GreyUser", Context.MODE_PRIVATE);
		uid = spuser.getString("GuserUid", "000");
		saveinfo = spuser.getString("SaveInfo", "");

	}

	// 解析xml数据
	public String readSignInfoXML() {
		String urlAddress = "http://checkin.example/api/user_check_in.php";
		HttpClientToServer httpGet = new HttpClientToServer();
		SaxParseService sax = new SaxParseService();
		// Sends uid, the venue id and the fix from the GPS branch. This runs on the background
		// thread started there.
		InputStream is = httpGet.doGet(urlAddress, uid, id, lat_local, log_local);

		try {
			// Only the first parsed entry's message is returned. An empty list or an exception
			// while parsing falls through to the failure text below.
			List<SignInfo> datas = sax.getSignInfo(is);

			Iterator<SignInfo> iterator = datas.iterator();
			while (iterator.hasNext()) {

				SignInfo data = iterator.next();

				return data.getMessage();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "签到失败,请检查网络状态";
	}

	// 创建电话的弹窗
	private void showPopupWindow() {
		// Built only once; later calls keep the first popup and its phone text.
		if (popupWind == null) {

			View view = getLayoutInflater().inflate(R.layout.sign_phone_layout,
					null);
			popupWind = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			TextView phone_number = (TextView) view
					.findViewById(R.id.phone_number);
			phone_number.setText("电话： " + phoneStr);
			Button phone_confirm = (Button) view.findViewById(R.id.phone_ok);
			phone_confirm.setOnClickListener(this);
			Button phone_cancel = (Button) view.findViewById(R.id.phone_cancel);
			phone_cancel.setOnClickListener(this);

		}
	}

	/**
	 * Toggles the phone popup: shows it at the bottom, anchored to the phone row, or dismisses it,
	 * with flag recording which state it is in.
	 */
	private void openMenu() {
		if (!flag) {
			popupWind.showAtLocation(rel_phone, Gravity.BOTTOM, 0, 0);
			popupWind.setFocusable(true);
			popupWind.update();
			flag = true;
		} else {
			popupWind.dismiss();
			popupWind.setFocusable(false);
			flag = false;
		}
	}

	// 检测是否安装google地图
	protected boolean checkGoogleMap() {
		// Scans the installed packages for the maps package name, skipping entries whose
		// versionName is null.
		boolean isInstallGMap = false;
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (p.versionName == null) {
				continue;
			}
			if ("com.google.android.apps.maps".equals(p.packageName)) {
				isInstallGMap = true;
				break;
			}
		}
		return isInstallGMap;

	}

	private int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 130 dp at density 0.75 is
		// 97.5, and 97.5 + 0.5 = 98.
		return (int) (dipValue * scale + 0.5f);
	}

}
