/*
 * Collects registration details, checks them on the device, then posts them from a background
 * thread and reports the server's reply. A click on the confirm button runs the checks in order.
 * Only when all of them pass does it start RegisThread and show a progress dialog that cannot be
 * cancelled. The thread hashes the password with MD5Utils and posts a UTF-8 form. It then parses
 * the XML reply through String2InputStream and parseXML, stores the message and uid in the fields
 * result and uid, and signals handler with what 0. The handler runs on the main thread: it
 * dismisses the dialog and shows the message. On the exact success text it also saves the uid in
 * the GreyUser preferences and closes the screen.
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

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

/***
 * 用户注册
 */
public class UserRegis extends MuBase{

	/**
	 * Input fields; phone and address are sent as typed, with no check on the device.
	 */
	private EditText name,ps1,ps2,email,phone,address;
	private Button regis_ok;
	private SharedPreferences spuser;
	private ProgressDialog progressDialog;//进度条
	/**
	 * Written by RegisThread before it signals the handler, and read by the handler: either the
	 * server's message or a fixed failure text.
	 */
	private String result;
	/**
	 * Taken from the uid tag of the reply; it is saved under GuserUid only when result equals the
	 * success text.
	 */
	private String uid;
	/**
	 * The launch intent, kept so the handler can check its todata extra after a successful
	 * registration.
	 */
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user01regis);
		intent = getIntent();
		// The same GreyUser preferences that Userlogin writes GuserUid to.
		spuser = getSharedPreferences("GreyUser",MODE_PRIVATE);
		
		name = (EditText) findViewById(R.id.regis_name);
		ps1 = (EditText) findViewById(R.id.regis_psw1);
		ps2 = (EditText) findViewById(R.id.regis_psw2);
		email = (EditText) findViewById(R.id.regis_email);
		phone = (EditText) findViewById(R.id.regis_phone);
		address = (EditText) findViewById(R.id.regis_adress);
		
		regis_ok = (Button) findViewById(R.id.regis_ok);
		
		//注册确认
		regis_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run top to bottom and stop at the first failure, so one click shows at
				// most one toast. The name must be non-empty and made only of letters: "abc"
				// passes, "ab1" fails.
				if (name.getText().toString().equals("")) {
					Toast.makeText(UserRegis.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				}else if(!name.getText().toString().matches("[a-zA-Z]+")){
					Toast.makeText(UserRegis.this, "用户名只能是英文字母", Toast.LENGTH_SHORT).show();
				} else if(!ps1.getText().toString().equals(ps2.getText().toString())||ps1.getText().toString().equals("")){
					Toast.makeText(UserRegis.this, "两次输入密码不对", Toast.LENGTH_SHORT).show();
				}else if (!email.getText().toString().matches("\\b([a-zA-Z0-9%_.+\\-]+)@([a-zA-Z0-9.\\-]+?\\.[a-zA-Z]{2,6})\\b")) {
					Toast.makeText(UserRegis.this, "邮箱地址不符", Toast.LENGTH_SHORT).show();
				}else { //提交
					// Field values are read here on the main thread and passed to the thread as
					// strings, so the thread never touches the views.
					new Thread(new RegisThread(name.getText().toString(),ps1.getText().toString(),email.getText().toString(),phone.getText().toString(),address.getText().toString()) ).start();
					//进度条
					progressDialog = ProgressDialog.show(UserRegis.this, null, "注册中...", true);
					// Not cancellable, so the user cannot dismiss it while the request runs; only
					// the handler dismisses it.
					progressDialog.setCancelable(false);
				}
			}
		});
		
	}
	//将String转为InputStream
	InputStream String2InputStream(String str){
		
		 // getBytes() uses the platform default charset, while parseXML reads the stream as UTF-8.
		 ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes());

		    return stream;

	}
    /**
     * 解析XML文件  pull 解析方式
     */
	public  RegisterData  parseXML(InputStream xmlData) throws Exception{
		 // A new pull parser always reports START_DOCUMENT first, so this object exists before any
		 // START_TAG needs it.
		 RegisterData registerData = null;
		
			XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
		    parser.setInput(xmlData, "UTF-8");    //设置输入流
		    int eventType = parser.getEventType();
		    while(eventType!= XmlPullParser.END_DOCUMENT){	    
		        switch (eventType) {
		            case XmlPullParser.START_DOCUMENT:   
		                registerData = new RegisterData();
		                break;
		            case XmlPullParser.START_TAG:
		                if("result".equals(parser.getName())){
		                	// nextText() reads the element's text and moves to its end tag; tags
		                	// not named result, message or uid are passed over.
		                	registerData.setResult(parser.nextText());
		                }
		                if("message".equals(parser.getName())){
		                	registerData.setMessage(parser.nextText());            
		                } 
		                // The uid tag is stored as pocoId, which the thread reads back with
		                // getPocoId.
		                if("uid".equals(parser.getName())){
		                	registerData.setPocoId(parser.nextText());
		                } 
		                break;
		            }
		            eventType = parser.next();
		        }
		        // Closes the stream it was given before returning the filled object.
		        xmlData.close();
	             
		    return registerData;
	    }
	//子线程
		class RegisThread implements Runnable{
			String name,ps,eml,ph,ad;
			/**
			 * Holds the form values copied on the main thread.
			 */
			public RegisThread(String name,String ps,String eml,String ph,String ad ) {
				this.name = name;
				this.ps = ps;
				this.eml = eml;
				this.ph = ph;
				this.ad = ad;
			}

			@Override
			public void run() {
				 try 
			     { 
			                //HttpPost连接对象
			               HttpPost httpRequest =new HttpPost("http://www1.service.example/grey_goose/registe.php");
			                //使用NameValuePair来保存要传递的Post参数
			                List<NameValuePair> params=new ArrayList<NameValuePair>();
			                //添加要传递的参数
			                params.add(new BasicNameValuePair("name", name));
			                // Only the MD5Utils form of the password is sent, never the typed
			                // text.
			                params.add(new BasicNameValuePair("pass", MD5Utils.toMD5(ps)));
			                params.add(new BasicNameValuePair("email", eml));
			                params.add(new BasicNameValuePair("phone", ph));
			                params.add(new BasicNameValuePair("address", ad));
			                //添加请求
			                httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8")); 
			                //获取回应
			                HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			                //如果状态码是200（成功）
			                if(httpResponse.getStatusLine().getStatusCode()==200) 
			                {     //获取网站的页面字节串
			                    // Reached only on status 200. The body is read as UTF-8 text and
			                    // parsed again for each value below, each time from a fresh
			                    // stream.
			                    String strResult=EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			                    System.out.println(strResult);
			                    System.out.println("哈哈哈>>>>>>>:"+parseXML(String2InputStream(strResult)).getMessage());
			                    result = parseXML(String2InputStream(strResult)).getMessage();
			                    uid = parseXML(String2InputStream(strResult)).getPocoId();
			                    System.out.println("uid>>>>>"+uid);
			                    // Both fields are set before the message is sent, so the handler,
			                    // which runs later on the main thread, sees them.
			                    handler.sendEmptyMessage(0);
			                } else {
			                	result = "注册失败,请检查网络状态";
			                	handler.sendEmptyMessage(0);
			                }
			     }
			     catch (Exception e){
			    	 // Any exception, from the network, the parse or a null parse result, lands
			    	 // here and still signals the handler, so the dialog is dismissed.
			    	 result = "注册失败,请检查网络状态";
			    	 handler.sendEmptyMessage(0);
			     }
			}
			
		}
	    //更新UI
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Runs on the main thread that created the activity, so it may touch the dialog
				// and the views.
				switch (msg.what) {
				case 0:
					progressDialog.dismiss();//注册完毕，停止进度条
					Toast.makeText(UserRegis.this, result, Toast.LENGTH_SHORT).show();
					// Success is decided by exact equality with the success text; any other
					// message leaves the screen open for another try.
					if (result!=null&&result.equals("注册成功")) {
						spuser.edit().putString("GuserUid", uid).commit();//保存用户信息,待用
						// Only a launch whose todata extra equals todata goes on to UserData; the
						// local intent hides the field of the same name.
						if (intent!=null&&intent.getStringExtra("todata")!=null&&intent.getStringExtra("todata").equals("todata")) {
							Intent intent = new Intent(UserRegis.this, UserData.class);
							startActivity(intent);
						}
						// Finishes whether or not UserData was opened, so going back skips this
						// screen.
						UserRegis.this.finish();
					}
					break;

				default:
					break;
				}
			}
		};

}
