/*
 * Performs a login request on a background thread and reports the outcome to a Handler as message
 * 9412 carrying a RegisterData. run URL-encodes the user name into the query alongside the
 * password hashed by MD5Utils, then parses the XML reply with parseXML. A checked exception sends
 * a RegisterData that holds only a failure message.
 */
package cn.garmevio.greygoose.user;

import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import cn.garmevio.greygoose.user.bean.RegisterData;
import cn.garmevio.greygoose.user.util.MD5Utils;
import cn.garmevio.greygoose.user.util.UrlConnectionUtil;

import java.io.InputStream;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class LoginThread implements Runnable{
	String userName,password;
	

	Handler handler;
	public LoginThread(String userName,String password,Handler handler) {
		this.userName=userName;
		this.password=password;
		this.handler=handler;
	}
	
	//解析登录返回的XML
	public RegisterData parseXML(InputStream inputStream) throws Exception{
		RegisterData registerData = null;
		 XmlPullParser parser = Xml.newPullParser();  
      parser.setInput(inputStream, "UTF-8");  
      
      int eventType = parser.getEventType();  
      while(eventType != XmlPullParser.END_DOCUMENT){  
     	 switch (eventType) {
  		case XmlPullParser.START_DOCUMENT:  
      	 // Defaults are set before any element is read: a message that a message element replaces,
      	 // and a two-space id that a user-id element replaces, so a reply without them still
      	 // yields non-null values.
      	 registerData  = new RegisterData(); 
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
              if("user-id".equals(parser.getName())){
            	  registerData.setPocoId(parser.nextText());
              }
            	 
             break;  
  		}
     	 
     	eventType = parser.next(); 
       }
      
	inputStream.close();
	return registerData;
	}

	@Override
	public void run() {
		String path="http://www1.service.example/grey_goose/login.php?name=#a&pass="+MD5Utils.toMD5(password);
		try {
			// The name is encoded before it replaces the #a marker, so spaces or & in it cannot
			// break the query; a b becomes a+b.
			InputStream inputStream = UrlConnectionUtil.getRequest(path.replace("#a", URLEncoder.encode(userName, "UTF-8")));
			RegisterData rd=parseXML(inputStream);
			System.out.println("登录情况test:"+rd.toString());
			Message message = new Message();
			message.what = 9412;
			message.obj = rd ;
			handler.sendMessage(message);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			RegisterData rd = new RegisterData();
			rd.setMessage("登录失败,请检查网络状态");
			handler.sendMessage(handler.obtainMessage(9412, rd));
		}
		
	}

}
