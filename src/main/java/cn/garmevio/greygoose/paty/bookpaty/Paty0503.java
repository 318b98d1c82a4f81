/*
 * Shows a drink-picking screen, keeps the user's picks in static fields of Cons, and moves on to
 * Paty0504. onCreate restores earlier picks from Cons, wires the listeners and starts
 * GetDataFromNET on a worker thread. That thread parses the XML reply with parseXML2 into the beer
 * field and then posts message 0, or message 1 on failure, to handler. On the main thread, handler
 * reads beer to show one theme image and to build a row for each classic, colorful and other item,
 * marking each row from the selections already held in Cons. The Next button checks that something
 * was chosen, saves the free text and the count, and starts Paty0504.
 */
package cn.garmevio.greygoose.paty.bookpaty;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.paty.bookpaty.bean.Beer;
import cn.garmevio.greygoose.paty.bookpaty.bean.clss;
import cn.garmevio.greygoose.paty.bookpaty.bean.colorful;
import cn.garmevio.greygoose.paty.bookpaty.bean.other;
import cn.garmevio.greygoose.paty.bookpaty.bean.theme;
import cn.garmevio.greygoose.paty.bookpaty.img.AsyncLoadImageService;
import cn.garmevio.greygoose.paty.bookpaty.img.AsyncLoadImageService.ImageCallback;
import cn.garmevio.greygoose.paty.bookpaty.net.UrlConnectionUtil;
import cn.garmevio.greygoose.paty.util.Cons;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class Paty0503 extends MuBase {

	private ImageView theme_img, siehua_img,siehua_img2b;
	private EditText siehua_num,paty0503need;
	private LinearLayout clslay, colorfullay, otherlay, progressLayout;
	private Button paty0503next;
	/**
	 * Two loaders share the image work: asyncImgLoader serves the theme image and classic rows,
	 * and asyncImgLoader2 serves the colorful and other rows.
	 */
	private AsyncLoadImageService asyncImgLoader, asyncImgLoader2;
	/**
	 * Written by the worker thread and read by handler only after message 0, so the parsing
	 * finishes before any row is built.
	 */
	private Beer beer;
	private boolean isbeerbig=false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paty0503);

		theme_img = (ImageView) findViewById(R.id.theme_img);
		siehua_img = (ImageView) findViewById(R.id.siehuaselectimg);
		siehua_img2b = (ImageView) findViewById(R.id.siehuaselectimg2b);
		siehua_num = (EditText) findViewById(R.id.siehua_num);
		clslay = (LinearLayout) findViewById(R.id.clsslay);
		colorfullay = (LinearLayout) findViewById(R.id.colorfullay);
		otherlay = (LinearLayout) findViewById(R.id.otherlay);
		paty0503next = (Button) findViewById(R.id.paty0503next);
		paty0503need = (EditText)findViewById(R.id.paty0503need);

		asyncImgLoader = new AsyncLoadImageService(this);
		asyncImgLoader2 = new AsyncLoadImageService(this);

		progressLayout = (LinearLayout) findViewById(R.id.progressbar);
		// Stays visible until handler receives message 0 or 1; both cases hide it.
		progressLayout.setVisibility(View.VISIBLE);
		// The fetch runs off the main thread, so the restoring of saved input below happens while
		// the list is still loading.
		new Thread(new GetDataFromNET()).start();
		
		// Cons fields are static, so text typed on an earlier visit to this screen is shown again
		// here.
		if(!Cons.patyNeed.equals(""))
		{
			paty0503need.setText(Cons.patyNeed);
		}
		if(!Cons.patyBigbeer.equals(""))
		{
			// stored as "ok#<count>", or just "ok" before the count is saved
			String s[]=Cons.patyBigbeer.split("#");
			if(s.length>1)
			{
				siehua_num.setText(s[1]);
			}
			// Any non-empty value, with or without a count, means the option was chosen, so the
			// box is shown checked.
			siehua_img.setImageResource(R.drawable.com_btn_checked);
		}
		siehua_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					
						// Gaining focus only checks the icon; Cons.patyBigbeer is set only when
						// focus leaves with a valid count.
						siehua_img.setImageResource(R.drawable.com_btn_checked);
					
				} else {
					// Leaving the field with a positive count checks the box and picks the option.
					// Empty text, zero or an overlong number unchecks the icon, but
					// Cons.patyBigbeer is left as it is.
					if (!siehua_num.getText().toString().equals("")&&siehua_num.getText().length()<10&&Integer.parseInt(siehua_num.getText().toString())>0) {
						siehua_img.setImageResource(R.drawable.com_btn_checked);
						if(Cons.patyBigbeer.equals("")){
							Cons.patyBigbeer="ok";
						}
					} else {
						siehua_img.setImageResource(R.drawable.com_btn_check);
					}
				}
			}
		});

		// An empty Cons.patyBigbeer means unchecked. Checking stores the bare flag "ok", and the
		// count is added only when Next is pressed. Unchecking clears the flag but leaves the
		// typed count in the field.
		siehua_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(Cons.patyBigbeer.equals("")){
				siehua_img.setImageResource(R.drawable.com_btn_checked);
				Cons.patyBigbeer="ok";
				}else{
					siehua_img.setImageResource(R.drawable.com_btn_check);
					Cons.patyBigbeer="";
				}
			}
		});
		
		// Runs the same toggle as siehua_img and changes siehua_img's icon, not its own.
		siehua_img2b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(Cons.patyBigbeer.equals("")){
				siehua_img.setImageResource(R.drawable.com_btn_checked);
				Cons.patyBigbeer="ok";
				}else{
					siehua_img.setImageResource(R.drawable.com_btn_check);
					Cons.patyBigbeer="";
				}
			}
		});

		paty0503next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Moves focus to the button, so an edit field that still holds focus loses it and
				// its focus-change listener stores its value before the checks below read it.
				paty0503next.requestFocusFromTouch();
				// Proceeding needs the free text, a classic pick or a colorful pick. A theme,
				// other-item or siehua pick alone only brings up the hint dialog.
				if(!paty0503need.getText().toString().equals("")||Cons.patyclsbeer.size()!=0||Cons.patycolbeer.size()!=0){
					// Example: flag "ok" and count "3" are saved as "ok#3". A checked box with no
					// count, or one too long for an int, is dropped and saved as "".
					if(!Cons.patyBigbeer.equals("")&&!siehua_num.getText().toString().equals("")&&siehua_num.getText().length()<10)
					{
						Cons.patyBigbeer="ok#"+siehua_num.getText().toString();
					}else{
						Cons.patyBigbeer="";
					}
					// The free text is copied into Cons only here, so text typed before pressing
					// Back is not kept.
					Cons.patyNeed=paty0503need.getText().toString();
					Intent intent = new Intent(Paty0503.this, Paty0504.class);
					startActivity(intent);
				}else{
					new AlertDialog.Builder(Paty0503.this)
					.setTitle("温馨提示")
					.setMessage("要在“主题款鸡尾酒”、“经典款鸡尾酒”、“缤纷款鸡尾酒”中选择一款才能进入下一步").setPositiveButton("确定",null)
				.create().show();
				}

			}

		});
	}
	
	/**
	 * On any exception message 1 hides the progress bar and reports the failure; no rows are built.
	 */
	class GetDataFromNET implements Runnable {
		/**
		 * On success beer is assigned before message 0 is sent, so the handler never reads an
		 * unset field on that path.
		 */
		public void run() {
			try {
				InputStream is = UrlConnectionUtil
						.getRequest("http://wine.example/api/get_party_wine.php?s=0&l=100");
				beer = parseXML2(is);
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		}
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. Message 0 builds the lists and message 1 reports failure.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case (0):
				progressLayout.setVisibility(View.GONE);
				// Only the first theme item is shown; a feed without one shows no theme image.
				if (!beer.getThemes().isEmpty()) {
					// A non-null bitmap returned by loadBitmap is set at once. Otherwise the
					// callback sets it when the image arrives, straight on theme_img.
					theme_img.setTag(beer.getThemes().get(0).getImage());
					System.out.println(beer.getThemes().get(0).getImage());
					Bitmap themeImg = asyncImgLoader.loadBitmap(beer.getThemes()
							.get(0).getImage(), new ImageCallback() {

						public void imageLoaded(Bitmap imageBitmap,
								String imageUrl) {
							if (theme_img != null) {
								theme_img.setImageBitmap(imageBitmap);
							}
						}
					}, false, false, 200);
					if (themeImg != null) {
						theme_img.setImageBitmap(themeImg);
					}
				}
				
				
				
				// One inflated row per classic item. i is copied into the final k so each listener
				// and callback refers to its own item.
				for (int i = 0; i < beer.getClsses().size(); i++) {
					final int k = i;
					View child = LayoutInflater.from(Paty0503.this).inflate(
							R.layout.paty0503a, null);
					clslay.addView(child);
					final ImageView beerImg = (ImageView) child
							.findViewById(R.id.beerimg);
					TextView name = (TextView) child
							.findViewById(R.id.beername);
					final ImageView sv = (ImageView) child
							.findViewById(R.id.selectbeerimg);
					// Selections are kept by name, so items that share a name share one checked
					// state.
					if(Cons.patyclsbeer.contains(beer.getClsses()
							.get(k).getName())){
						sv.setImageResource(R.drawable.com_btn_checked);
					}else{
						sv.setImageResource(R.drawable.com_btn_check);
					}
					// The picture and the check icon run the same toggle, which adds the name to
					// or removes it from Cons.patyclsbeer.
					beerImg.setOnClickListener(new View.OnClickListener() {
						
						
						public void onClick(View v) {
							if(Cons.patyclsbeer.contains(beer.getClsses()
									.get(k).getName())){
								sv.setImageResource(R.drawable.com_btn_check);
								Cons.patyclsbeer.remove(beer.getClsses()
										.get(k).getName());
							}else{
								sv.setImageResource(R.drawable.com_btn_checked);
								Cons.patyclsbeer.add(beer.getClsses()
										.get(k).getName());
							}
						}
					});
					sv.setOnClickListener(new View.OnClickListener() {
						
						
						public void onClick(View v) {
							if(Cons.patyclsbeer.contains(beer.getClsses()
									.get(k).getName())){
								sv.setImageResource(R.drawable.com_btn_check);
								Cons.patyclsbeer.remove(beer.getClsses()
										.get(k).getName());
							}else{
								sv.setImageResource(R.drawable.com_btn_checked);
								Cons.patyclsbeer.add(beer.getClsses()
										.get(k).getName());
							}
						}
					});
					name.setText(beer.getClsses().get(i).getName());
					// The image URL becomes the view's tag. The callback finds the view again by
					// that tag inside clslay instead of keeping a reference to beerImg.
					beerImg.setTag(beer.getClsses().get(i).getImage());
					Bitmap beerBitmap = asyncImgLoader.loadBitmap(beer
							.getClsses().get(i).getImage(),
							new ImageCallback() {
								public void imageLoaded(Bitmap imageBitmap,
										String imageUrl) {
									ImageView displayView = (ImageView) clslay
											.findViewWithTag(beer.getClsses()
													.get(k).getImage());
									if (displayView != null) {
										displayView.setImageBitmap(imageBitmap);
									}
								}
							}, true, false, 200);
					if (beerBitmap != null) {
						beerImg.setImageBitmap(beerBitmap);
					}
			
				}

				// Colorful rows repeat the classic pattern, with Cons.patycolbeer as the selection
				// set and asyncImgLoader2 as the loader.
				for (int i = 0; i < beer.getColorfuls().size(); i++) {
					final int k = i;
					View child = LayoutInflater.from(Paty0503.this).inflate(
							R.layout.paty0503a, null);
					colorfullay.addView(child);
					final ImageView beerImg = (ImageView) child
							.findViewById(R.id.beerimg);
					TextView name = (TextView) child
							.findViewById(R.id.beername);
					final ImageView sv = (ImageView) child
							.findViewById(R.id.selectbeerimg);
					
					if(Cons.patycolbeer.contains(beer.getColorfuls()
							.get(k).getName())){
						sv.setImageResource(R.drawable.com_btn_checked);
					}else{
						sv.setImageResource(R.drawable.com_btn_check);
					}
					
					sv.setOnClickListener(new View.OnClickListener() {
						
						
						public void onClick(View v) {
							if(Cons.patycolbeer.contains(beer.getColorfuls()
									.get(k).getName())){
								sv.setImageResource(R.drawable.com_btn_check);
								Cons.patycolbeer.remove(beer.getColorfuls()
										.get(k).getName());
							}else{
								sv.setImageResource(R.drawable.com_btn_checked);
								Cons.patycolbeer.add(beer.getColorfuls()
										.get(k).getName());
							}
						}
					});
					beerImg.setOnClickListener(new View.OnClickListener() {
						
						
						public void onClick(View v) {
							if(Cons.patycolbeer.contains(beer.getColorfuls()
									.get(k).getName())){
								sv.setImageResource(R.drawable.com_btn_check);
								Cons.patycolbeer.remove(beer.getColorfuls()
										.get(k).getName());
							}else{
								sv.setImageResource(R.drawable.com_btn_checked);
								Cons.patycolbeer.add(beer.getColorfuls()
										.get(k).getName());
							}
						}
					});
					name.setText(beer.getColorfuls().get(i).getName());
					beerImg.setTag(beer.getColorfuls().get(i).getImage());
					System.out.println("获取回来的"+beer.getColorfuls().get(i).getImage());
					Bitmap beerBitmap = asyncImgLoader2.loadBitmap(beer
							.getColorfuls().get(i).getImage(),
							new ImageCallback() {
								public void imageLoaded(Bitmap imageBitmap,
										String imageUrl) {
									ImageView displayView = (ImageView) colorfullay
											.findViewWithTag(beer
													.getColorfuls().get(k)
													.getImage());
									if (displayView != null) {
										displayView.setImageBitmap(imageBitmap);
									}
								}
							}, true, false, 200);
					if (beerBitmap != null) {
						beerImg.setImageBitmap(beerBitmap);
					}
				}

				// Slot k of Cons.patyothbeer, patyothbeer_num and patyothbeer_price belongs to the
				// k-th other item, so these arrays need at least this many slots.
				Cons.other_k=beer.getOthers().size();
				for (int i = 0; i < beer.getOthers().size(); i++) {
					final int k=i;
					View child = LayoutInflater.from(Paty0503.this).inflate(
							R.layout.paty0503b, null);
					otherlay.addView(child);
					final ImageView beerImg = (ImageView) child
							.findViewById(R.id.beerimg2);
					final ImageView sv = (ImageView) child
							.findViewById(R.id.selectbeerimg2);
					final EditText numEdit=(EditText)child.findViewById(R.id.other_etext);
					// A row is checked only when slot k holds this item's name. A slot that is
					// null or holds "" after unchecking shows the row unchecked and keeps the
					// count field empty.
					if(Cons.patyothbeer[k]!=null&&Cons.patyothbeer[k].equals(beer.getOthers().get(k).getName())){
						sv.setImageResource(R.drawable.com_btn_checked2x);
						if(Cons.patyothbeer_num[k]!=null){
							numEdit.setText(Cons.patyothbeer_num[k]);
						}
					}else{
						sv.setImageResource(R.drawable.com_btn_check2x);
					}
					// Other items carry a count. Example: typing 2 and leaving the field stores
					// "2", the item's price and its name in slot k.
					numEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						public void onFocusChange(View v, boolean hasFocus) {
							if (!hasFocus) {
								// On leaving the field, a positive count stores the count, price
								// and name together. Otherwise (also for a number too long for an
								// int) only the icon is unchecked and the earlier stored values
								// remain.
								if (!numEdit.getText().toString().equals("")&&numEdit.getText().length()<10&&Integer.parseInt(numEdit.getText().toString())>0) {
									Cons.patyothbeer_num[k]=numEdit.getText().toString();
									Cons.patyothbeer_price[k]=beer.getOthers().get(k).getPrice();
									sv.setImageResource(R.drawable.com_btn_checked2x);
									Cons.patyothbeer[k]=beer.getOthers().get(k).getName();
								} else {
									sv.setImageResource(R.drawable.com_btn_check2x);
								}
							} else {
								// Gaining focus checks the icon only. The name is stored when
								// focus leaves with a valid count or when the icon is tapped.
								sv.setImageResource(R.drawable.com_btn_checked2x);
							}
						}
					});
					
					sv.setOnClickListener(new View.OnClickListener() {
						
						
						public void onClick(View v) {
							// Tapping stores the name or "" in slot k and leaves the count and
							// price slots alone. Example: with "2" stored earlier, uncheck and
							// then check again, and slot k again pairs the name with "2".
							if(Cons.patyothbeer[k]==null||!Cons.patyothbeer[k].equals(beer.getOthers().get(k).getName())){
								sv.setImageResource(R.drawable.com_btn_checked2x);
								Cons.patyothbeer[k]=beer.getOthers().get(k).getName();
							}else{
								sv.setImageResource(R.drawable.com_btn_check2x);
								Cons.patyothbeer[k]="";
							}
						}
					});
					// The picture toggles exactly as the check icon does.
					beerImg.setOnClickListener(new View.OnClickListener() {
						
						
						public void onClick(View v) {
							if(Cons.patyothbeer[k]==null||!Cons.patyothbeer[k].equals(beer.getOthers().get(k).getName())){
								sv.setImageResource(R.drawable.com_btn_checked2x);
								Cons.patyothbeer[k]=beer.getOthers().get(k).getName();
							}else{
								sv.setImageResource(R.drawable.com_btn_check2x);
								Cons.patyothbeer[k]="";
							}
						}
					});
					TextView name=(TextView)child.findViewById(R.id.beername2);
					
					name.setText(beer.getOthers().get(i).getName());
					beerImg.setTag(beer.getOthers().get(i).getImage());
					// Other rows share asyncImgLoader2 with the colorful rows. The callback looks
					// the view up by tag within otherlay only.
					Bitmap beerBitmap = asyncImgLoader2.loadBitmap(beer
							.getOthers().get(i).getImage(),
							new ImageCallback() {
								public void imageLoaded(Bitmap imageBitmap,
										String imageUrl) {
									ImageView displayView = (ImageView) otherlay
											.findViewWithTag(beer
													.getOthers().get(k)
													.getImage());
									if (displayView != null) {
										displayView.setImageBitmap(imageBitmap);
									}
								}
							}, true, false, 200);
					if (beerBitmap != null) {
						beerImg.setImageBitmap(beerBitmap);
					}
				}
				break;
			case 1:
				progressLayout.setVisibility(View.GONE);
				// No rows are built on failure, and the lists stay empty until the screen is
				// opened again.
				Toast.makeText(Paty0503.this, "获取数据失败,请检查网络状态", Toast.LENGTH_SHORT).show();
				break;
			}

		}

	};

	/**
	 * Walks the pull-parser events once and returns a Beer whose four lists hold the item elements
	 * sorted by their category attribute.
	 */
	public Beer parseXML2(InputStream inputStream) throws Exception {
		Beer beer = null;
		// These hold the last value read and are not reset between items, so an item missing a
		// child element takes that value from the item before it.
		String category = null;
		String id = null;
		String name = null;
		String image = null;
		String price = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(inputStream, "UTF-8");
		int evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			switch (evtType) {
			case XmlPullParser.START_DOCUMENT:
				// All four lists are created at the start event, so the handler can read their
				// sizes even when the reply has no items.
				beer = new Beer();
				beer.setClsses(new ArrayList<clss>());
				beer.setColorfuls(new ArrayList<colorful>());
				beer.setOthers(new ArrayList<other>());
				beer.setThemes(new ArrayList<theme>());
				break;
			case XmlPullParser.START_TAG:
				// The category comes from the item element's attribute and is read back when that
				// item's end tag arrives.
				if ("item".equals(xmlParser.getName())) {
					category = xmlParser.getAttributeValue(null,
							"category");
					System.out.println(">>>>>>>>>>" + category);
				}
				if ("id".equals(xmlParser.getName())) {
					// nextText returns the element's text and moves the parser to that element's
					// end tag. The next() call at the bottom of the loop then goes on from there.
					id = xmlParser.nextText();
					System.out.println(id);
				}
				if ("name".equals(xmlParser.getName())) {
					name = xmlParser.nextText();
					System.out.println(name);
				}
				if ("image".equals(xmlParser.getName())) {
					image = xmlParser.nextText();
					System.out.println(image);
				}
				if ("price".equals(xmlParser.getName())) {
					price = xmlParser.nextText();
					System.out.println(price);
				}
				break;
			case XmlPullParser.END_TAG:
				// Each finished item is copied into a new bean, which is added to the list that
				// matches its category. An item whose category matches none of the four labels is
				// dropped.
				if ("item".equals(xmlParser.getName())) {
					System.out.println("item:"+category);
					if (category.equals("缤纷款鸡尾酒")) {
						colorful c = new colorful();
						c.setId(id);
						c.setImage(image);
						c.setName(name);
						c.setPrice(price);
						System.out.println(beer.getColorfuls()==null);
						beer.getColorfuls().add(c);
					}
					if (category.equals("主题款鸡尾酒")) {
						theme t = new theme();
						t.setId(id);
						t.setImage(image);
						t.setName(name);
						t.setPrice(price);
						System.out.println(beer.getThemes()==null);
						beer.getThemes().add(t);
					}
					if (category.equals("经典款鸡尾酒")) {
						clss cl = new clss();
						cl.setId(id);
						cl.setImage(image);
						cl.setName(name);
						cl.setPrice(price);
						beer.getClsses().add(cl);
					}
					if (category.equals("其它")) {
						other o = new other();
						o.setId(id);
						o.setImage(image);
						o.setName(name);
						o.setPrice(price);
						beer.getOthers().add(o);
					}
				}
				break;
			}

			// Advancing here, after each event has been handled, lets the loop end at
			// END_DOCUMENT.
			evtType = xmlParser.next();
		}
		// Reached only after the whole document has been read; the caller receives the stream's
		// data only through the returned Beer.
		inputStream.close();
		return beer;
	}
}
