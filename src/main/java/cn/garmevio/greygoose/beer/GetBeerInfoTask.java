/*
 * Loads one page of five beer entries for a type off the main thread, then fetches the following
 * five on a second thread so they are ready before the user asks. The activity's public fields are
 * shared state: onPostExecute either installs a new adapter (first load) or appends to the
 * activity's list and resets the footer (load more). The prefetched page reaches the main thread
 * through a Handler, is appended, and advances the activity's dataStart again. Both paths remove
 * the footer once the first entry's total equals the adapter count.
 */
package cn.garmevio.greygoose.beer;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

/**
 * Each instance serves one request; params are the start offset as a string, then the type.
 */
public class GetBeerInfoTask extends AsyncTask<String, Void, List<BeerInfoData>> {

	private PartyBeerInfoActivity beerInfoActivity;

	private ListView listView;

	private LinearLayout loadView;

	private boolean moreFlag;

	private List<BeerInfoData> nextBeerInfoDatas;

	private BeerInfoService beerInfoService;

	/**
	 * Handler message id meaning a prefetched page is waiting in nextBeerInfoDatas.
	 */
	private static final int MESSAGE_INFO_NEXT = 1;

	public GetBeerInfoTask(PartyBeerInfoActivity beerInfoActivity,
			ListView listView, LinearLayout loadView, boolean moreFlag) {
		this.beerInfoActivity = beerInfoActivity;
		this.listView = listView;
		this.loadView = loadView;
		this.moreFlag = moreFlag;
		beerInfoService = new BeerInfoService();
	}

	@Override
	protected List<BeerInfoData> doInBackground(String... params) {
		// Stays null when the service throws, which onPostExecute reports as a network failure.
		List<BeerInfoData> beerInfoDatas = null;
		Integer dataStart = Integer.parseInt(params[0]);
		String type = params[1];
		try {
			beerInfoDatas = beerInfoService.getBeerInfoDatas(beerInfoActivity,
					type, dataStart, 5);
			// Prefetches right after this page: start 0 loads items 0–4 here and 5–9 in
			// getNextData. dataStart advances by 5 for each page that arrives.
			getNextData(dataStart + 5, type);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return beerInfoDatas;
	}

	@Override
	protected void onPostExecute(List<BeerInfoData> result) {
		super.onPostExecute(result);
		loadView.setVisibility(View.GONE);
		if (result != null) {
			if (!result.isEmpty()) {
				// A false moreFlag marks the first load, which replaces the list and adapter; true
				// appends.
				if (!moreFlag) {
					beerInfoActivity.beerInfoData = result;
					beerInfoActivity.beerInfoAdapter = new BeerInfoAdapter(
							beerInfoActivity, result, listView);
					listView.setAdapter(beerInfoActivity.beerInfoAdapter);
				} else {
					beerInfoActivity.moreFlag = true;
					// Advance past the 5 items returned here; the prefetch adds its own 5.
					beerInfoActivity.dataStart += 5;
					beerInfoActivity.footerProgressBar
							.setVisibility(View.INVISIBLE);
					beerInfoActivity.footerTextView.setText("更多");
					beerInfoActivity.beerInfoData.addAll(result);
					beerInfoActivity.beerInfoAdapter.notifyDataSetChanged();
					beerInfoActivity.listLoading = false;
				}
				// Example: total 12, pages of 5 and 5 give 10 rows; the next load adds 2, so the
				// count reaches 12 and the "more" footer is dropped.
				if (Integer.parseInt(result.get(0).getTotal()) == beerInfoActivity.beerInfoAdapter
						.getCount()) {
					listView.removeFooterView(beerInfoActivity.footerView);
				}
			} else {
				Toast.makeText(beerInfoActivity, "暂无数据", Toast.LENGTH_SHORT)
						.show();
				beerInfoActivity.listLoading = false;
			}
		} else {
			// Clearing listLoading and hiding the footer lets a later idle scroll at the bottom
			// retry.
			if (moreFlag) {
				beerInfoActivity.moreFlag = true;
				beerInfoActivity.footerProgressBar.setVisibility(View.INVISIBLE);
				beerInfoActivity.footerTextView.setText("更多");
				beerInfoActivity.footerLinearLayout
						.setVisibility(View.INVISIBLE);
				beerInfoActivity.listLoading = false;
			}
			Toast.makeText(beerInfoActivity, "获取数据失败,请检查网络状态",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes nextBeerInfoDatas from a worker thread; the Handler reads it only after the message
	 * is sent.
	 */
	private void getNextData(final int dataStart, final String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					nextBeerInfoDatas = beerInfoService.getBeerInfoDatas(
							beerInfoActivity, type, dataStart, 5);
					if (nextBeerInfoDatas != null) {
						if (!nextBeerInfoDatas.isEmpty()) {
							// Waits for this task's result, so its onPostExecute is handled first.
							get();
							handler.sendEmptyMessage(MESSAGE_INFO_NEXT);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Built without a Looper, so it binds to the constructing thread; tasks are created on the
	 * main thread, so handleMessage may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_INFO_NEXT) {
				beerInfoActivity.beerInfoData.addAll(nextBeerInfoDatas);
				beerInfoActivity.dataStart += 5;
				beerInfoActivity.beerInfoAdapter.notifyDataSetChanged();
				if (Integer.parseInt(nextBeerInfoDatas.get(0).getTotal()) == beerInfoActivity.beerInfoAdapter
						.getCount()) {
					listView.removeFooterView(beerInfoActivity.footerView);
				}
			}
		}
	};
}
