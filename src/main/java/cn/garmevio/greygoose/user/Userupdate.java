/*
 * Lets a user change password, email, phone and address. The uid and name arrive through the
 * launch intent and are sent back unchanged. The launch extras also prefill the email, phone and
 * address fields. The confirm button checks the form, then starts UpdateThread behind a progress
 * dialog that cannot be cancelled. The thread posts the form with the MD5Utils hash of the new
 * password and parses the XML reply into the field rd. It signals handler with what 0, or with
 * what 1 on any exception. The handler dismisses the dialog. On 0 it shows the server's message
 * and closes; on 1 it shows a failure text and stays open.
 */
package cn.garmevio.greygoose.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.KeyEvent;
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

public class Userupdate extends MuBase{
	private EditText ps1,ps2,email,phone,address;
	private Button regis_ok;
   private ProgressDialog progressDialog;//进度条
   /**
    * onCreate overwrites all of these from the intent, and a missing extra gives null.
    */
   private String uid="",na="",em="",ph="",ad="";

	@Override
	//返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			Userupdate.this.finish();
		}
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.user04update);
		
		Intent intent = getIntent();
		
		// uid and name are never shown or edited; they are sent back exactly as received.
		uid = intent.getStringExtra("uid");
		na = intent.getStringExtra("name");
		em = intent.getStringExtra("email");
		ph = intent.getStringExtra("phone");
		ad = intent.getStringExtra("address");
		
		
		ps1 = (EditText) findViewById(R.id.regis_psw1);
		ps2 = (EditText) findViewById(R.id.regis_psw2);
		email = (EditText) findViewById(R.id.regis_email);
		phone = (EditText) findViewById(R.id.regis_phone);
		address = (EditText) findViewById(R.id.regis_adress);
		
		// Prefills the editable fields with the current values; a null value shows as an empty
		// field.
		email.setText(em);
		phone.setText(ph);
		address.setText(ad);
		
		regis_ok = (Button) findViewById(R.id.regis_ok);		
		//修改密码确认			
		regis_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// A new password is required here; checks stop at the first failure, so each click
				// shows at most one toast.
				if (ps1.getText().toString().equals("")) {
					Toast.makeText(Userupdate.this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else if(!ps1.getText().toString().equals(ps2.getText().toString())){
					Toast.makeText(Userupdate.this, "两次输入密码不对", Toast.LENGTH_SHORT).show();
				}else if (!email.getText().toString().matches("\\b([a-zA-Z0-9%_.+\\-]+)@([a-zA-Z0-9.\\-]+?\\.[a-zA-Z]{2,6})\\b")) {
					Toast.makeText(Userupdate.this, "邮箱地址不符", Toast.LENGTH_SHORT).show();
				}else if((!phone.getText().toString().equals("")&&phone.getText().toString().length()<6)||(!phone.getText().toString().equals("")&&phone.getText().toString().length()>13)){
					Toast.makeText(Userupdate.this, "电话号码有误", Toast.LENGTH_SHORT).show();
				}else {//提交
					//联网修改用户资料
					new Thread(new UpdateThread(uid,na,ps1.getText().toString(),email.getText().toString(),phone.getText().toString(),address.getText().toString()) ).start();
					//进度条
					progressDialog = ProgressDialog.show(Userupdate.this, null, "保存中...", true);
					progressDialog.setCancelable(false);
					
				}
			}
		});
		
	}
	//将String转为InputStream
	InputStream String2InputStream(String str){
		
		 ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes());
		 return stream;

	}
	//子线程
	class UpdateThread implements Runnable{
		/**
		 * Copies of the values to send, fixed when the thread is created.
		 */
		String uid,na,ps,eml,ph,ad;
		public UpdateThread(String uid,String na,String ps,String eml,String ph,String ad ) {
			this.uid =uid;
			this.na = na;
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
		               HttpPost httpRequest =new HttpPost("http://www1.service.example/grey_goose/update_user_info.php");
		                //使用NameValuePair来保存要传递的Post参数
		                List<NameValuePair> params=new ArrayList<NameValuePair>();
		                //添加要传递的参数
		                params.add(new BasicNameValuePair("uid", uid));
		                params.add(new BasicNameValuePair("name", na));
		                // Only the hash of the new password is sent.
		                params.add(new BasicNameValuePair("pass", MD5Utils.toMD5(ps)));
		                params.add(new BasicNameValuePair("email", eml));
		                params.add(new BasicNameValuePair("phone", ph));
		                params.add(new BasicNameValuePair("address", ad));
		                //添加请求
		                httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8")); 
		                //获取回应
		                HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
		             
		                   //获取网站的页面字节串
		                    String strResult=EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

		                    // rd is written before the message is sent, so the handler reads this
		                    // reply.
		                    rd = parseXML(String2InputStream(strResult));              
		                    handler.sendEmptyMessage(0);
		    }

		     catch (Exception e){
		    	 // what 1 tells the handler to show the network failure text and keep the screen
		    	 // open.
		    	 handler.sendEmptyMessage(1);
		     }
		}
		
	}
    /**
     * Shared between UpdateThread and the handler; result is rebuilt from rd on every what 0
     * message.
     */
    RegisterData rd=null;
    String result="";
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
		                registerData = new RegisterData();
		                break;
		            case XmlPullParser.START_TAG:
		                if("result".equals(parser.getName())){
		                	registerData.setResult(parser.nextText());
		                }
		                if("message".equals(parser.getName())){
		                	registerData.setMessage(parser.nextText());            
		                } 
		                if("uid".equals(parser.getName())){
		                	registerData.setPocoId(parser.nextText());
		                } 
		                break;
		            }
		            eventType = parser.next();
		        }
		        xmlData.close();
	             
		    return registerData;
	    }
	
	    //更新UI
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					progressDialog.dismiss();//保存完毕，停止进度条
					// Reset first, so a null rd or a null message shows an empty toast rather than
					// an older text.
					result = "";
					if (rd!=null) {
						if (rd.getMessage()!=null) {
							result = rd.getMessage();
						}	
					}
					Toast.makeText(Userupdate.this, result, Toast.LENGTH_SHORT).show();
					// Closes after any what 0 reply, whatever its message says.
					Userupdate.this.finish();
					break;
				case 1:
					progressDialog.dismiss();
					Toast.makeText(Userupdate.this, "修改失败,请检查网络状态", Toast.LENGTH_SHORT).show();
					break;
	
				default:
					break;
				}
			}
		};
}
