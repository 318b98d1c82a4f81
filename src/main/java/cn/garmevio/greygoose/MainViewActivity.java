/*
 * Builds the five-tab home screen. On create it first starts the introduction activity if the
 * stored first-start flag allows it, then adds five tabs; each tab's content is an activity
 * started by intent, and its indicator is a view built by getTabView. The TabHost is kept in the
 * static tHost so other screens, such as MuBase, can switch tabs. The change listener repaints
 * every indicator on each tab switch.
 */
package cn.garmevio.greygoose;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.garmevio.greygoose.eshop.Eshop01;
import cn.garmevio.greygoose.game.BeerGuides;
import cn.garmevio.greygoose.more.More;
import cn.garmevio.greygoose.paty.PatyTabHost_GroupActivity;
import cn.garmevio.greygoose.show2.ShowActivity;
import cn.garmevio.greygoose.wonderfulmoment.WonderfulMomentActivity;

public class MainViewActivity extends TabActivity {
	/**
	 * Static so that other activities can switch tabs. It holds the host of the most recently
	 * created instance and is never cleared here, so it stays set after that instance ends.
	 */
	public static TabHost tHost;
	private TabWidget tabWidget;
	private LayoutInflater layoutInflater;
	/**
	 * Tab tags only; the order of the addTab calls, not these names, fixes the indexes 0 to 4 that
	 * the listener and MuBase rely on.
	 */
	private static final String Tab1 = "tab1";
	private static final String Tab2 = "tab2";
	private static final String Tab3 = "tab3";
	private static final String Tab4 = "tab4";
	private static final String Tab5 = "tab5";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// requestWindowFeature must run before setContentView at the end of the first-start check,
		// or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A missing "isF" key reads as "yes", so a fresh install counts as a first start.
		spfirst_start = getSharedPreferences("first_start", MODE_PRIVATE);
		// On the first start, show the introduction screen once
		if (spfirst_start.getString("isF", "yes").equals("yes")) {
			// The flag is written as soon as the introduction is started, whatever happens in it,
			// so it is shown at most once per install even if the user leaves it early.
			Intent ii = new Intent(this, ShowActivity.class);
			startActivity(ii);
			SharedPreferences.Editor edit = spfirst_start.edit();
			edit.putString("isF", "no");
			// commit writes synchronously, so the flag is stored before the tab screen is built.
			edit.commit();
		}
		setContentView(R.layout.mainview);
		tabWidget = this.getTabWidget();

		// getTabHost and getTabWidget need the mainview layout to hold the standard TabActivity
		// tab host and widget ids.
		tHost = this.getTabHost();
		layoutInflater = getLayoutInflater();
		Intent intent01 = new Intent(MainViewActivity.this, BeerGuides.class);
		View View01 = this.getTabView("派对攻略", R.drawable.g01,
				Color.parseColor("#000000"));
		tHost.addTab(tHost.newTabSpec(Tab1).setIndicator(View01)
				.setContent(intent01));

		Intent intent02 = new Intent(MainViewActivity.this,
				PatyTabHost_GroupActivity.class);
		tHost.addTab(tHost
				.newTabSpec(Tab2)
				.setIndicator(this.getTabView("定制派对", R.drawable.g02,
						Color.parseColor("#000000")))
				.setContent(intent02));

		Intent intent03 = new Intent(MainViewActivity.this,
				WonderfulMomentActivity.class);
		tHost.addTab(tHost
				.newTabSpec(Tab3)
				.setIndicator(this.getTabView("精彩瞬间", R.drawable.g03,
						Color.parseColor("#000000")))
				.setContent(intent03));

		Intent intent04 = new Intent(MainViewActivity.this, Eshop01.class);
		tHost.addTab(tHost
				.newTabSpec(Tab4)
				.setIndicator(this.getTabView("Eshop", R.drawable.g04,
						Color.parseColor("#000000")))
				.setContent(intent04));
		Intent intent05 = new Intent(MainViewActivity.this, More.class);
		tHost.addTab(tHost
				.newTabSpec(Tab5)
				.setIndicator(this.getTabView("更多", R.drawable.gmore,
						Color.parseColor("#000000")))
				.setContent(intent05));
		tHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Child index i of the widget matches the order the tabs were added: 0 is the
				// guides tab and 4 the more tab.
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					View vvv = tabWidget.getChildAt(i);

					TextView tv = (TextView) vvv
							.findViewById(R.id.main_tab_text);
					ImageView iv = (ImageView) vvv
							.findViewById(R.id.main_tab_image);
					if (tHost.getCurrentTab() == i) {
						if (i == 0) {
							iv.setImageResource(R.drawable.g01);
						} else if (i == 1) {
							iv.setImageResource(R.drawable.g02);
						} else if (i == 2) {
							iv.setImageResource(R.drawable.g03);
						} else if (i == 3) {
							iv.setImageResource(R.drawable.g04);
						} else if (i == 4) {
							iv.setImageResource(R.drawable.gmore);
						}

						tv.setTextColor(Color.parseColor("#000000"));

					} else {
						if (i == 0) {
							iv.setImageResource(R.drawable.g01);
						} else if (i == 1) {
							iv.setImageResource(R.drawable.g02);
						} else if (i == 2) {
							iv.setImageResource(R.drawable.g03);
						} else if (i == 3) {
							iv.setImageResource(R.drawable.g04);
						} else if (i == 4) {
							iv.setImageResource(R.drawable.gmore);

						}

						tv.setTextColor(Color.parseColor("#000000"));
					}
				}

			}
		});

	}

	private SharedPreferences spfirst_start;

	/**
	 * Inflates one indicator from maintab with no parent so the TabHost can adopt it. The change
	 * listener later finds its text and image by these same ids.
	 */
	private View getTabView(String tabCaption, int tabDrawable, int color) {
		View tabView = layoutInflater.inflate(R.layout.maintab, null);
		tabView.setBackgroundResource(R.drawable.main_tab);
		TextView tV = (TextView) tabView.findViewById(R.id.main_tab_text);
		ImageView iV = (ImageView) tabView.findViewById(R.id.main_tab_image);
		tV.setText(tabCaption);
		tV.setTextColor(color);
		iV.setImageResource(tabDrawable);
		return tabView;
	}

}
