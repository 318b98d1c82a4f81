/*
 * Logs a user in. The login button shows a progress dialog and starts LoginThread, which sends the
 * name and the MD5Utils hash of the password as a GET query through UrlConnectionUtil. LoginThread
 * parses the XML reply with parseXML into the shared field rd and then signals handler with what
 * 0. On the main thread the handler dismisses the dialog. On the success text it saves the uid
 * under GuserUid in GreyUser, then either opens UserData or just closes, depending on the
 * onlylogin launch extra. The register button opens UserRegis.
 */
package cn.garmevio.greygoose.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.user.bean.RegisterData;
import cn.garmevio.greygoose.user.util.MD5Utils;
import cn.garmevio.greygoose.user.util.UrlConnectionUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class Userlogin extends MuBase{
	private EditText na,ps;

	private Button regis,login;
	private SharedPreferences spuser;
	RegisterData user;
	
	/**
	 * Kept between attempts and shown together in the toast; the handler overwrites both from rd.
	 */
	private String message="";
	private String uid="";
	private ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.user02login);
		na = (EditText) findViewById(R.id.login_username);
		ps = (EditText) findViewById(R.id.login_ps);
		login = (Button) findViewById(R.id.userloginbtn);
		regis = (Button) findViewById(R.id.userregisbtn);
		spuser = getSharedPreferences("GreyUser", MODE_PRIVATE);
		
		//来自查看数据，则只能转到登录页面的，没有登录成功不返回
		Intent intent = getIntent();
		// isonlylogin becomes true only when the extra is exactly yes; a successful login then
		// closes without opening UserData.
		if (intent!=null) {
			String s = intent.getStringExtra("onlylogin");
			if (s!=null&&s.equals("yes")) {
				isonlylogin = true;
			}
		}
		
		//登录事件
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**
				 * 在这里进行联网操作，进行登录
				 */
				String userName = na.getText().toString();
				String password = ps.getText().toString();
				// The dialog is shown before the thread starts, so it exists when the handler
				// dismisses it. The inputs are not checked here, so empty strings are sent as they
				// are.
				progressDialog = ProgressDialog.show(Userlogin.this, null, "登录中...", true);
				progressDialog.setCancelable(false);
				//执行子线程登录
				 new Thread( new LoginThread(userName, password)).start();
				
			}
		});
		
		regis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Userlogin.this,UserRegis.class);
				startActivity(intent);
				
			}
		});
	}
	//子线程
	class LoginThread implements Runnable{
		String userName,password;
		
		public LoginThread(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}



		@Override
		public void run() {
			 InputStream inputStream = null;
			 // #a is a placeholder, replaced on the next line by the URL-encoded name.
			 String path = "http://www1.service.example/grey_goose/login.php?name=#a&pass="+MD5Utils.toMD5(password);
			 try{
				 // URLEncoder turns, for example, a space into + so the name stays inside its
				 // query parameter.
				 inputStream =  UrlConnectionUtil.getRequest(path.replace("#a", URLEncoder.encode(userName, "UTF-8")));
				 	
				 	// rd is an activity field shared with the handler, and it is written before
				 	// the message is sent.
				 	rd = parseXML(inputStream);
				 
				 	System.out.println("登录情况test:"+rd.toString());
				 	handler.sendEmptyMessage(0);
				 
			 }catch(RuntimeException e){
				 e.printStackTrace();
			 }catch(Exception e){
				 e.printStackTrace();
				 // Any other exception gets a fresh RegisterData that carries only the failure
				 // text, so the handler has a message to show.
				 rd = new RegisterData();
				 rd.setMessage("登录失败,请检查网络状态");
				 handler.sendEmptyMessage(0);
			 }
			
		}
		
	}
	/**
	 * Written by LoginThread and read by the handler.
	 */
	RegisterData rd =null;
    /**
     * 解析XML文件  pull 解析方式
     */
	public  RegisterData  parseXML(InputStream xmlData) throws Exception{
		RegisterData registerData = null;
	    XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
	    parser.setInput(xmlData, "UTF-8");    //设置输入流
	    int eventType = parser.getEventType();
	    while(eventType!= XmlPullParser.END_DOCUMENT){	    
	        switch (eventType) {
	            case XmlPullParser.START_DOCUMENT:
	                // Defaults: the message starts as the success text and the id as two spaces. A
	                // reply with neither a message nor a user-id tag therefore counts as a
	                // successful login with uid set to two spaces.
	                registerData = new RegisterData();
	                registerData.setMessage("登录成功");
	                registerData.setPocoId("  ");
	                break;
	            case XmlPullParser.START_TAG:
	                if("result".equals(parser.getName())){
	                	registerData.setResult(parser.nextText());
	                }
	                if("message".equals(parser.getName())){
	                	registerData.setMessage(parser.nextText());            
	                } 
	                // Login replies name the id tag user-id, whereas UserRegis and Userupdate read
	                // a tag named uid.
	                if("user-id".equals(parser.getName())){
	                	registerData.setPocoId(parser.nextText());
	                } 
	                break;
	            }
	            eventType = parser.next();
	        }
	        xmlData.close();
             
	    return registerData;
    }
  //将String转为InputStream
 	InputStream String2InputStream(String str){
 		
 		 ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes());
 		 return stream;

 	}
 	//判断是登录后到上传页面，还是只是为了查看本用户数据
	private boolean isonlylogin = false;
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();//登录完毕，停止进度条
				if (rd.getPocoId()!=null) {
					uid =  rd.getPocoId();
				}
				if (rd.getMessage()!=null) {
					message = rd.getMessage();
					// An exact match on the message text decides success; on any other text the
					// screen stays open and only the toast appears.
					if (message.equals("登录成功")) {
						spuser.edit().putString("GuserUid", uid).commit();//保存用户信息,待用
						//跳转页面
						if (!isonlylogin) {
							Intent intent = new Intent(Userlogin.this,UserData.class);
							startActivity(intent);
						}
						//结束本页面
						Userlogin.this.finish();
					}
				}
				
				// Shown in every case, even after finish() above, with the uid appended to the
				// message.
				Toast.makeText(Userlogin.this, message+"  "+uid, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
}
