/*
 * Runs the first ordering step: one grid with a food tab and a cake tab, where each item takes a
 * quantity and a check mark. Worker threads fetch the same XML list, parseXML2 keeps one category
 * per tab, and the handler copies the cached result into list, which is the object the adapter
 * reads. Cons.iseat marks the active tab and decides which result the handler may show and which
 * shared selections the adapter uses: Cons.patyeat and Cons.patycate hold checked names, and
 * Cons.patyeat2 and Cons.patycate2 map names to typed quantities.
 */
package cn.garmevio.greygoose.paty.bookpaty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.paty.bookpaty.bean.PaCate;
import cn.garmevio.greygoose.paty.bookpaty.img.AsyncLoadImageService;
import cn.garmevio.greygoose.paty.bookpaty.net.UrlConnectionUtil;
import cn.garmevio.greygoose.paty.util.Cons;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 第一步（餐点）
 */
public class Paty0506 extends MuBase {

	/**
	 * Runs on the thread that created the activity. Workers only post here, so the grid is changed
	 * on the UI thread. 0 empties the grid, 1 shows the food list, and 2 shows the cake list, each
	 * only while its tab is chosen. 3 tells that a fetch failed.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 清空

				// Case 0 leaves the progress bar alone; the tab listeners show it themselves right
				// after sending 0.
				list.clear();
				adapter.notifyDataSetChanged();
				break;
			case 1:// 吃的
				// A food result that arrives after the cake tab was chosen is not shown, but
				// listeat is already set, so choosing the food tab later shows it without a new
				// fetch.
				if (!Cons.iseat) {
					break;
				}
				// list is the adapter's own list object, so it is refilled in place; assigning a
				// new list would leave the grid on the old one.
				list.clear();
				progressLayout.setVisibility(View.GONE);
				list.addAll(listeat);
				adapter.notifyDataSetChanged();
				break;
			case 2:// 派对蛋糕
				if (Cons.iseat) {
					break;
				}
				progressLayout.setVisibility(View.GONE);

				list.clear();
				list.addAll(listcate);
				adapter.notifyDataSetChanged();
				break;
			case 3:
				progressLayout.setVisibility(View.GONE);
				Toast.makeText(Paty0506.this, "获取数据失败,请检查网络状态", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Starts on the food tab: Cons.iseat is set before the first fetch, because case 1 of the
	 * handler fills the grid only while it is true.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.paty0506);
		paty0506eat = (TextView) findViewById(R.id.paty0506eat);
		paty0506cate = (TextView) findViewById(R.id.paty0506cate);

		paty0506eat.setBackgroundResource(R.drawable.left_hover);
		paty0506cate.setBackgroundResource(R.drawable.right);
		gridview = (GridView) findViewById(R.id.paty0506gridview);
		paty0506next = (Button) findViewById(R.id.paty0506next);

		progressLayout = (LinearLayout) this.findViewById(R.id.progressbar);
		progressLayout.setVisibility(View.VISIBLE);

		asyncImgLoader = new AsyncLoadImageService(this);

		list = new ArrayList<PaCate>();
		Cons.iseat = true;
		adapter = new FoodAdapter(this, list, gridview);

		gridview.setAdapter(adapter);

		new Thread(new GetDataFromNET(1)).start();

		// Moving focus to the grid on touch takes it from a focused quantity field, which runs
		// that field's save in FoodAdapter; returning false lets the grid still handle the touch.
		gridview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gridview.requestFocusFromTouch();
				return false;
			}
		});
		paty0506next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taking focus first saves a quantity that is still being typed before Paty0507
				// starts.
				gridview.requestFocusFromTouch();
				Intent intent = new Intent(Paty0506.this, Paty0507.class);
				startActivity(intent);

			}
		});
		paty0506eat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gridview.requestFocusFromTouch();
				paty0506eat.setBackgroundResource(R.drawable.left_hover);
				paty0506cate.setBackgroundResource(R.drawable.right);
				paty0506eat.setTextColor(Color.parseColor("#FFFFFF"));
				paty0506cate.setTextColor(Color.parseColor("#BEBEBE"));
				Cons.iseat = true;
				// A cached list is shown at once; a null one means no fetch has finished for this
				// tab, so the grid is emptied, the progress bar is shown and a fetch starts.
				if (listeat != null) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
					progressLayout.setVisibility(View.VISIBLE);
					new Thread(new GetDataFromNET(1)).start();
				}

			}
		});
		paty0506cate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gridview.requestFocusFromTouch();
				paty0506eat.setBackgroundResource(R.drawable.left);
				paty0506cate.setBackgroundResource(R.drawable.right_hover);
				paty0506eat.setTextColor(Color.parseColor("#BEBEBE"));
				paty0506cate.setTextColor(Color.parseColor("#FFFFFF"));
				Cons.iseat = false;
				if (listcate != null) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(0);
					progressLayout.setVisibility(View.VISIBLE);
					new Thread(new GetDataFromNET(2)).start();
				}

			}
		});
	}

	/**
	 * Fetches the full list and parses it for one tab: type 1 fills listeat and sends 1, and any
	 * other type fills listcate and sends 2.
	 */
	class GetDataFromNET implements Runnable {
		int type;

