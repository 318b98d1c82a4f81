/*
 * Shows the photos of one moment entry in a NavigateGallery and lets the user share the photo on
 * screen. The "listposition" extra indexes WonderfulMomentActivity.myList for the title and
 * WonderfulMomentActivity.datas for the images, and the gallery opens at
 * MomentListAdapter.mGridPos. onResume loads the stored uid and the saved login text, and the
 * share button depends on both. When uid is still "000", the share button opens a login popup
 * whose LoginThread reports back to handler, and handler stores the result. Otherwise the share
 * button copies the current image to external storage and opens a share popup; its email and
 * WeiboActivity options all read that copied path.
 */
package cn.garmevio.greygoose.wonderfulmoment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.bookcard.shard.WeiboActivity;
import cn.garmevio.greygoose.paty.bookpaty.img.DownloadImage;
import cn.garmevio.greygoose.user.LoginThread;
import cn.garmevio.greygoose.user.UserData;
import cn.garmevio.greygoose.user.UserRegis;
import cn.garmevio.greygoose.user.bean.Cons;
import cn.garmevio.greygoose.user.bean.RegisterData;
import cn.garmevio.greygoose.wonderfulmoment.adapter.GridAdapter;
import cn.garmevio.greygoose.wonderfulmoment.adapter.MomentListAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class MomentGridActivity extends MuBase {
	private ListView listView;
	private FrameLayout mFrame;
	private NavigateGallery momentGallery;
	private TextView mName;
	public static final int MESSAGE_TAG = 10;
	private Button mShare;
	/**
	 * Set on every gallery tap but not read anywhere else in this class.
	 */
	private int gallPos;
	/**
	 * Index of the entry in WonderfulMomentActivity.myList and datas; stays 0 when the intent
	 * carries no extras.
	 */
	private int listPos;// 记录gallery父条目排放的顺序
	private boolean isVisible = true;// 当前界面的up和down条状态
	private PopupWindow pw = null;
	/**
	 * Rebuilt on every share tap while no user is logged in; login, close and register each
	 * dismiss it.
	 */
	private PopupWindow loginpw = null;// 点击分享后弹出的登陆框
	private ProgressDialog progressDialog;
	/**
	 * Also set to true when a saved login is pre-filled, so handler keeps the saved text unless
	 * the user unticks the box.
	 */
	boolean saveflag = false;// 是否保存用户信息
	private SharedPreferences spuser;
	/**
	 * "000" means no logged-in user. handler replaces it with the returned id, and sets it back to
	 * "000" when a login fails.
	 */
	String uid;
	/**
	 * Saved login as "name#password", or "" when nothing is saved.
	 */
	String saveinfo;
	/**
	 * Text typed at the last login attempt; handler writes it to SaveInfo only when that login
	 * succeeds.
	 */
	String saveinfo00;
	/**
	 * Path of the copy made on the last share tap; the share popup's buttons read it when they are
	 * clicked.
	 */
	private String sharefilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moment_big_layout);
		// Has to run before the title and adapter below read listPos.
		getBundleExtra();
		mFrame = (FrameLayout) findViewById(R.id.fram_top);
		mName = (TextView) findViewById(R.id.big_grid_name);
		mShare = (Button) findViewById(R.id.moment_share);
		String name = WonderfulMomentActivity.myList.get(listPos).get("title");
		mName.setText(name);
		momentGallery = (NavigateGallery) findViewById(R.id.moment_gallery);

		GridAdapter gridAdapter = new GridAdapter(this,
				WonderfulMomentActivity.datas, listPos);
		momentGallery.setAdapter(gridAdapter);
		// Opens on the picture that was chosen in the grid of the list screen.
		momentGallery.setSelection(MomentListAdapter.mGridPos);
		// 点击gallery时显示或隐藏顶部栏和标题
		momentGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap shows or hides the top bar and title together, and isVisible remembers
				// which state is on screen.
				gallPos = position;
				if (isVisible) {
					mFrame.setVisibility(View.INVISIBLE);
					mName.setVisibility(View.GONE);
					isVisible = false;
				} else {
					mFrame.setVisibility(View.VISIBLE);
					mName.setVisibility(View.VISIBLE);
					isVisible = true;

				}

			}
		});

		mShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
			

				// "000" is the default that onResume reads when no user is logged in, so sharing
				// asks for a login first.
				if(uid.equals("000")){
					// With this set, a successful login only stores the user and stays on this
					// screen instead of opening UserData.
					Cons.ISONLYLogin=true;
					LayoutInflater layoutInflater = getLayoutInflater();
					View view = layoutInflater.inflate(
							R.layout.userlogin_popup, null);
					final EditText na = (EditText) view
							.findViewById(R.id.login_username);// 输入用户名的文本控件
					final EditText ps = (EditText) view
							.findViewById(R.id.login_ps);// 输入密码的文本控件
					final ImageView save = (ImageView) view
							.findViewById(R.id.saveuser);// 保存用户信息的按钮
					// The split limit of 2 keeps any '#' inside the password: "amy#a#b" fills name
					// "amy" and password "a#b".
					if (!saveinfo.equals("")) {
						String[] ss = saveinfo.split("#", 2);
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

					Button login = (Button) view
							.findViewById(R.id.userloginbtn);// 登录按钮
					login.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String na0 = na.getText().toString();
							String ps0 = ps.getText().toString();
							if (na0.equals("")) {
								Toast.makeText(MomentGridActivity.this,
										"请输入用户名", Toast.LENGTH_SHORT).show();
							} else if (ps0.equals("")) {
								Toast.makeText(MomentGridActivity.this, "请输入密码",
										Toast.LENGTH_SHORT).show();
							} else {
								// Kept aside until handler learns whether the login succeeded.
								saveinfo00 = na0 + "#" + ps0;
								progressDialog = ProgressDialog.show(
										MomentGridActivity.this, null,
										"登录中...", true);
								// LoginThread reports to handler, which closes the progress
								// dialog; the popup is closed at once and the dialog stays up
								// until the result arrives.
								new Thread(new LoginThread(na0, ps0, handler))
										.start();
								if (loginpw != null) {
									loginpw.dismiss();
								}

							}

						}
					});
					ImageView clo = (ImageView) view
							.findViewById(R.id.userloginpopupclose);// 登陆框关闭按钮
					clo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (loginpw != null) {
								loginpw.dismiss();
							}

						}
					});

					Button regisbtn = (Button) view
							.findViewById(R.id.userregisbtn);// 注册界面按钮
					regisbtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MomentGridActivity.this,
									UserRegis.class);
							startActivity(intent);
							if (loginpw != null) {
								loginpw.dismiss();
							}
						}
					});
					// A focusable popup, so the EditTexts can take keyboard input.
					loginpw = new PopupWindow(view,
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, true);
					loginpw.showAtLocation(mShare, Gravity.CENTER, 0, 0);
				

				}else{
					//将当前图片先存到本地
					String sharefileUrl=WonderfulMomentActivity.datas.get(listPos)
							.getImage().get(momentGallery.getSelectedItemPosition());
					
							// Downloads the image at the selected gallery position and copies the
							// file at the returned path into the Silverwing folder on external
							// storage. The file name is the first 10 digits of the current time in
							// milliseconds, which is the time in whole seconds, so two shares in
							// the same second write the same file. Any exception is only printed,
							// and the share popup still opens.
							try {
								DownloadImage downloadImage = new DownloadImage(
										MomentGridActivity.this, "");
								String localPath=downloadImage.download(sharefileUrl);
								// 获取图片名称
								sharefilePath = Environment
										.getExternalStorageDirectory().toString()
										+ File.separator
										+ "Silverwing"
										+ File.separator
										+ String.valueOf(System.currentTimeMillis())
												.substring(0, 10) + ".jpg";

								// createFile only makes the missing parent folders; createNewFile
								// then makes the empty file before it is written.
								File fileOutName = createFile(sharefilePath);
								fileOutName.createNewFile();
								FileInputStream fileInputStream = new FileInputStream(
										new File(localPath));
								FileOutputStream outputStream = new FileOutputStream(
										fileOutName);
								byte[] buff = new byte[1024];
								int readed;
								// Copies in 1 KB chunks; read returns -1 at end of file, and with
								// a 1024-byte buffer it never returns 0, so the loop ends there.
								while ((readed = fileInputStream.read(buff)) > 0) {
									outputStream.write(buff, 0, readed);
								}
								outputStream.flush();
								fileInputStream.close();
								outputStream.close();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						
				
					
					
					// The share popup is built once and reused; its listeners read sharefilePath
					// when clicked, so they always get the latest copy.
					if (pw == null) {
						LayoutInflater layoutInflater = getLayoutInflater();
						View view = layoutInflater.inflate(
								R.layout.bookcard03_popupmenu_fx, null);
						final Button emain = (Button) view
								.findViewById(R.id.bookcardemail_m);
						emain.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										Intent.ACTION_SEND);
								intent.putExtra(Intent.EXTRA_SUBJECT, "发送图片");
								String content = "来自Silverwing android客户端";
						
								intent.putExtra(Intent.EXTRA_TEXT, content);
								try {
									// Attaches the file only when external storage is mounted;
									// otherwise nothing is sent and the popup stays open.
									if (Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {
										intent.putExtra(
												Intent.EXTRA_STREAM,
												Uri.fromFile(new File(sharefilePath)));
										// A generic binary type, so the chooser lists any app that
										// accepts a file.
										intent.setType("application/octet-stream");
										startActivity(Intent.createChooser(intent,
												"choose"));
										if (pw.isShowing()) {
											pw.dismiss();
										}
										
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								

							}
						});

						// 新浪微博
						final Button sina = (Button) view
								.findViewById(R.id.bookcardsina);
						sina.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 微博分享
							
								Intent intent = new Intent(
										MomentGridActivity.this,
										WeiboActivity.class);
								// WeiboActivity receives the local image path, the fixed post text
								// and the "Weibotpye" value; the QQ button below differs only in
								// that value.
								intent.putExtra("Shardpath",
										sharefilePath);// 图片的本地路径
								// 分享的内容
								intent.putExtra("Wen_an",
										"我正在使用Android版#银翼 Party Producer#流连于电影节、开幕式"
												+ "等各大盛典的精彩瞬间。#银翼#"
												+ "高雅、细致、华润，"
												+ "被公认为世界上最美味的伏特加。");
								intent.putExtra("Weibotpye", "sina");
								startActivity(intent);

							}
						});

						// QQ

						final Button qq = (Button) view
								.findViewById(R.id.bookcardqq);
						qq.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										MomentGridActivity.this,
										WeiboActivity.class);
								intent.putExtra("Shardpath",
										sharefilePath);// 图片的本地路径
								// 分享的内容
								intent.putExtra("Wen_an",
										"我正在使用Android版#银翼 Party Producer#流连于电影节、开幕式"
												+ "等各大盛典的精彩瞬间。#银翼#"
												+ "高雅、细致、华润，"
												+ "被公认为世界上最美味的伏特加。");
								intent.putExtra("Weibotpye", "qq");
								startActivity(intent);

							}
						});
						// 取消

						final Button qx = (Button) view.findViewById(R.id.qx_m);
						qx.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (pw.isShowing()) {
									pw.dismiss();
								}
							}

						});

						// Full width and focusable; shown at the bottom of the screen on every
						// share tap.
						pw = new PopupWindow(view, LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT, true);
					}

					pw.showAtLocation(mShare, Gravity.BOTTOM, 0, 0);

				
				}

			}
		});
	}

	/**
	 * getInt returns 0 when "listposition" is absent, so a missing key opens the first entry.
	 */
	private void getBundleExtra() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			listPos = bundle.getInt("listposition");
		}

	}

	/**
	 * Runs before any click can happen and again each time the screen comes back, so a uid or
	 * saved login stored while another screen was in front is used here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		spuser = MomentGridActivity.this.getSharedPreferences("GreyUser", MODE_PRIVATE);
		uid = spuser.getString("GuserUid", "000");
		saveinfo = spuser.getString("SaveInfo", "");
	}

	/**
	 * Created on the main thread, so results posted by LoginThread can update dialogs, toasts and
	 * prefs directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 登陆结果
			switch (msg.what) {
			// Message code 9412 carries the RegisterData from LoginThread.
			case 9412:
				RegisterData rd = (RegisterData) msg.obj;
				progressDialog.dismiss();
				// Without a returned id, uid keeps its old value.
				if (rd.getPocoId() != null) {
					uid = rd.getPocoId();
				}
				if (rd.getMessage() != null) {
					// Success is decided only by this exact message text; any other message counts
					// as a failure.
					if (rd.getMessage().equals("登录成功")) {
						// Storing the id here means the next share tap, and later onResume calls,
						// skip the login popup.
						spuser.edit().putString("GuserUid", uid).commit();
						// Unticked saves clear any earlier SaveInfo, so stale credentials are not
						// pre-filled next time.
						if (saveflag) {

							spuser.edit().putString("SaveInfo", saveinfo00)
									.commit();

						} else {
							spuser.edit().putString("SaveInfo", "").commit();

						}

						if (!Cons.ISONLYLogin) {

							Intent intent = new Intent(MomentGridActivity.this,
									UserData.class);
							startActivity(intent);

						}

					} else {
						// Any other message puts uid back to "000", so the next share tap asks for
						// a login again.
						uid = "000";
					}
				}
				// Shows the server message in every case, success or failure.
				Toast.makeText(MomentGridActivity.this, rd.getMessage(),
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 创建文件
	 * 
	 * @param fileUrl
	 *            文件的路径
	 * @return 此路径的File
	 */
	public static File createFile(String fileUrl) {
		// Builds the File and creates every missing parent folder, but not the file itself. For
		// "/x/Silverwing/1.jpg" it takes the parent "/x/Silverwing"; if that is missing, it
		// recurses on the parent first and then runs mkdirs on it. The recursion stops at the
		// first folder that already exists.
		File file = new File(fileUrl);
		File parent = new File(file.getAbsolutePath().substring(0,
				file.getAbsolutePath().lastIndexOf(File.separator)));
		if (!parent.exists()) {
			createFile(parent.getPath());
			System.out.println(parent.toString());
			parent.mkdirs();
		}
		return file;
	}

}
