/*
 * Shows a menu whose rows open other screens, and handles sign-in for the user row. onResume loads
 * the stored uid and saved credentials from the GreyUser preferences; clicking the user row with
 * uid "000" opens a login popup, otherwise UserData. The popup's login button shows a progress
 * dialog and runs LoginThread on a new thread with this activity's handler, which later updates
 * uid, writes GuserUid and SaveInfo, and shows the result in a toast. Back asks for confirmation
 * before finishing.
 */
package cn.garmevio.greygoose.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.bookcard.ImageSwitcher;
import cn.garmevio.greygoose.cool.CoolActivity;
import cn.garmevio.greygoose.delicatewine.DelicateWineActivity;
import cn.garmevio.greygoose.sign.SignActivity;
import cn.garmevio.greygoose.user.LoginThread;
import cn.garmevio.greygoose.user.UserData;
import cn.garmevio.greygoose.user.UserRegis;
import cn.garmevio.greygoose.user.bean.Cons;
import cn.garmevio.greygoose.user.bean.RegisterData;

public class More extends Activity {
	RelativeLayout more_user,bookcard,coolpaty,delicatewine,sign;
	/**
	 * Tracks the remember-me checkbox; set true when saved credentials prefill the popup and
	 * toggled by the checkbox, it decides what the handler writes to SaveInfo.
	 */
	boolean saveflag=false;
	private ProgressDialog progressDialog;
	private SharedPreferences spuser;
	private PopupWindow loginpw = null;
	/**
	 * uid holds the stored user id, with "000" meaning not signed in; saveinfo is the stored
	 * "name#password" string; saveinfo00 is the pair just submitted.
	 */
	String uid,saveinfo,saveinfo00;
	/**
	 * Created on the main thread, so the login result can touch the dialog, preferences and toast;
	 * msg.obj for what 9412 must be a RegisterData.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9412:
				RegisterData rd=(RegisterData)msg.obj;
				progressDialog.dismiss();				
				// The returned id replaces uid before the message is checked; a message other than
				// the success text then resets uid to "000".
				if(rd.getPocoId()!=null)
				uid=rd.getPocoId();
				if(rd.getMessage()!=null){
					if(rd.getMessage().equals("登录成功"))
					{
						spuser.edit().putString("GuserUid", uid).commit();
						// Writing an empty string when unchecked clears earlier credentials, so
						// the next popup opens empty.
						if(saveflag)
					spuser.edit().putString("SaveInfo", saveinfo00).commit();
						else
							spuser.edit().putString("SaveInfo", "").commit();
					 // This screen resets the flag to false before opening the popup, so a login
					 // started here opens UserData; when it is true the login is only recorded.
					 if(!Cons.ISONLYLogin){
					 Intent intent =new Intent(More.this,UserData.class);
					 startActivity(intent);
					 }
					
					}else uid="000";	
				}
				Toast.makeText(More.this, rd.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		more_user=(RelativeLayout) findViewById(R.id.more_user);
		more_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// uid is never null here because onResume always sets it, defaulting to "000",
				// before the row can be clicked.
				if(uid.equals("000")){
				Cons.ISONLYLogin=false;
				View loginview = getLayoutInflater().inflate(
						R.layout.userlogin_popup, null);
				final EditText na=(EditText) loginview.findViewById(R.id.login_username);
				final EditText ps=(EditText) loginview.findViewById(R.id.login_ps);
				final ImageView save=(ImageView) loginview.findViewById(R.id.saveuser);
				if(!saveinfo.equals("")){
					// The limit of 2 splits at the first '#' only, so a password containing '#'
					// stays whole; saveinfo must contain a '#', since ss[1] is read.
					String[] ss=saveinfo.split("#", 2);
					na.setText(ss[0]);
					ps.setText(ss[1]);
					save.setImageResource(R.drawable.com_btn_checked2x);
					saveflag=true;
				}
				save.setOnClickListener(new View.OnClickListener() {					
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
				Button login = (Button) loginview.findViewById(R.id.userloginbtn);			
				login.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						String na0=na.getText().toString();
						String ps0=ps.getText().toString();
						if(na0.equals(""))
							Toast.makeText(More.this, "请输入用户名", Toast.LENGTH_SHORT).show();
						else if(ps0.equals(""))
							Toast.makeText(More.this, "请输入密码", Toast.LENGTH_SHORT).show();
						else{
							// Kept aside rather than saved now, because the handler writes it to
							// SaveInfo only after a successful login with the box checked.
							saveinfo00=na0+"#"+ps0;
						progressDialog = ProgressDialog.show(More.this, null,
								"登录中...", true);
						new Thread(new LoginThread(na0,ps0, handler))
								.start();
						if (loginpw != null) {
							loginpw.dismiss();
						}}
					}
				});
				ImageView clo = (ImageView) loginview
						.findViewById(R.id.userloginpopupclose);
				clo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (loginpw != null) {
							loginpw.dismiss();
						}
					}
				});
				Button regisbtn = (Button) loginview.findViewById(R.id.userregisbtn);
				regisbtn.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent(More.this,UserRegis.class);
						intent.putExtra("todata", "todata");
						startActivity(intent);
						if (loginpw != null) {
							loginpw.dismiss();
		}
					}
				});
				loginpw = new PopupWindow(loginview,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);			
				loginpw.showAtLocation(more_user,
						Gravity.CENTER, 0, 0);
			}else{
				Intent intent =new Intent(More.this,UserData.class);
				 startActivity(intent);
			}
			}
		});
		bookcard=(RelativeLayout) findViewById(R.id.bookcard);
		bookcard.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(More.this,ImageSwitcher.class);
				startActivity(intent);
				// startActivity only queues the launch, so this assignment still happens before
				// ImageSwitcher is created.
				cn.garmevio.greygoose.bookcard.Cons.isupdatemodle=false;
			}
		});
		coolpaty=(RelativeLayout) findViewById(R.id.coolpaty);
		coolpaty.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(More.this,CoolActivity.class);
				startActivity(intent);
				
			}
		});
		delicatewine=(RelativeLayout) findViewById(R.id.delicate_wine);
		delicatewine.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(More.this,DelicateWineActivity.class);
				startActivity(intent);				
			}
		});

		sign=(RelativeLayout) findViewById(R.id.sign);
		sign.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(More.this,SignActivity.class);
				startActivity(intent);				
			}
		});
		

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume, so values written to these preferences while another screen was
		// in front are picked up before the next click.
		spuser = getSharedPreferences("GreyUser", Context.MODE_PRIVATE);
		uid=spuser.getString("GuserUid", "000");
		saveinfo=spuser.getString("SaveInfo", "");
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				System.out.println("PartyProducer");
				new AlertDialog.Builder(More.this)
						.setTitle("退出提示")
						.setMessage("是否退出 Party Producer？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								})
						.setNegativeButton("取消", null).create()
						.show();
		}
		// Returning true for Back consumes the key, so the activity closes only through the
		// dialog's confirm button; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