		public GetDataFromNET(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			try {
				String u0 = "http://api.greygoose.example/grey_goose/get_party_food.php?s=0&l=100";
				InputStream inputStream = UrlConnectionUtil.getRequest(u0);
				try {
					if (type == 1) {
						listeat = parseXML2(inputStream, 1);
						handler.sendEmptyMessage(1);

					} else {
						listcate = parseXML2(inputStream, 2);
						handler.sendEmptyMessage(2);

					}
				} finally {
					inputStream.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Reads values from each item's start tag and its child tags, and at each item end adds a
	 * PaCate if the category suits the type. The values are not cleared between items, so an item
	 * without one of the child tags keeps the previous item's value.
	 */
	public List<PaCate> parseXML2(InputStream inputStream, int type)
			throws Exception {
		List<PaCate> list = new ArrayList<PaCate>();
		PaCate pa = null;
		String category = null;
		String price = null;
		String id = null;
		String name = null;
		String image = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(inputStream, "UTF-8");

		int event = xmlParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// category comes from an attribute of the item start tag, while the other values
				// are child texts; nextText moves the parser onto the child's end tag, so child
				// end tags never reach the END_TAG case.
				if ("item".equals(xmlParser.getName())) {
					category = xmlParser.getAttributeValue(null,
							"category");

				}
				if ("price".equals(xmlParser.getName())) {
					price = xmlParser.nextText();
				}
				if ("id".equals(xmlParser.getName())) {
					id = xmlParser.nextText();
				}
				if ("name".equals(xmlParser.getName())) {
					name = xmlParser.nextText();
				}
				if ("image".equals(xmlParser.getName())) {
					image = xmlParser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				if ("item".equals(xmlParser.getName())) {
					// Type 1 keeps only items of the category in this literal and type 2 only
					// those of the literal below; any other type yields an empty list.
					if (type == 1 && category.equals("精美小食")) {
						pa = new PaCate();
						pa.setId(id);
						pa.setImage(image);
						pa.setName(name);
						pa.setPrice(price);
						list.add(pa);
					}
					if (type == 2 && category.equals("派对蛋糕")) {
						pa = new PaCate();
						pa.setId(id);
						pa.setImage(image);
						pa.setName(name);
						pa.setPrice(price);
						list.add(pa);
					}
					pa = null;
				}

				break;
			}
			event = xmlParser.next();
		}
		// Reached only when parsing completes; the caller closes the stream if parsing throws.
		inputStream.close();
		return list;
	}

	// 吃
	class FoodAdapter extends BaseAdapter {
		Context context;
		List<PaCate> list;
		GridView gridview;

		public FoodAdapter(Context context, List<PaCate> list, GridView gridview) {
			this.context = context;
			this.list = list;
			this.gridview = gridview;
		}

		@Override
		public int getCount() {
			return list == null || list.size() == 0 ? 0 : list.size();

		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final PaCate pa = list.get(position);
			final CustomView customView;
			if (convertView == null) {
				customView = new CustomView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.paty0506a, null);
				customView.img = (ImageView) convertView
						.findViewById(R.id.foodimg);
				customView.textView = (TextView) convertView
						.findViewById(R.id.foodname2);
				customView.etext = (EditText) convertView
						.findViewById(R.id.etextfoodimg);
				customView.imgselect = (ImageView) convertView
						.findViewById(R.id.selectfoodimg);

				convertView.setTag(customView);
			} else {
				customView = (CustomView) convertView.getTag();
			}
			// The quantity field is always reset from the active tab's map, because a recycled
			// field may still hold another item's text.
			if (Cons.iseat) {
				if (Cons.patyeat2.containsKey(pa.getName())) {
					customView.etext.setText(Cons.patyeat2.get(pa.getName()));
				} else {
					customView.etext.setText("");
				}
			}
			if (!Cons.iseat) {
				if (Cons.patycate2.containsKey(pa.getName())) {
					customView.etext.setText(Cons.patycate2.get(pa.getName()));
				} else {
					customView.etext.setText("");
				}
			}
			final CustomView view = customView;
			// On focus loss the typed text is stored under the food name. The name is in the tab's
			// selected list only while the text is a positive whole number.
			customView.etext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {

						if (Cons.iseat) {
							// The map keeps the raw text even when it is empty or zero, so the
							// field shows that text again on the next bind.
							Cons.patyeat2.put(pa.getName(), view.etext
									.getText().toString());
							if (!Cons.patyeat.contains(pa.getName())) {
								Cons.patyeat.add(pa.getName());
							}
						}
						if (!Cons.iseat) {
							Cons.patycate2.put(pa.getName(), view.etext
									.getText().toString());
							if (!Cons.patycate.contains(pa.getName())) {
								Cons.patycate.add(pa.getName());
							}
						}
						// 改变选中图标
						if (view.etext.getText().toString() != null
								&& !view.etext.getText().toString().equals("")) {
							// The icon becomes checked only for a positive whole number. For
							// example, "3" shows checked, while "0", an empty field or a number
							// too long for an int shows unchecked and leaves the list.
							if (view.etext.getText().length() < 10 && Integer.parseInt(view.etext.getText()
									.toString()) > 0) {
								view.imgselect
										.setImageResource(R.drawable.com_btn_checked2x);
							} else {
								view.imgselect
										.setImageResource(R.drawable.com_btn_check2x);
								(Cons.iseat ? Cons.patyeat : Cons.patycate).remove(pa.getName());
							}
						} else {
							view.imgselect
									.setImageResource(R.drawable.com_btn_check2x);
							(Cons.iseat ? Cons.patyeat : Cons.patycate).remove(pa.getName());
						}

					} else {

						// Gaining focus only checks the icon; the lists change on focus loss or on
						// a tap.
						view.imgselect
								.setImageResource(R.drawable.com_btn_checked2x);
					}

				}
			});

