/*
 * Shows the logged-in user's profile and offers logout, editing, and a link that opens
 * MySignActivity. The user id is read from the GreyUser preferences. Each onResume starts a
 * GetUserData thread unless the id is 000, the value used both as the default and after logout.
 * The handler fills the text views from the returned RegisterData, caches the name and a #-joined
 * copy of the profile in preferences, and hides the progress bar. The edit button depends on that
 * loaded data.
 */
package cn.garmevio.greygoose.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.bookcard.shard.OAuth2Auth;
import cn.garmevio.greygoose.bookcard.shard.QUtil;
import cn.garmevio.greygoose.sign.MySignActivity;
import cn.garmevio.greygoose.user.bean.RegisterData;

public class UserData extends MuBase{

	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The handler is created as an activity field with no Looper argument, so it runs on
			// the main thread and may touch views directly.
			switch (msg.what) {
			case 50000:
				progressLayout.setVisibility(View.GONE);
				user = (RegisterData)msg.obj;
				nameView.setText(user.getName());
				spuser.edit().putString("username", user.getName()).commit();
				money.setText(user.getScore());
				levelView.setText(user.getLevel());
				emailView.setText(user.getEmail());
				phoneView.setText(user.getPhone());
				addressView.setText(user.getAddress());
				onhere.setText(user.getCheck());
				userInfo = getSharedPreferences("GreyUserInfo",Context.MODE_PRIVATE);
				// The entry is keyed by uid and joins name, score, level, email, phone, address
				// and check-in with #, giving for example n#10#2#e#p#a#5; a null field appears as
				// the text null.
				userInfo.edit().putString(uid, user.getName()+"#"+user.getScore()+"#"+
						user.getLevel()+"#"+user.getEmail()+"#"+user.getPhone()+"#"+user.getAddress()+"#"+user.getCheck()).commit();
				break;
			case 50001:
				progressLayout.setVisibility(View.GONE);
				Toast.makeText(UserData.this, "获取数据失败,请检查网络状态", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
		
	};
	
	RegisterData user;
	SharedPreferences spuser;
	
	
	
	Button u_distory;
	Button u_update;
	
	TextView nameView;
	TextView money;
	TextView levelView;
	TextView emailView;
	TextView phoneView;
	TextView addressView;
	TextView onhere;
	private LinearLayout progressLayout;
	
	private String uid;
	
	private LinearLayout mySignLayout;
	private SharedPreferences userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user03data);
		
		nameView=(TextView)findViewById(R.id.user_name);
		money=(TextView)findViewById(R.id.user_money);
		levelView=(TextView)findViewById(R.id.user_clss);
		emailView=(TextView)findViewById(R.id.user_email);
		phoneView=(TextView)findViewById(R.id.user_phone);
		addressView=(TextView)findViewById(R.id.user_adress);
		onhere=(TextView)findViewById(R.id.user_onhere);
		
		u_distory=(Button)findViewById(R.id.u_distoy);
		u_update=(Button)findViewById(R.id.u_update);
		
		mySignLayout = (LinearLayout)findViewById(R.id.my_sign);
		mySignLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserData.this,MySignActivity.class);
				startActivity(intent);
			}
		});
		//显示进度条
		progressLayout = (LinearLayout)findViewById(R.id.progressbar);
		// The progress bar stays visible until the handler receives 50000 or 50001.
		progressLayout.setVisibility(View.VISIBLE);
		spuser = getSharedPreferences("GreyUser", Context.MODE_PRIVATE);
				//判断有无登录过
		uid = spuser.getString("GuserUid","000");
		uid.equals("");
		
		u_distory.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(UserData.this)
				.setTitle("提示")
				.setMessage("是否注销当用户？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logout resets the stored id to 000 and removes the tokens through
						// OAuth2Auth and QUtil before closing; without the reset, onResume would
						// keep fetching for the old id.
						spuser.edit().putString("GuserUid", "000").commit();//清空用户id
						OAuth2Auth.removeAccessToken(UserData.this, OAuth2Auth.SINA);
						QUtil.removeQQToken(UserData.this);
						finish();
					}
				}).setNegativeButton("取消", null).create().show();
			}
		});
		
		u_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// user data not loaded yet
				if (user == null) {
					return;
				}
				Intent intentss=new Intent(UserData.this,  Userupdate.class);
				intentss.putExtra("uid", uid);
				intentss.putExtra("name", user.getName());
				intentss.putExtra("email", user.getEmail());
				intentss.putExtra("phone", user.getPhone());
				intentss.putExtra("address", user.getAddress());
				startActivity(intentss);
				
			}
		});
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate refreshes the profile whenever the screen
		// returns, for example after Userupdate has been opened.
		if (uid.equals("000")) {
			
		}else {
			new Thread(new GetUserData(uid,handler)).start();
		}
		
	}
	
	
}
