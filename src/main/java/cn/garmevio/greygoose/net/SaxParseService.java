/*
 * Parses server XML replies with SAX into lists of model objects, with one entry point per kind of
 * reply. Each entry point resets a static result list, sets a static mode flag and parses with a
 * new handler instance. startElement creates an object at each <item> (at <xml> for sign info),
 * characters gathers text into temp, and endElement stores temp into the field named by the last
 * opened tag and appends each finished object. The lists and flags are static, so all instances
 * share them and each getter returns what the latest parse of that kind filled.
 */
package cn.garmevio.greygoose.net;

import cn.garmevio.greygoose.cool.models.CoolDataInfo;
import cn.garmevio.greygoose.delicatewine.adapter.models.DelicateInfo;
import cn.garmevio.greygoose.sign.MySignInfo;
import cn.garmevio.greygoose.sign.models.SignDataInfo;
import cn.garmevio.greygoose.sign.models.SignInfo;
import cn.garmevio.greygoose.wonderfulmoment.models.MomentDataInfo;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxParseService extends DefaultHandler {

	/**
	 * Results sit in static fields so the handler made inside an entry point and the caller's
	 * instance see one list; each entry point swaps in a new empty list before parsing, and after
	 * a parse error the list keeps the objects completed before it.
	 */
	private static List<CoolDataInfo> coolDatas = null;
	private static List<DelicateInfo> delicateDatas = null;
	private static List<MomentDataInfo> momentDatas = null;
	private static List<SignDataInfo> signDatas = null;
	private static List<SignInfo> signInfos = null;
	private static List<MySignInfo> mySignDatas = null;
	/**
	 * Only one mode is expected to be set at a time; startElement and endElement test the flags in
	 * a fixed order, so if two are set the first one wins. Each get...Data clears its flag after
	 * the parse, also when the parse fails before </xml>.
	 */
	private static boolean isCool = false;
	private static boolean isDelicate = false;
	private static boolean isMoment = false;
	private static boolean isSign = false;
	private static boolean isSignInfo = false;
	private static boolean isMySign = false;
	/**
	 * Image URL lists for the current moment item, recreated at each <item> start so no two items
	 * share a list.
	 */
	private List<String> momentListImage;
	private List<String> momentSListImage;
	private CoolDataInfo coolData = null;
	private DelicateInfo delicateData = null;
	private MomentDataInfo momentData = null;
	private SignDataInfo signData = null;
	private SignInfo signInfo = null;
	private MySignInfo mySignData = null;
	/**
	 * Most recently opened element, cleared at every end tag; characters ignores text while it is
	 * null, so whitespace between a closing tag and the next opening tag never reaches temp.
	 */
	private String preTag = null;
	/**
	 * SAX may deliver one element's text in several characters calls, so text is appended here,
	 * and each branch that consumes it resets it to empty.
	 */
	private String temp = "";

	public List<CoolDataInfo> getCoolData(InputStream inputStream)
			throws Exception {
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill the localName argument that the handler
		// compares; without it SAX parsers may pass an empty localName.
		saxParserFactory.setNamespaceAware(true);
		SAXParser saxParser = saxParserFactory.newSAXParser();
		// A new handler so preTag, temp and the current object start empty for this parse.
		SaxParseService saxParseService = new SaxParseService();
		coolDatas = new ArrayList<CoolDataInfo>();
		isCool = true;
		try {
			saxParser.parse(inputStream, saxParseService);
		} finally {
			isCool = false;
		}
		return saxParseService.getCoolDatas();
	}

	public List<CoolDataInfo> getCoolDatas() {
		return coolDatas;
	}

	public List<DelicateInfo> getDelicateData(InputStream inputStream)
			throws Exception {
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		saxParserFactory.setNamespaceAware(true);
		SAXParser saxParser = saxParserFactory.newSAXParser();
		SaxParseService saxParseService = new SaxParseService();
		delicateDatas = new ArrayList<DelicateInfo>();
		isDelicate = true;
		try {
			saxParser.parse(inputStream, saxParseService);
		} finally {
			isDelicate = false;
		}
		return saxParseService.getDelicateDatas();
	}

	public List<DelicateInfo> getDelicateDatas() {
		return delicateDatas;
	}

	public List<MomentDataInfo> getMomentData(InputStream inputStream)
			throws Exception {
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		saxParserFactory.setNamespaceAware(true);
		SAXParser saxParser = saxParserFactory.newSAXParser();
		SaxParseService saxParseService = new SaxParseService();
		momentDatas = new ArrayList<MomentDataInfo>();
		isMoment = true;
		try {
			saxParser.parse(inputStream, saxParseService);
		} finally {
			isMoment = false;
		}
		return saxParseService.getMomentDatas();
	}

	public List<MomentDataInfo> getMomentDatas() {
		return momentDatas;
	}

	public List<SignDataInfo> getSignData(InputStream inputStream)
			throws Exception {
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		saxParserFactory.setNamespaceAware(true);
		SAXParser saxParser = saxParserFactory.newSAXParser();
		SaxParseService saxParseService = new SaxParseService();
		signDatas = new ArrayList<SignDataInfo>();
		isSign = true;
		try {
			saxParser.parse(inputStream, saxParseService);
		} finally {
			isSign = false;
		}
		return saxParseService.getSignDatas();
	}

	public List<SignDataInfo> getSignDatas() {
		return signDatas;
	}

	/**
	 * The SignInfo object is created at <xml> and appended at </xml>, so this list holds at most
	 * one entry per parse.
	 */
	public List<SignInfo> getSignInfo(InputStream inputStream) throws Exception {
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		saxParserFactory.setNamespaceAware(true);
		SAXParser saxParser = saxParserFactory.newSAXParser();
		SaxParseService saxParseService = new SaxParseService();
		signInfos = new ArrayList<SignInfo>();
		isSignInfo = true;
		try {
			saxParser.parse(inputStream, saxParseService);
		} finally {
			isSignInfo = false;
		}
		return saxParseService.getSignInfo();
	}

	public List<SignInfo> getSignInfo() {
		return signInfos;
	}

	public List<MySignInfo> getMySignData(InputStream inputStream)
			throws Exception {
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		saxParserFactory.setNamespaceAware(true);
		SAXParser saxParser = saxParserFactory.newSAXParser();
		SaxParseService saxParseService = new SaxParseService();
		mySignDatas = new ArrayList<MySignInfo>();
		isMySign = true;
		try {
			saxParser.parse(inputStream, saxParseService);
		} finally {
			isMySign = false;
		}
		return saxParseService.getMySignDatas();
	}

	public List<MySignInfo> getMySignDatas() {
		return mySignDatas;
	}

	// External entities are never loaded; they resolve to empty content
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localname, String qname,
			Attributes attributes) throws SAXException {
		// Container tags such as item and xml are recorded too; their own text is dropped because
		// characters only gathers the listed field tags.
		preTag = localname;
		// An object is created only for the current mode; in sign info mode an item start creates
		// nothing.
		if ("item".equals(localname)) {
			if (isCool) {
				coolData = new CoolDataInfo();
			} else if (isDelicate) {
				delicateData = new DelicateInfo();
			} else if (isMoment) {
				momentData = new MomentDataInfo();
				momentListImage = new ArrayList<String>();
				momentSListImage = new ArrayList<String>();
			} else if (isSign) {
				signData = new SignDataInfo();
			} else if (isMySign) {
				mySignData = new MySignInfo();
			}
		} else if ("xml".equals(localname)) {
			if (isSignInfo) {
				signInfo = new SignInfo();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qname)
			throws SAXException {
		// Fields match on preTag, which still holds the field's name at its end tag; at </item> or
		// </xml> preTag is already null once a child has closed, so those match on localName.
		// Example: <item><name>A</name></item> sets name to "A" at </name>, then appends the
		// object at </item>.
		if (isCool) {
			if ("item".equals(localName)) {
				coolDatas.add(coolData);
			} else if ("name".equals(preTag)) {
				coolData.setName(temp);
				temp = "";
			} else if ("content".equals(preTag)) {
				coolData.setContent(temp);
				temp = "";
			} else if ("image".equals(preTag)) {
				coolData.setImage(temp);
				temp = "";
			} else if ("simage".equals(preTag)) {
				coolData.setSimage(temp);
				temp = "";
			} else if ("xml".equals(localName)) {
				isCool = false;
			} else if ("id".equals(preTag)) {
				temp = "";
			} else if ("result".equals(preTag)) {
				temp = "";
			}
		} else if (isDelicate) {
			if ("item".equals(localName)) {
				delicateDatas.add(delicateData);
			} else if ("name".equals(preTag)) {
				delicateData.setName(temp);
				temp = "";
			} else if ("material".equals(preTag)) {
				delicateData.setMaterial(temp);
				temp = "";
			} else if ("made".equals(preTag)) {
				delicateData.setMade(temp);
				temp = "";
			} else if ("image".equals(preTag)) {
				delicateData.setImage(temp);
				temp = "";
			} else if ("simage".equals(preTag)) {
				delicateData.setSimage(temp);
				temp = "";
			} else if ("xml".equals(localName)) {
				isDelicate = false;
			} else if ("id".equals(preTag)) {
				temp = "";
			} else if ("result".equals(preTag)) {
				temp = "";
			}
		} else if (isMoment) {
			if ("item".equals(localName)) {
				momentDatas.add(momentData);
			} else if ("name".equals(preTag)) {
				momentData.setName(temp);
				temp = "";
			} else if ("image".equals(preTag)) {
				momentListImage.add(temp);
				// Each <image> appends to the item's list and sets that same list again, so two
				// image tags leave both URLs in order.
				momentData.setImage(momentListImage);
				temp = "";
			} else if ("simage".equals(preTag)) {
				momentSListImage.add(temp);
				momentData.setSimage(momentSListImage);
				temp = "";
			} else if ("xml".equals(localName)) {
				isMoment = false;
			} else if ("id".equals(preTag)) {
				temp = "";
			} else if ("result".equals(preTag)) {
				temp = "";
			}
		} else if (isSign) {
			if ("item".equals(localName)) {
				signDatas.add(signData);
			} else if ("name".equals(preTag)) {
				signData.setName(temp);
				temp = "";
			} else if ("image".equals(preTag)) {
				signData.setImageUrl(temp);
				temp = "";
			} else if ("day".equals(preTag)) {
				signData.setDay(temp);
				temp = "";
			} else if ("time".equals(preTag)) {
				signData.setTime(temp);
				temp = "";
			} else if ("address".equals(preTag)) {
				signData.setAddress(temp);
				temp = "";
			} else if ("phone".equals(preTag)) {
				signData.setPhone(temp);
				temp = "";
			} else if ("location".equals(preTag)) {
				signData.setLocation(temp);
				temp = "";
			} else if ("id".equals(preTag)) {
				// Sign mode is the only item mode that keeps id.
				signData.setId(temp);
				temp = "";
			} else if ("xml".equals(localName)) {
				isSign = false;
			} else if ("result".equals(preTag)) {
				temp = "";
			}
		} else if (isSignInfo) {
			// The flag is cleared right after appending, so every later end tag in this parse
			// falls through all branches.
			if ("xml".equals(localName)) {
				signInfos.add(signInfo);
				isSignInfo = false;
			} else if ("result".equals(preTag)) {
				signInfo.setResult(temp);
				temp = "";
			} else if ("message".equals(preTag)) {
				signInfo.setMessage(temp);
				temp = "";
			} else if ("id".equals(preTag)) {
				temp = "";
			}
		} else if (isMySign) {
			if ("item".equals(localName)) {
				mySignDatas.add(mySignData);
			} else if ("name".equals(preTag)) {
				mySignData.setName(temp);
				temp = "";
			} else if ("image".equals(preTag)) {
				mySignData.setImage(temp);
				temp = "";
			} else if ("time".equals(preTag)) {
				mySignData.setTime(temp);
				temp = "";
			} else if ("address".equals(preTag)) {
				mySignData.setAddress(temp);
				temp = "";
			} else if ("bar".equals(preTag)) {
				mySignData.setBar(temp);
				temp = "";
			} else if ("lat".equals(preTag)) {
				mySignData.setLat(temp);
				temp = "";
			} else if ("long".equals(preTag)) {
				// The long tag is stored through setLog.
				mySignData.setLog(temp);
				temp = "";
			} else if ("xml".equals(localName)) {
				isMySign = false;
			} else if ("id".equals(preTag)) {
				temp = "";
			} else if ("result".equals(preTag)) {
				temp = "";
			}
		}
		// Clearing preTag stops characters from collecting the text that follows an end tag.
		preTag = null;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text is gathered for these tags whatever the mode; endElement then decides which of them
		// the current mode stores.
		if (preTag != null) {
			String content = new String(ch, start, length);
			if ("name".equals(preTag)) {
				temp += content;
			} else if ("content".equals(preTag)) {
				temp += content;
			} else if ("material".equals(preTag)) {
				temp += content;
			} else if ("made".equals(preTag)) {
				temp += content;
			} else if ("simage".equals(preTag)) {
				temp += content;
			} else if ("image".equals(preTag)) {
				temp += content;
			} else if ("day".equals(preTag)) {
				temp += content;
			} else if ("time".equals(preTag)) {
				temp += content;
			} else if ("address".equals(preTag)) {
				temp += content;
			} else if ("phone".equals(preTag)) {
				temp += content;
			} else if ("location".equals(preTag)) {
				temp += content;
			} else if ("id".equals(preTag)) {
				temp += content;
			} else if ("result".equals(preTag)) {
				temp += content;
			} else if ("message".equals(preTag)) {
				temp += content;
			} else if ("bar".equals(preTag)) {
				temp += content;
			} else if ("lat".equals(preTag)) {
				temp += content;
			} else if ("long".equals(preTag)) {
				temp += content;
			}
		}
	}
}
