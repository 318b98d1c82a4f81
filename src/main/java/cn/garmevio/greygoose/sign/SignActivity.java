/*
 * Lists sign-in venues in a ListView and loads more as the user scrolls. onCreate shows the
 * full-screen progress view, starts a GetSignInfoTask at offset "0" and adds a footer row that
 * serves as the loading indicator. Tapping a venue opens SignMapActivity with that venue's fields.
 * When the list comes to rest on its last row, the scroll listener starts another task at offset
 * dataStart, and listLoading stops a second request from starting while one is marked as running.
 */
package cn.garmevio.greygoose.sign;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.sign.adapter.SignListAdapter;
import cn.garmevio.greygoose.sign.models.SignDataInfo;

import java.util.List;

public class SignActivity extends MuBase {

	public boolean moreFlag = false;
	/**
	 * Offset sent with each paging request; this class only reads it.
	 */
	public int dataStart = 5;
	/**
	 * Set to true here when a paging request starts. Only a false value lets the scroll listener
	 * start another one, and this class never clears it.
	 */
	public boolean listLoading = false;
	private ListView signListView;
	private LinearLayout loadView;
	public LinearLayout footerLinearLayout;
	public TextView footerTextView;
	public ProgressBar footerProgressBar;
	/**
	 * Not assigned in this class, so the click handler treats null as having no data.
	 */
	public List<SignDataInfo> signInfo;
	private LayoutInflater layoutInflater;
	public View footerView;
	public SignListAdapter signAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_layout);
		signListView = (ListView) findViewById(R.id.sign_listview);
		signListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		signListView.setOnScrollListener(new SignScroll());

		loadView = (LinearLayout) findViewById(R.id.progressbar);
		loadView.setVisibility(View.VISIBLE);

		// The task is given the list and the progress view to work with. The first call passes
		// false and the paging call passes true.
		new GetSignInfoTask(SignActivity.this, signListView, loadView, false)
				.execute("0");

		layoutInflater = getLayoutInflater();
		footerView = layoutInflater.inflate(R.layout.beer_list_footerview, null);
		signListView.addFooterView(footerView);

		footerLinearLayout = (LinearLayout) footerView
				.findViewById(R.id.footer_view_linearLayout);
		footerTextView = (TextView) footerView
				.findViewById(R.id.footer_view_textView);
		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.footer_view_progressBar);

		signListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row below the parties has no data.
				if (signInfo == null || position >= signInfo.size()) {
					return;
				}
				// Each venue field goes over as a string extra. SignMapActivity splits "location"
				// on ", " into latitude and longitude.
				Intent intent = new Intent(SignActivity.this,
						SignMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", signInfo.get(position).getId());
				bundle.putString("name", signInfo.get(position).getName());
				bundle.putString("day", signInfo.get(position).getDay());
				bundle.putString("time", signInfo.get(position).getTime());
				bundle.putString("address", signInfo.get(position).getAddress());
				bundle.putString("phone", signInfo.get(position).getPhone());
				bundle.putString("image", signInfo.get(position).getImageUrl());
				bundle.putString("location", signInfo.get(position)
						.getLocation());
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

	}

	private class SignScroll implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

				// load the next page once the list is scrolled to its end
				if (view.getCount() >= 10
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& !listLoading) {

					// The footer row is switched to its loading state before the request starts.
					footerLinearLayout.setVisibility(View.VISIBLE);
					footerProgressBar.setVisibility(View.VISIBLE);
					footerTextView.setText("载入中...");

					new GetSignInfoTask(SignActivity.this, signListView,
							loadView, true).execute(String.valueOf(dataStart));
					listLoading = true;

				}

				break;
			}

		}
	}

}
