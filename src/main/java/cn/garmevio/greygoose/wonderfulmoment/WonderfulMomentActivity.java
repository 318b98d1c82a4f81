/*
 * Shows a list of moments fetched from a server. onCreate shows a progress bar and starts a worker
 * thread running readXML, which downloads and parses the data and stores the moments in the static
 * datas and their titles in myList. It then posts a result code to handler, which runs on the main
 * thread: it hides the progress bar and either binds a MomentListAdapter or shows a toast. When a
 * thumbnail is tapped, MomentListAdapter posts MESSAGE_TAG to the same handler, which opens
 * MomentGridActivity for the tapped row.
 */
package cn.garmevio.greygoose.wonderfulmoment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.net.HttpClientToServer;
import cn.garmevio.greygoose.net.SaxParseService;
import cn.garmevio.greygoose.wonderfulmoment.adapter.MomentListAdapter;
import cn.garmevio.greygoose.wonderfulmoment.models.MomentDataInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WonderfulMomentActivity extends Activity {

	private static final int MESSAGE_SUCCESS = 1;
	private static final int MESSAGE_ERROR = 2;
	private static final int MESSAGE_NULL = 3;
	/**
	 * Public because MomentListAdapter sends it on a thumbnail tap; it must differ from the three
	 * private result codes.
	 */
	public static final int MESSAGE_TAG = 10;
	private String url = "http://www1.partyhost.example/grey_goose/get_soon_party.php";
	private MomentListAdapter listAdapter;
	/**
	 * Static, so it is shared by every instance and any class reading it, and each fetch replaces
	 * it.
	 */
	public static List<MomentDataInfo> datas;
	public static List<Map<String, String>> myList;
	private ListView listView;
	private LinearLayout progressLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moment_main);
		myList=new ArrayList<Map<String,String>>();
		listView=(ListView)findViewById(R.id.moment_listview);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		progressLayout=(LinearLayout)findViewById(R.id.progressbar);
		progressLayout.setVisibility(View.VISIBLE);
		// The download runs off the main thread; its result comes back only as handler messages.
		new Thread(new Runnable() {
			
			public void run() {
				readXML();
			}
		}).start();
	}

	public void readXML() {
		
		HttpClientToServer httpGet=new HttpClientToServer();
		SaxParseService sax=new SaxParseService();
		InputStream is=httpGet.doGet(url);
		try{
			// Any exception from the download, the parse or the checks below ends in the catch and
			// is reported as MESSAGE_ERROR.
			datas=sax.getMomentData(is);
			if(datas!=null&&(!datas.isEmpty())){
				// Titles are appended in data order, so list row positions match indexes into
				// datas. Each fetch fills a list of its own, so a second screen's fetch running
				// at the same time adds no titles to it.
				List<Map<String,String>> titles=new ArrayList<Map<String,String>>();
				for (MomentDataInfo data:datas) {
					Map<String,String> map=new HashMap<String, String>();
					map.put("title", data.getName());
					titles.add(map);
				}
				myList=titles;
				handler.sendEmptyMessage(MESSAGE_SUCCESS);
			}else if(datas.isEmpty()){
				handler.sendEmptyMessage(MESSAGE_NULL);
			}
		}catch (Exception e) {
			handler.sendEmptyMessage(MESSAGE_ERROR);
			e.printStackTrace();
		}
	}
	/**
	 * Created while the activity is built on the main thread, so it is bound to the main looper
	 * and its cases may touch views.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_SUCCESS:
				progressLayout.setVisibility(View.GONE);
				// myList and datas are parallel, so row i shows the title of datas.get(i).
				listAdapter=new MomentListAdapter(WonderfulMomentActivity.this,myList, datas, handler);
				listView.setAdapter(listAdapter);
				break;
			case MESSAGE_ERROR:
				progressLayout.setVisibility(View.GONE);
				Toast.makeText(WonderfulMomentActivity.this, "获取数据失败,请检查网络状态", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_NULL:
				progressLayout.setVisibility(View.GONE);
				Toast.makeText(WonderfulMomentActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_TAG:
				Intent intent=new Intent(WonderfulMomentActivity.this,MomentGridActivity.class);
				Bundle bundle=new Bundle();
				// mPos is the row index that MomentListAdapter copied from the tapped cell's tag
				// just before it sent this message.
				bundle.putInt("listposition", MomentListAdapter.mPos);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Back asks for confirmation before finishing; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("part1返回");
			new AlertDialog.Builder(WonderfulMomentActivity.this)
					.setTitle("退出提示")
					.setMessage("是否退出 Party Producer？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									WonderfulMomentActivity.this.finish();
								}
							})
					.setNegativeButton("取消", null).create().show();
		}
		// Back is always reported as handled, so the activity is not finished before the dialog is
		// answered.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	
}
