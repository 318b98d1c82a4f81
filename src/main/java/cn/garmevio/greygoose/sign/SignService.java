/*
 * Fetches a page of check-in records over HTTP and turns the XML reply into SignDataInfo objects.
 * getSignDatas builds the query from two integers, passes the stream from HttpManager to parseXML,
 * and closes it afterwards whether or not parsing succeeds. parseXML makes one forward pass with a
 * pull parser. Document-level result and total values are remembered as they appear and copied
 * into every item that starts after them. Each item collects its child fields until its closing
 * tag adds it to the list.
 */
package cn.garmevio.greygoose.sign;

import android.content.Context;
import android.util.Xml;

import cn.garmevio.greygoose.beer.HttpManager;
import cn.garmevio.greygoose.sign.models.SignDataInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SignService {

	public SignService() {
	}
	
	/**
	 * s and l go into the query unchanged, so s=20, l=10 gives a query ending in s=20&l=10; a null
	 * Integer becomes the text null.
	 */
	public List<SignDataInfo> getSignDatas(Context context,Integer s,Integer l)throws Exception{
		String basePath = "http://www1.service.example/grey_goose/get_party_checkin.php?";
		String startPoint = "s="+s;
		String len = "&l="+l;
		InputStream inputStream = HttpManager.executeGetOther(basePath+startPoint+len);
		try {
			List<SignDataInfo> list = parseXML(inputStream,"UTF-8");
			return list;
		} finally {
			inputStream.close();
		}
	}
	
	private List<SignDataInfo> parseXML(InputStream inputStream,String encoding)throws Exception{
		// list is created at START_DOCUMENT, the parser's first event, so a reply with no item
		// elements returns an empty list, not null.
		List<SignDataInfo> list = null;
		SignDataInfo s = null;
		String temResult = null;
		String temTotal = null;
		XmlPullParser parser = Xml.newPullParser();  
	    parser.setInput(inputStream, encoding);  
	    int eventType = parser.getEventType();  
	    while(eventType != XmlPullParser.END_DOCUMENT){  
	    	switch (eventType) {
	    	case XmlPullParser.START_DOCUMENT:  
                list = new ArrayList<SignDataInfo>();  
                break;  
	    	case XmlPullParser.START_TAG: 
	    		// result and total are held aside rather than on an item, so only items opening
	    		// after them receive them; an earlier item gets null, or the previous value if the
	    		// element repeats.
	    		if("result".equals(parser.getName())){
                	
                	temResult = parser.nextText();
                	
                }
	    		 if("total".equals(parser.getName())){
                	
                	temTotal = parser.nextText();
                	 
                }
	    		 if("item".equals(parser.getName())){
                	 
                	s = new SignDataInfo();
                	s.setResult(temResult);
                	s.setTotal(temTotal);
                        	
                } 
                 // Fields are read only while an item is open; an id or name outside any item is
                 // skipped because s is null.
                 if(s != null){
                	if("id".equals(parser.getName())){
                    	
                    	// nextText leaves the parser on this element's end tag, whose name matches
                    	// none of the other checks, and the loop's next() steps past it, so the
                    	// END_TAG case never sees leaf elements.
                    	s.setId(parser.nextText());
                    }
                    if("name".equals(parser.getName())){
                    	
                    	s.setName(parser.nextText());
                    }
                    if("image".equals(parser.getName())){
                    	
                    	s.setImageUrl(parser.nextText());
                    }
                    if("day".equals(parser.getName())){
                    	
                    	s.setDay(parser.nextText());
                    }
                    if("time".equals(parser.getName())){
                    	
                    	s.setTime(parser.nextText());
                    }
                    if("address".equals(parser.getName())){
                    	
                    	s.setAddress(parser.nextText());
                    }
                    if("phone".equals(parser.getName())){
                    	
                    	s.setPhone(parser.nextText());
                    }
                    if("location".equals(parser.getName())){
                    	
                    	s.setLocation(parser.nextText());
                    }
                 }
                 break;  
	    	case XmlPullParser.END_TAG:
	    		// Only closing item tags matter here; resetting s keeps later fields from leaking
	    		// into the finished object.
	    		if("item".equals(parser.getName())){
	    			list.add(s);
	    			s = null;	    			
	    		}
	    		break;
			}
	    	eventType = parser.next();
	    }
	    
		inputStream.close();
		return list;
	}
}
