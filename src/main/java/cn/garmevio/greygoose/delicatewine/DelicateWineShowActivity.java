/*
 * Shows one drink recipe (name, ingredients, method and a picture) taken from the launching
 * Intent's extras, and lets the user share it by email or to the sina and qq Weibo screens. The
 * share button first checks the user id that onResume reads from the GreyUser preferences. The
 * default "000" opens a login popup: LoginThread reports back through handler, which stores the
 * new id and the optional saved name#password pair. Otherwise the full image is downloaded once
 * and copied under Greygoose on external storage, and that copy's path is handed to every share
 * target.
 */
package cn.garmevio.greygoose.delicatewine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.beer.AsyncLoadImageService;
import cn.garmevio.greygoose.beer.AsyncLoadImageService.ImageCallback;
import cn.garmevio.greygoose.bookcard.shard.WeiboActivity;
import cn.garmevio.greygoose.paty.bookpaty.img.DownloadImage;
import cn.garmevio.greygoose.user.LoginThread;
import cn.garmevio.greygoose.user.UserData;
import cn.garmevio.greygoose.user.UserRegis;
import cn.garmevio.greygoose.user.bean.Cons;
import cn.garmevio.greygoose.user.bean.RegisterData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DelicateWineShowActivity extends MuBase{

	private ImageView imageView;
	private TextView mName;
	private TextView mMaterial;
	private TextView mMethod;
	private Button mShareBtn;
	
	private AsyncLoadImageService asyncImagDown;
	private String nameStr;
	private String materialStr;
	private String methodStr;
	private String localUrl;
	private String simageStr;
	private String imageStr;
	private PopupWindow loginpw=null;
	private int compressWidth;
	private String sharefilePath;
	private PopupWindow pw=null;
	private ProgressDialog progressDialog;
	private SharedPreferences spuser;
	String uid;
	String saveinfo;
	String saveinfo00;
	boolean saveflag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delicate_wine_show);
		init();
		// 130 dp converted to pixels, used as the target width given to the image loader.
		compressWidth = dip2px(this, 130);
		asyncImagDown = new AsyncLoadImageService(this, true, true, compressWidth);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
		  nameStr = bundle.getString("name");
		  materialStr = bundle.getString("material");
		  methodStr = bundle.getString("made");
		  simageStr = bundle.getString("simage");
		  imageStr = bundle.getString("image");
		}
		// The extras hold line breaks as the literal text backslash-r backslash-n, not control
		// characters, so they are replaced here with real newlines.
		String matStr = materialStr.replace("\\r\\n", "\n");
		mName.setText(nameStr);
		mMaterial.setText(matStr);
		// The longer pattern with the br tag is tested first; replacing only the plain sequence
		// would leave the tag text on screen.
		if(methodStr.contains("\\r\\n<br rel=auto>"))
		{
		  String meStr = methodStr.replace("\\r\\n<br rel=auto>","\n");
		  mMethod.setText(meStr);
		}
		else if(methodStr.contains("\\r\\n"))
		{
		  String meStr = methodStr.replace("\\r\\n","\n");
		  mMethod.setText(meStr);
		}
		else
		{
		  mMethod.setText(methodStr);
		}
		// A bitmap returned at once is shown directly; otherwise the placeholder goes in, and the
		// callback swaps in the picture if a non-null one arrives later.
		Bitmap bp = asyncImagDown.loadBitmap(simageStr, new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				if (imageBitmap != null) {
					imageView.setImageBitmap(imageBitmap);
				}
			}
		});
		if (bp != null) {
			imageView.setImageBitmap(bp);
		}
		else {
			imageView.setImageResource(R.drawable.loading120x120);
		}
		
		mShareBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// uid is filled by onResume, which runs before any click can arrive; "000" is the
				// default read when no user id is stored.
				if(uid.equals("000"))
				{
					// Tells handler this login was opened only to share, so a success does not go
					// on to the UserData screen.
					Cons.ISONLYLogin=true;
					 LayoutInflater layoutInflater
					 = getLayoutInflater();
					 View view = layoutInflater.inflate(R.layout.userlogin_popup, null);
					 final EditText userNameView=(EditText)view.findViewById(R.id.login_username);
					 final EditText passwordView=(EditText)view.findViewById(R.id.login_ps);
					 final ImageView save=(ImageView)view.findViewById(R.id.saveuser);
					 if(!saveinfo.equals("")){
						 // The limit of 2 splits at the first '#' only, so a password containing
						 // '#' comes back whole: "user#pa#ss" gives "user" and "pa#ss".
						 String saveinfos[]=saveinfo.split("#", 2);
						 userNameView.setText(saveinfos[0]);
						 passwordView.setText(saveinfos[1]);
						 save.setImageResource(R.drawable.com_btn_checked2x);
						 saveflag=true;
					 }
					 // The check box only toggles saveflag; handler reads it when the login reply
					 // arrives.
					 save.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!saveflag){
								save.setImageResource(R.drawable.com_btn_checked2x);
								saveflag=true;

							}else {
								save.setImageResource(R.drawable.com_btn_check2x);
								saveflag=false;

							}
						}
					});
					 Button login=(Button)view.findViewById(R.id.userloginbtn);
					 login.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String userName=userNameView.getText().toString();
								String password=passwordView.getText().toString();
								if(userName.equals("")){
									Toast.makeText(DelicateWineShowActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
								}else if(password.equals("")){
									Toast.makeText(DelicateWineShowActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();

								}else{
									// Kept until the reply; handler then stores it, or an empty
									// string, depending on saveflag at that moment.
									saveinfo00=userName+"#"+password;
									progressDialog= ProgressDialog.show(DelicateWineShowActivity.this, null, "登录中...", true);

									// The login runs off the UI thread and its result comes back
									// to handler, which also dismisses progressDialog; the popup
									// closes right away, not on the reply.
									new Thread(new LoginThread(userName, password, handler)).start();
									if(loginpw!=null){
										loginpw.dismiss();
									}
								}
								
								
							}
						});
					 ImageView clo=(ImageView)view.findViewById(R.id.userloginpopupclose);
					 clo.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(loginpw!=null){
								loginpw.dismiss();

							}
							
						}
					});
					 Button regisbtn=(Button)view.findViewById(R.id.userregisbtn);
					 regisbtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(DelicateWineShowActivity.this, UserRegis.class);
							startActivity(intent);
							if(loginpw!=null){
								loginpw.dismiss();

							}
							
						}});
					 // Focusable, so the two text fields can take keyboard input.
					 loginpw=new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
					 loginpw.showAtLocation(mShareBtn, Gravity.CENTER, 0, 0);
				}
				else{
					
				
				// The share popup is built once and reused. The image copy and sharefilePath are
				// set on the first click whose copy succeeds; a failed copy builds no popup, so the
				// next click tries again.
				if(pw==null)
		    	{
					 try {
					// download returns a local path, which is then opened as a file and copied.
					localUrl=new DownloadImage(DelicateWineShowActivity.this, "").download(imageStr);
					// The first 10 digits of the millisecond clock give whole seconds:
					// 1234567890123 becomes "1234567890.jpg".
					sharefilePath=Environment.getExternalStorageDirectory().toString()+File.separator+"Greygoose"+File.separator+String.valueOf(System.currentTimeMillis()).substring(0,10)+".jpg";
		        	// createFile only makes sure the parent folders exist; the empty file itself
		        	// is created on the next line.
		        	File filecard=createFile(sharefilePath);	
		        	filecard.createNewFile();
					FileInputStream fileInputStream = new FileInputStream(new File(localUrl));
					FileOutputStream outputStream = new FileOutputStream(filecard);
					try {
						int readed = 0;
						byte[] buff = new byte[1024];
						// read returns -1 at end of stream, ending the loop; each pass writes only
						// the bytes actually read.
						while ((readed = fileInputStream.read(buff)) > 0) {
							outputStream.write(buff, 0, readed);
						}
						outputStream.flush();
					} finally {
						fileInputStream.close();
						outputStream.close();
					}
					 } catch (Exception e1) {
						e1.printStackTrace();
						Toast.makeText(DelicateWineShowActivity.this, "获取数据失败,请检查网络状态", Toast.LENGTH_SHORT).show();
						return;
					}
					
					 LayoutInflater layoutInflater
					   = getLayoutInflater();
					  View view = layoutInflater.inflate(R.layout.bookcard03_popupmenu_fx, null);
					 Button emain=(Button)view.findViewById(R.id.bookcardemail_m);
					 //发送网络图片到Email客户端
					 emain.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							Intent intent = new Intent(Intent.ACTION_SEND);
					        intent.putExtra(Intent.EXTRA_SUBJECT, "发送图片"); 
					        String body = "来自Greygoose android客户端";
					    	intent.putExtra(Intent.EXTRA_TEXT, body);
					    	try {
								// The attachment and chooser are offered only while external
								// storage is mounted, since the copy lives there; otherwise the
								// click does nothing.
								if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
									intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sharefilePath)));
									intent.setType("application/octet-stream"); 
									startActivity(Intent.createChooser(intent, "choose"));
									if(pw.isShowing())
							    	pw.dismiss();
								}
					    	} catch (Exception e) {
								e.printStackTrace();
							}
							
					        }
					    });
					 //调用新浪
					 Button sina=(Button)view.findViewById(R.id.bookcardsina);
					 sina.setOnClickListener(new OnClickListener() {
						 public void onClick(View arg0) {
							 Intent intent = new Intent(DelicateWineShowActivity.this, WeiboActivity.class);
							 intent.putExtra("Shardpath", sharefilePath);
							 // Unlike the on-screen text, each literal backslash-n becomes a
							 // newline and each literal backslash-r a space: "a\r\nb" is sent as
							 // "a", a space, a newline, then "b".
							 intent.putExtra("Wen_an", "原料:\n"+materialStr.replace("\\n", "\n").replace("\\r", " ")+"\n制作方法："+"\n"+methodStr.replace("\\n", "\n").replace("\\r", " "));
							 intent.putExtra("Weibotpye",  "sina");
							 startActivity(intent);
						 } 
					 });
					 
					 //腾讯微博
				     Button qq=(Button)view.findViewById(R.id.bookcardqq);
				     qq.setOnClickListener(new OnClickListener() {
				    	   public void onClick(View arg0) {
				    	   Intent intent = new Intent(DelicateWineShowActivity.this, WeiboActivity.class);
				    	   intent.putExtra("Shardpath", sharefilePath);
				    	   intent.putExtra("Wen_an", "原料:\n"+materialStr.replace("\\n", "\n").replace("\\r", " ")+"\n制作方法："+"\n"+methodStr.replace("\\n", "\n").replace("\\r", " "));
				    	   intent.putExtra("Weibotpye",  "qq");
				    	   startActivity(intent);
				         } 
				      });
					Button qx = (Button) view.findViewById(R.id.qx_m);
					qx.setOnClickListener(new OnClickListener()
					  {
					    public void onClick(View v)
					    {
					      if (DelicateWineShowActivity.this.pw.isShowing())
					        DelicateWineShowActivity.this.pw.dismiss();
					    }
					  });
					 // Full width and wrapped height, shown from the bottom edge.
					 pw =new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

					
		    	}
				// Reached both after building and on later clicks, when the kept popup is shown
				// again.
				pw.showAtLocation(mShareBtn, Gravity.BOTTOM, 0, 0);			
				}
				
			}
		});
	}
	
	private void init(){
		
		imageView = (ImageView) findViewById(R.id.show_image);
		mName = (TextView) findViewById(R.id.show_name);
		mMaterial = (TextView) findViewById(R.id.show_material);
		mMethod = (TextView) findViewById(R.id.show_method);
		mShareBtn = (Button)findViewById(R.id.delicate_share_btn);
		
	}
	/**
	 * Handles the login reply, message 9412, whose obj is the RegisterData result.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 9412:
				RegisterData rd=(RegisterData) msg.obj;
				progressDialog.dismiss();
				// The id is taken whenever one is present, before the message is checked; a
				// non-success message then resets it to "000".
				if(rd.getPocoId()!=null){
					uid=rd.getPocoId();
				}
				if(rd.getMessage()!=null){
					  if(rd.getMessage().equals("登录成功")){
						  // Persisting the id lets onResume restore it, so later share clicks skip
						  // the login popup.
						  spuser.edit().putString("GuserUid", uid).commit();
						  if(saveflag){
							  spuser.edit().putString("SaveInfo", saveinfo00).commit();
						  }else {
							  spuser.edit().putString("SaveInfo", "").commit();
						  }
							if(!Cons.ISONLYLogin){ 
								Intent intent=new Intent(DelicateWineShowActivity.this, UserData.class);
								startActivity(intent);
							}
						  
					  }else {
						uid="000";
					}
				}
				// The returned message is shown for success and failure alike.
				Toast.makeText(DelicateWineShowActivity.this, rd.getMessage(), Toast.LENGTH_SHORT).show();

				break;
				
			}
		};
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume, so an id or saved login written while another screen was in
		// front is seen here.
		spuser = getSharedPreferences("GreyUser", MODE_PRIVATE);
		uid=spuser.getString("GuserUid", "000");
		saveinfo=spuser.getString("SaveInfo", "");

	}
	public void saveBitmap(Bitmap bitmap, String ppname) throws IOException {
		// Writes under a fixed /sdcard/Greygoose path, not the getExternalStorageDirectory folder
		// used for sharing.
		String filename = "/sdcard/Greygoose/" + ppname;
		File mfile = new File(filename);
		try {
			FileOutputStream out = new FileOutputStream(mfile);
			// PNG is lossless, so the quality value 70 has no effect on the output.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 70, out)){
				out.flush();
				out.close();
				}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

/**
 * Returns a File for path without creating it, after making sure its parent folder exists; for
 * "/x/Greygoose/1.jpg" the parent is "/x/Greygoose", cut at the last separator.
 */
public static File createFile(String path){
	File file = new File(path);
	File parent;
	parent = new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(File.separator)));
	if(!parent.exists())
	{
		// The recursive call walks up the ancestors until one exists, then prints and creates each
		// missing level on the way back down.
		createFile(parent.getPath());
		System.out.println(parent.toString());
		parent.mkdirs();
	}
	return file;
}

/**
 * Adding 0.5 before the cast rounds to the nearest pixel: 130 dp at density 1.33 gives 172.9 + 0.5
 * = 173.4, cast to 173 rather than 172.
 */
private int dip2px(Context context, float dipValue){
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int)(dipValue * scale + 0.5f);
}

}
