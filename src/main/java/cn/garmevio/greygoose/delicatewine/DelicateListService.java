/*
 * Fetches one page of wine records over HTTP GET and parses the XML reply into a list of
 * DelicateInfo objects. The public method builds the URL from an offset and a count, then hands
 * the stream to parseXML. parseXML reads the parser events once, from start to end. It copies the
 * document-level result and total values into each item it opens, fills that item's fields from
 * its child tags, and adds the item to the list when the item's end tag is reached.
 */
package cn.garmevio.greygoose.delicatewine;

import android.content.Context;
import android.util.Xml;

import cn.garmevio.greygoose.beer.HttpManager;
import cn.garmevio.greygoose.delicatewine.adapter.models.DelicateInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class DelicateListService {
	
	/**
	 * 获取列表
	 * @param context
	 * @param dataStart 起始条数
	 * @param dataLength 获取条数
	 * @return 解析后的数据集合
	 * @throws Exception
	 */
	public List<DelicateInfo> getDelicateInfoDatas(Context context,Integer dataStart,Integer dataLength) throws Exception{
		String path = "http://api.example/special_wine/get_special_wine.php?";
		// For example, dataStart 10 and dataLength 5 give "...?s=10&l=5". A null Integer is
		// concatenated as the text "null".
		path = path+"s="+dataStart+"&l="+dataLength;
		//根据上面的URL，返回保存特惠信息数据
		InputStream inputStream = HttpManager.executeGetOther(path);
		// The stream is read as UTF-8 and closed once parsing ends, also when it fails.
		try {
			return parseXML(inputStream,"UTF-8");
		} finally {
			inputStream.close();
		}
	}

	/** 把流解析为数据集合  */
	private List<DelicateInfo> parseXML(InputStream inStream, String charset) throws Exception{
		DelicateInfo delicateInfo = null;
		List<DelicateInfo> delicateInfoList = null;
		String result = null;
		String total = null;
		//数据解析实例
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(inStream, charset);
		//事件
		int event= pullParser.getEventType();
		while(event!=XmlPullParser.END_DOCUMENT){
			switch(event){
				case XmlPullParser.START_DOCUMENT:
					// Right after setInput the parser reports START_DOCUMENT, so the list exists
					// before any item end tag is handled. A document with no items returns an
					// empty list.
					delicateInfoList= new ArrayList<DelicateInfo>();
					break;
				case XmlPullParser.START_TAG:
					if("result".equals(pullParser.getName())){
						// nextText leaves the parser on this element's END_TAG, so none of the
						// other name checks below match it.
						result = pullParser.nextText();
					}
					if("total".equals(pullParser.getName())){
						total = pullParser.nextText();
					}
					// result and total are copied only into items that open after those tags. Tags
					// that arrive later do not update items that were already built.
					if("item".equals(pullParser.getName())){
						delicateInfo = new DelicateInfo();
						//在下面插入信息
						delicateInfo.setResult(result);
						delicateInfo.setTotal(total);
					}
					// id, name and similar tags outside an item are ignored, because no record is
					// open for them.
					if(delicateInfo!= null){
						if("id".equals(pullParser.getName())){
							delicateInfo.setId(pullParser.nextText());
						}
						if("name".equals(pullParser.getName())){
							delicateInfo.setName(pullParser.nextText());
						}
						if("material".equals(pullParser.getName())){
							delicateInfo.setMaterial(pullParser.nextText());
						}
						if("made".equals(pullParser.getName())){
							delicateInfo.setMade(pullParser.nextText());
						}
						if("image".equals(pullParser.getName())){
							delicateInfo.setImage(pullParser.nextText());
						}
						if("simage".equals(pullParser.getName())){
							delicateInfo.setSimage(pullParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if("item".equals(pullParser.getName())){
						delicateInfoList.add(delicateInfo);
						// The reference is cleared so that field tags between items cannot
						// overwrite the record that was just stored.
						delicateInfo = null;
					}
					break;
			}
			event = pullParser.next();
		}
		//关闭输入流
		inStream.close();
		return delicateInfoList;
	}
}
