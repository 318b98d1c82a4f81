/*
 * Fetches one user's profile on a background thread and reports it to a Handler. run requests the
 * profile by uid, parses the XML reply into a RegisterData with parseXML2, and sends it as message
 * 50000. Any exception along the way sends the empty message 50001 instead. UserData's handler
 * reads these two codes.
 */
package cn.garmevio.greygoose.user;

import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import cn.garmevio.greygoose.user.bean.RegisterData;
import cn.garmevio.greygoose.user.util.UrlConnectionUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class GetUserData implements Runnable{

	String uid;
	Handler handler;
	public GetUserData(String uid,Handler handler) {
		this.uid=uid;
		this.handler = handler;
	}
	
	
	
	@Override
	public void run() {
		String path="http://www1.service.example/grey_goose/get_user_info.php?uid="+uid;
		try {
			System.out.println("启动获取数据线程");
			// The finally block closes the stream even when parsing throws, before the failure
			// message is sent.
			InputStream inputStream = UrlConnectionUtil.getRequest(path);
			RegisterData user;
			try {
				user = parseXML2(inputStream);
			} finally {
				inputStream.close();
			}
			Message message = new Message();
			message.what = 50000;
			message.obj = user;
			handler.sendMessage(message);
			
			
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(50001);
		}
	}
	
	
	//解析xml
	public RegisterData parseXML2(InputStream inputStream) throws Exception{
		// registerData is created at START_DOCUMENT, the parser's first event, so a returned
		// result is never null; an element missing from the reply leaves its field unset.
		RegisterData registerData = null;
		  XmlPullParser parser = Xml.newPullParser();  
	      parser.setInput(inputStream, "UTF-8");  
	      
	      int eventType = parser.getEventType();  
	      while(eventType != XmlPullParser.END_DOCUMENT){  
	     	 switch (eventType) {
	  		case XmlPullParser.START_DOCUMENT:  
	      	 registerData  = new RegisterData();  
	           break;  
	       case XmlPullParser.START_TAG:  
	       	
	        	 // Each match calls nextText, which moves the parser onto the element's end tag.
	        	 // That name matches none of the later checks, so at most one field is set per
	        	 // start tag, and a repeated element overwrites the earlier value.
	        	 if("result".equals(parser.getName())){
	              	registerData.setResult(parser.nextText());
	              }
	              if("name".equals(parser.getName())){
	              	registerData.setName(parser.nextText());
	              }
	              if("score".equals(parser.getName())){
	              	registerData.setScore(parser.nextText());
	              }
	              if("level".equals(parser.getName())){
	              	registerData.setLevel(parser.nextText());
	              }
	              if("address".equals(parser.getName())){
	              	registerData.setAddress(parser.nextText());
	              }
	              if("email".equals(parser.getName())){
	              	registerData.setEmail(parser.nextText());
	              }
	              if("phone".equals(parser.getName())){
	              	registerData.setPhone(parser.nextText());
	              }
	              if("check-in".equals(parser.getName())){
	              	registerData.setCheck(parser.nextText());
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

}
