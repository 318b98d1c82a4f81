/*
 * Fetches one page of party articles from a remote XML API and turns it into BeerInfoData objects.
 * getBeerInfoDatas picks the endpoint and query from the category id, builds the URL with
 * UrlMatchUtil, opens it with HttpManager and hands the stream to parseXML. parseXML is a
 * pull-parser loop that collects one item per data element, each stamped with the result and total
 * values read before it.
 */
package cn.garmevio.greygoose.beer;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class BeerInfoService {
    /**
     * beerid must parse as an int, or parseInt throws NumberFormatException. dataStart and
     * dataLength are sent as the s and l parameters.
     */
    public List<BeerInfoData> getBeerInfoDatas(Context context, String beerid, Integer dataStart, Integer dataLength) throws Exception{
        String urlAddress ;
        HashMap<String, String> params = new HashMap<String, String>();
        // Type 5 lists party tools, the other types list drinks of the given category
        if(Integer.parseInt(beerid) == 5){
            urlAddress = "mypoco/mtmpfile/API/greygoose/get_party_articles_tools.php?";
            params.put("s", String.valueOf(dataStart));
            params.put("l", String.valueOf(dataLength));
        }else{
            urlAddress = "mypoco/mtmpfile/API/greygoose/get_party_articles_wine.php?";
            params.put("c", beerid);
            params.put("s", String.valueOf(dataStart));
            params.put("l", String.valueOf(dataLength));
        }
        
        String url = UrlMatchUtil.matchUrl(urlAddress, params);
        InputStream inputStream = HttpManager.executeGetOther(url);
        try {
            // The stream is closed here even when parsing throws.
            return parseXML(inputStream, "UTF-8");
        } finally {
            inputStream.close();
        }
    }
    private List<BeerInfoData> parseXML(InputStream inputStream, String encoding) throws Exception{
        // The list is created at START_DOCUMENT, the parser's first event, so a response with no
        // data elements yields an empty list rather than null.
        List<BeerInfoData> beerInfoDatas = null;
        BeerInfoData beerInfo = null;
        String result = null;
        String total = null;

        XmlPullParser pullParser = Xml.newPullParser() ;
        pullParser.setInput(inputStream, encoding) ;
        int event = pullParser.getEventType() ;
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    beerInfoDatas = new ArrayList<BeerInfoData>();
                    break;
                case XmlPullParser.START_TAG:
                    if("result".equals(pullParser.getName())){
                        // nextText moves the parser to the matching end tag, so the later checks
                        // in this case see the same name and do not match.
                        result = pullParser.nextText();
                    }
                    if("total".equals(pullParser.getName())){
                        total = pullParser.nextText();
                    }
                    // result and total are copied into each item, so they must appear before the
                    // data elements; items that come earlier get null.
                    if("data".equals(pullParser.getName())){
                        beerInfo = new BeerInfoData();
                        beerInfo.setResult(result);
                        beerInfo.setTotal(total);
                    }
                    // image, title and content are taken only inside a data element and are
                    // ignored elsewhere.
                    if(beerInfo != null){
                        if("image".equals(pullParser.getName())){
                            beerInfo.setImage(pullParser.nextText());
                        }
                        if("title".equals(pullParser.getName())){
                            beerInfo.setTitle(pullParser.nextText());
                        }
                        if("content".equals(pullParser.getName())){
                            beerInfo.setContent(pullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Closing data adds the item and clears it, so fields after it are ignored
                    // until the next data element starts.
                    if("data".equals(pullParser.getName())){
                        beerInfoDatas.add(beerInfo);
                        beerInfo = null;
                    }
                    break;
                default:
                    break;
            }
            event = pullParser.next();
        }
        inputStream.close();
        return beerInfoDatas;
    }

}
