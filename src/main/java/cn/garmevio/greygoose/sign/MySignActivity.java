/*
 * Shows the current user's check-ins as a list and opens the detail screen for a tapped row.
 * onCreate shows a progress bar and starts a thread that fetches and parses the check-ins into
 * myList. The thread then posts message 0, and the handler on the UI thread hides the progress
 * bar, binds MySignListAdapter and sets the item click. myList is shared: the thread fills it
 * before posting, and the UI reads it only after the message arrives.
 */
package cn.garmevio.greygoose.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.net.HttpClientToServer;
import cn.garmevio.greygoose.net.SaxParseService;
import cn.garmevio.greygoose.sign.adapter.MySignListAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 主要完成 显示 活动签到的详情
 * 
 */
public class MySignActivity extends Activity 
{
	private Context context;
	private ListView signListView;
	private MySignListAdapter signAdapter;
	private LinearLayout progressLayout;
	private String urlAddress="http://www1.checkin.example/grey_goose/get_user_checkin.php";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_sign_layout);
		context = this;
		signListView = (ListView)findViewById(R.id.my_sign_listview);
		signListView.setDividerHeight(0);
		// Must exist before the thread starts, because readMySignXml adds to it.
		myList = new ArrayList<Map<String,String>>();
		
		
		
		progressLayout = (LinearLayout)findViewById(R.id.progressbar);
		progressLayout.setVisibility(View.VISIBLE) ;
		new Thread(new Runnable() {	
			@Override
			public void run() 
			{
				readMySignXml();
				// Sent even when the fetch or the parse failed. The progress bar therefore always
				// goes away, and the list shows whatever rows were added, possibly none.
				handler.sendEmptyMessage(0);					
			}
		}).start();
		
	}
	private List<Map<String,String>> myList;
	private Handler handler= new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case 0:
				progressLayout.setVisibility(View.GONE);
				signAdapter = new MySignListAdapter(context, myList);	
				signListView.setAdapter(signAdapter);
				signListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						// The bundle keys must match those read by
						// MySignOtherActivity.getIntentExtra. The bar value stays in the map and
						// is not passed on.
						Intent intent= new Intent(MySignActivity.this,MySignOtherActivity.class);
						Bundle bundle= new Bundle();		
						bundle.putString("image", myList.get(position).get("image"));
						bundle.putString("name", myList.get(position).get("name"));
						bundle.putString("time", myList.get(position).get("time"));
						bundle.putString("address", myList.get(position).get("address"));
						bundle.putString("lat", myList.get(position).get("lat"));
						bundle.putString("long", myList.get(position).get("long"));						
						intent.putExtras(bundle);
						startActivity(intent);						
					}
				});
				break;
			default:
				break;
			}
		};
	};; 
	
		/**
		 * 读取签到账户信息
		 */
		private void readMySignXml() 
		{
			HttpClientToServer httpGet = new HttpClientToServer();
			SaxParseService sax = new  SaxParseService();		
			// The stored uid must parse as an int; the default "000" gives 0. The parse sits
			// outside the try, so a non-numeric uid is not caught here.
			InputStream is = httpGet.doGet(urlAddress, Integer.parseInt(getSharedPreferences(
					"GreyUser", Context.MODE_PRIVATE).getString("GuserUid", "000")), 0, 10);
			try
			{			
				List<MySignInfo> datas = sax.getMySignData(is);
				Iterator<MySignInfo> iterator =datas.iterator();
				while(iterator.hasNext())
				{
					MySignInfo data = iterator.next();
					Map<String, String> map= new HashMap<String, String>();
					map.put("name", data.getName());
					map.put("image", data.getImage());
					map.put("time", data.getTime());
					map.put("address", data.getAddress());								
					map.put("bar", data.getBar());
					map.put("lat", data.getLat());
					// The longitude is stored under the key long, which is the key the click
					// handler forwards.
					map.put("long", data.getLog());				
					myList.add(map);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
}
