/*
 * Shows a paged list of beer entries for the type passed in the intent. onCreate starts the first
 * load at offset 0, and an idle scroll that ends on the footer starts a load-more task at
 * dataStart. The public fields are written by GetBeerInfoTask, so their names and meanings must
 * stay in step with it. listLoading keeps a second load-more task from starting while one is
 * pending.
 */
package cn.garmevio.greygoose.beer;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;

import java.util.List;

public class PartyBeerInfoActivity extends MuBase {

	public List<BeerInfoData> beerInfoData;

	public BeerInfoAdapter beerInfoAdapter;

	private ListView mListView;

	private LinearLayout loadView;

	private String type;

	private TextView beerTitle;

	private LayoutInflater layoutInflater;

	public View footerView;
	public LinearLayout footerLinearLayout;
	public ProgressBar footerProgressBar;
	public TextView footerTextView;

	public boolean moreFlag = false;
	public boolean listLoading = false;
	/**
	 * Starts at 5 because the first task loads items 0–4; its prefetch of 5–9 adds 5 more.
	 */
	public int dataStart = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beer_info_layout);

		// Set by PartyBeerActivity to "1"–"4"; the same string is sent to the service.
		type = getIntent().getStringExtra("beer_type");

		mListView = (ListView) findViewById(R.id.beer_info_listView);
		mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		mListView.setOnScrollListener(new BeerInfoListScroll());

		loadView = (LinearLayout) findViewById(R.id.progressbar);
		loadView.setVisibility(View.VISIBLE);

		beerTitle = (TextView) findViewById(R.id.beer_info_title);

		if (type.equals("1")) {
			beerTitle.setText("开场酒");
		} else if (type.equals("2")) {
			beerTitle.setText("主题酒");
		} else if (type.equals("3")) {
			beerTitle.setText("庆祝酒");
		} else if (type.equals("4")) {
			beerTitle.setText("结尾酒");
		} else if (type.equals("5")) {
			beerTitle.setText("派对酒具");
		}

		// The footer is set up after this call, yet the task's onPostExecute runs on the main
		// thread only after onCreate returns, so the footer fields are ready.
		new GetBeerInfoTask(PartyBeerInfoActivity.this, mListView, loadView,
				false).execute(new String[] { "0", type });

		layoutInflater = getLayoutInflater();
		footerView = layoutInflater.inflate(R.layout.beer_list_footerview, null);
		mListView.addFooterView(footerView);
		footerLinearLayout = (LinearLayout) footerView
				.findViewById(R.id.footer_view_linearLayout);
		footerTextView = (TextView) footerView
				.findViewById(R.id.footer_view_textView);
		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.footer_view_progressBar);
	}

	private class BeerInfoListScroll implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// getCount includes the footer, so at least 10 means 9 or more data rows; a last
				// visible position of count - 1 means the footer is in view. After the first load
				// and its prefetch, dataStart is 10, so this requests items 10–14 and prefetches
				// 15–19.
				if ((view.getCount() >= 10)
						&& (view.getLastVisiblePosition() == view.getCount() - 1)
						&& !listLoading) {
					footerLinearLayout.setVisibility(View.VISIBLE);
					footerProgressBar.setVisibility(View.VISIBLE);
					footerTextView.setText("载入中...");
					new GetBeerInfoTask(PartyBeerInfoActivity.this,
							mListView, loadView, true).execute(String
							.valueOf(dataStart), type);
					// Set right after execute on the main thread, so onPostExecute cannot clear it
					// first.
					listLoading = true;
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}
}
