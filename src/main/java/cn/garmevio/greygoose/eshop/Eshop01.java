/*
 * Shows the shop's wine list and a cart button. onCreate clears the static ShopCar cart and starts
 * GetDataFromNET on a worker thread, which fetches XML, parses it with parseXML2 into the wines
 * field and posts message 0 or 2 to handler. Message 0 builds Eshop01Adapter with the same
 * handler. A row's cart icon later posts message 1 with its Wine, which opens a popup where a
 * quantity is entered and a copy of the wine is added to the cart. All UI work happens in handler
 * on the main thread, and the back key asks for confirmation before finishing.
 */
package cn.garmevio.greygoose.eshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.eshop.bean.ShopCar;
import cn.garmevio.greygoose.eshop.bean.Wine;
import cn.garmevio.greygoose.eshop.net.UrlConnectionUtil;
import cn.garmevio.greygoose.paty.bookpaty.img.AsyncLoadImageService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Eshop01 extends Activity {
	private ListView eshop01listview;
	private LinearLayout progressLayout;
	// 启动异步加载图片服务
	public AsyncLoadImageService asyncImgLoader;
	private Eshop01Adapter eshop01Adapter;
	private Button tocar;
	private List<Wine> wines;// 存放数据解析后结果的集合
	private PopupWindow pw = null;// 弹出窗体
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eshop01);

		// Each creation of this screen starts with an empty cart.
		ShopCar.shopcar.clear();
		ShopCar.isfirstbuy = true;
		tocar = (Button) findViewById(R.id.eshop01tocar);
		eshop01listview = (ListView) findViewById(R.id.eshop_listview);
		eshop01listview.setDivider(null);
		eshop01listview.setDividerHeight(0);// 代表listview的分割线的高度
		progressLayout = (LinearLayout) findViewById(R.id.progressbar);

		// 1.加载从网上获取的数据,使用异步线程完成
		progressLayout.setVisibility(View.VISIBLE);
		// The loader exists before the worker starts, since the adapter built on message 0 is
		// handed this same instance.
		asyncImgLoader = new AsyncLoadImageService(this);
		new Thread(new GetDataFromNET()).start();// 开启子线程，通过网络获得数据

		tocar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A non-empty cart opens Eshop02; an empty one only shows a notice.
				if (ShopCar.shopcar.size() != 0) {
					Intent intent = new Intent(Eshop01.this, Eshop02.class);
					startActivity(intent);
				} else if (ShopCar.isfirstbuy) {
					new AlertDialog.Builder(Eshop01.this).setTitle("温馨提示").setMessage("购物车为空，请您先购物！")
					.setPositiveButton("确定", null).create().show();
				} else {
					new AlertDialog.Builder(Eshop01.this).setTitle("温馨提示").setMessage("购物车为空，请您先购物！")
					.setPositiveButton("确定", null).create().show();
				}
			}
		});
	}

	// 获得子线程解析的数据，通过网络获得解析XML文件解析出来的数据
	class GetDataFromNET implements Runnable {

		public void run() {
			try {
				String url = "http://api.example/eshop/get_eshop_wine.php?s=0&l=10";
				InputStream inputStream = UrlConnectionUtil.getRequest(url);
				// The wines field is written here on the worker thread and is read by handler only
				// after the message below is sent.
				wines = parseXML2(inputStream);
				if (wines.size() > 5) {
					System.out.println(wines.get(5).toString());
				}
				// 当子线程得到数据后，调用，界面进行更新数据
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in the request or in parsing ends in message 2, which hides the
				// progress bar and shows a toast.
				handler.sendEmptyMessage(2);
			}
		}
	}

	// 定义Handler对象，用于操作主界面元素：设置Adapter
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 0 means data is ready. 1 means show the buy popup for the Wine in msg.obj, sent by
			// Eshop01Adapter's cart icon. 2 means the load failed.
			switch (msg.what) {
			// 处理主界面
			case 0:
				progressLayout.setVisibility(View.GONE);// 关掉进度条
				// The adapter gets this handler so its cart icons can post message 1 back here.
				eshop01Adapter = new Eshop01Adapter(Eshop01.this, handler,
						wines, eshop01listview, asyncImgLoader);
				eshop01listview.setAdapter(eshop01Adapter);
				eshop01Adapter.notifyDataSetChanged();

				break;
			// 弹出窗体
			case 1:
				final Wine w = (Wine) msg.obj;
				View view = getLayoutInflater().inflate(
						R.layout.eshop01buy_popup, null);
				TextView name = (TextView) view
						.findViewById(R.id.eshop01popupname);
				if (w != null)
					name.setText(w.getName());

				final EditText et = (EditText) view
						.findViewById(R.id.eshop01popupnum);

				ImageView close = (ImageView) view
						.findViewById(R.id.eshop01popupclose);
				close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (pw != null) {
							pw.dismiss();
						}
					}
				});

				Button ok = (Button) view.findViewById(R.id.eshop01popupsure);
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (w != null) {
							// Empty text and text longer than nine characters are rejected. Nine
							// digits at most, 999999999, stays below Integer.MAX_VALUE.
							if (et.getText() == null
									|| et.getText().toString().equals("")) {
								new AlertDialog.Builder(Eshop01.this)
										.setTitle("温馨提示").setMessage("数量输入不能为空！")
										.setPositiveButton("确定", null).create()
										.show();
							} else if (et.getText().length() > 9) {
								new AlertDialog.Builder(Eshop01.this)
										.setTitle("温馨提示").setMessage("请填写正确的数量！")
										.setPositiveButton("确定", null).create()
										.show();
							} else {
								// Empty and overlong text is rejected above; parseInt accepts an
								// optional sign and decimal digits only.
								// A copy is stored, so buying the same wine again adds a cart line
								// with its own count.
								Wine line = w.clone();
								line.setNum(Integer.parseInt(et.getText()
										.toString()));
								ShopCar.shopcar.add(line);
								if (pw != null) {
									pw.dismiss();
								}
								Toast.makeText(Eshop01.this, "成功加入购物车", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

				// 参数依次为所要显示的View、PopupWindow的宽和高、PopupWindow是否获得焦点
				pw = new PopupWindow(view,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);

				// The button only supplies the window token, and the popup is centred on screen.
				// pw is replaced on each message 1, so the close and OK handlers dismiss the most
				// recent popup.
				pw.showAtLocation(tocar, Gravity.CENTER, 0, 0);
				break;
			case 2:
				progressLayout.setVisibility(View.GONE);
				Toast.makeText(Eshop01.this, "获取数据失败,请检查网络状态", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

	// 解析从网络上获取的XML文件
	public List<Wine> parseXML2(InputStream inputStream) throws Exception {
		// Field values carry over from one Wine to the next, so a child tag missing from an entry
		// keeps the previous entry's value. For example, a second Wine with no name tag repeats
		// the first Wine's name.
		List<Wine> wines = new ArrayList<Wine>();
		String name = "";
		String desc = "";
		String price = "";
		String member = "";
		String image = "";
		String simage = "";

		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(inputStream, "UTF-8");

		int event = xmlParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:

				// nextText leaves the parser on the matching END_TAG, whose name is the same, so
				// at most one of these checks matches per START_TAG.
				if ("name".equals(xmlParser.getName())) {
					name = xmlParser.nextText();
				}
				if ("desc".equals(xmlParser.getName())) {
					desc = xmlParser.nextText();
				}
				if ("price".equals(xmlParser.getName())) {
					price = xmlParser.nextText();
				}
				if ("member".equals(xmlParser.getName())) {
					member = xmlParser.nextText();
				}
				if ("image".equals(xmlParser.getName())) {
					image = xmlParser.nextText();
				}
				if ("simage".equals(xmlParser.getName())) {
					simage = xmlParser.nextText();
				}

				break;
			case XmlPullParser.END_TAG:
				// Each closing Wine tag adds one Wine built from the values gathered so far; child
				// tags outside a Wine element also feed the next one.
				if ("Wine".equals(xmlParser.getName())) {
					Wine w = new Wine();
					w.setName(name);
					w.setDesc(desc);
					w.setPrice(price);
					w.setMember(member);
					w.setImage(image);
					w.setSimage(simage);
					wines.add(w);
				}
				break;
			default:

				break;
			}
			event = xmlParser.next();
		}
		// Reached only when parsing finishes; an exception leaves the stream to the caller.
		inputStream.close();
		return wines;
	}

	/**
	 * 重写按键监听，按返回键时弹出退出确认对话框，其他按键交给默认处理。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("part1返回");
			new AlertDialog.Builder(Eshop01.this)
					.setTitle("退出提示").setMessage("是否退出 Party Producer")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Eshop01.this.finish();
						}
					}).setNegativeButton("取消", null).create()
					.show();
		}
		// Returning true for the back key consumes it, so the activity closes only through the
		// dialog's OK; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}
}