			customView.textView.setText(pa.getName());

			customView.img.setTag(pa.getImage());
			Bitmap bitmap = asyncImgLoader.loadBitmap(pa.getImage(),
					new AsyncLoadImageService.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageBitmap,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) gridview
									.findViewWithTag(pa.getImage());
							if (imageViewByTag != null) {
								imageViewByTag.setImageBitmap(imageBitmap);
							}
						}
					}, true, false, 200);
			if (bitmap == null) {
				// The placeholder replaces any image left over from the recycled row until the
				// callback sets the real one.
				customView.img.setImageResource(R.drawable.loading1);
			} else {
				customView.img.setImageBitmap(bitmap);

			}

			// The icon is recomputed from the active list on every bind, so notifyDataSetChanged
			// after either tap shows the new state.
			if (Cons.iseat) {
				if (Cons.patyeat.contains(pa.getName())) {

					customView.imgselect
							.setImageResource(R.drawable.com_btn_checked2x);
				} else {
					customView.imgselect
							.setImageResource(R.drawable.com_btn_check2x);

				}

			} else {
				if (Cons.patycate.contains(pa.getName())) {
					customView.imgselect
							.setImageResource(R.drawable.com_btn_checked2x);

				} else {
					customView.imgselect
							.setImageResource(R.drawable.com_btn_check2x);

				}

			}
			customView.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Taking focus first runs a focused field's save, which may add or remove this
					// name before the toggle below; for example, with 3 typed and still focused,
					// the save adds the name and the toggle then removes it.
					gridview.requestFocusFromTouch();
					if (Cons.iseat) {
						if (Cons.patyeat.contains(pa.getName())) {
							Cons.patyeat.remove(pa.getName());
						} else {
							Cons.patyeat.add(pa.getName());
						}

					} else {
						if (Cons.patycate.contains(pa.getName())) {
							Cons.patycate.remove(pa.getName());
						} else {
							Cons.patycate.add(pa.getName());
						}
					}
					notifyDataSetChanged();

				}
			});
			// Toggles the same list as the image tap, but without first requesting focus on the
			// grid.
			customView.imgselect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (Cons.iseat) {
						if (Cons.patyeat.contains(pa.getName())) {
							Cons.patyeat.remove(pa.getName());
						} else {
							Cons.patyeat.add(pa.getName());
						}

					} else {
						if (Cons.patycate.contains(pa.getName())) {
							Cons.patycate.remove(pa.getName());
						} else {
							Cons.patycate.add(pa.getName());
						}
					}
					notifyDataSetChanged();

				}
			});
			return convertView;
		}

		class CustomView {
			ImageView img;
			EditText etext;
			ImageView imgselect;
			TextView textView;

		}

	}

	GridView gridview;
	TextView paty0506cate;
	TextView paty0506eat;
	/**
	 * listeat and listcate cache each tab's parsed result, and null means not yet fetched, which
	 * the tab listeners use to decide on a fetch. Worker threads write them, and the UI thread
	 * reads them after the message arrives.
	 */
	List<PaCate> listeat;
	List<PaCate> listcate;
	List<PaCate> list;
	public AsyncLoadImageService asyncImgLoader;
	private FoodAdapter adapter;
	private LinearLayout progressLayout;
	private Button paty0506next;
}
