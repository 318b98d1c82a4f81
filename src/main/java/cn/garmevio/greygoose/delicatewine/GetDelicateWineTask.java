/*
 * Loads one page of ten wine entries off the UI thread and, once that fetch succeeds, starts a
 * plain thread that prefetches the following ten. Depending on moreFlag, onPostExecute either
 * installs a new DelicateWineAdapter on the gallery or appends to the activity's existing list.
 * The prefetch thread stores its page in nextDelicateListDatas and posts to handler, which appends
 * that page and advances dataStart. All results flow into public fields of DelicateWineActivity:
 * delicateInfo, delicateAdapter, dataStart, moreFlag and listLoading.
 */
package cn.garmevio.greygoose.delicatewine;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.garmevio.greygoose.delicatewine.adapter.DelicateWineAdapter;
import cn.garmevio.greygoose.delicatewine.adapter.models.DelicateInfo;
import cn.garmevio.greygoose.wonderfulmoment.NavigateGallery;

import java.util.List;

/**
 * @category 异步获取某个Callid的精美酒款
 * 
 */
public class GetDelicateWineTask extends AsyncTask<String, Void, List<DelicateInfo>> {

	private LinearLayout loadView;

	private DelicateWineActivity delicateWineActivity;

	/**
	 * False replaces the activity's list and adapter with this page. True appends to delicateInfo,
	 * so that list and delicateAdapter must already exist.
	 */
	private boolean moreFlag;

	private NavigateGallery galleryView;

	private DelicateListService delicateListService;

	private static final int MESSAGE_INFO_NEXT = 0x01;

	/**
	 * Written by the prefetch thread before it posts MESSAGE_INFO_NEXT, and read by handler only
	 * after that message arrives.
	 */
	private List<DelicateInfo> nextDelicateListDatas;

	public GetDelicateWineTask(DelicateWineActivity delicateWineActivity,
			NavigateGallery galleryView, LinearLayout loadView,
			boolean moreFlag) {
		this.delicateWineActivity = delicateWineActivity;
		this.galleryView = galleryView;
		this.loadView = loadView;
		this.moreFlag = moreFlag;
		delicateListService = new DelicateListService();
	}

	@Override
	protected List<DelicateInfo> doInBackground(String... params) {
		List<DelicateInfo> delicateListDatas = null;
		// params[0] must hold a decimal integer. It is parsed before the try, so a bad value is
		// not turned into a null result.
		Integer dataStart = Integer.parseInt(params[0]);
		try {
			// Fetches 10 items now, then prefetches the next 10 from dataStart+10. For example,
			// dataStart 0 loads 0..9 here and 10..19 through the handler; each page that arrives
			// advances the activity's dataStart by 10.
			delicateListDatas = delicateListService.getDelicateInfoDatas(
					delicateWineActivity, dataStart, 10);
			// Reached only when the first fetch did not throw.
			getNextData(dataStart+10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the fetch threw; onPostExecute treats null as a failed load.
		return delicateListDatas;
	}

	@Override
	protected void onPostExecute(List<DelicateInfo> result) {
		super.onPostExecute(result);
		// The loading view is hidden on success, on an empty page and on failure alike.
		loadView.setVisibility(View.GONE);
		if (result != null) {
			if (!result.isEmpty()) {
				// /酒款圈中有数据
				if (!moreFlag) {
					// The activity keeps the very list the adapter wraps, so later addAll calls on
					// delicateInfo show up after notifyDataSetChanged.
					delicateWineActivity.delicateInfo = result;
					delicateWineActivity.delicateAdapter = new DelicateWineAdapter(
							delicateWineActivity, result);
					galleryView.setAdapter(delicateWineActivity.delicateAdapter);
				}else {
					delicateWineActivity.moreFlag = true;
					delicateWineActivity.dataStart +=10;
					delicateWineActivity.delicateInfo.addAll(result);
					delicateWineActivity.delicateAdapter.notifyDataSetChanged();// /更新一定要放到添加数据之后
					delicateWineActivity.listLoading = false;// /加载完毕赋值false,意思是不在加载
				}
			} else {
				// /酒款圈中无数据
				Toast.makeText(delicateWineActivity, "暂无数据", Toast.LENGTH_SHORT).show();
				delicateWineActivity.listLoading = false;// /加载完毕赋值false,意思是不在加载
			}
		} else {
			// A failed first load leaves the activity's flags as they were; only a failed
			// load-more resets them.
			if (moreFlag) {
				delicateWineActivity.moreFlag = true;
				delicateWineActivity.listLoading = false;// /加载完毕赋值false,意思是不在加载
			}
			Toast.makeText(delicateWineActivity, "获取数据失败,请检查网络状态", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 开启一个新的线程预加载下一页数据
	 */
	private void getNextData(final int dataStart) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					nextDelicateListDatas = delicateListService
							.getDelicateInfoDatas(delicateWineActivity, dataStart, 10);
					if (nextDelicateListDatas != null
							&& !nextDelicateListDatas.isEmpty()) {
						// Only a non-empty next page is posted.
						// Waits for this task's result, so its onPostExecute is handled first.
						get();
						handler.sendEmptyMessage(MESSAGE_INFO_NEXT);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * 把预加载的下一页数据加入列表并刷新
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs after onPostExecute, which set delicateInfo and delicateAdapter on a first load.
			if (msg.what == MESSAGE_INFO_NEXT) {
				/** 预加载第一次下一页数据成功 */
				delicateWineActivity.delicateInfo.addAll(nextDelicateListDatas);
				// On a first load only this prefetch step moves dataStart; onPostExecute moves it
				// only on a load-more.
				delicateWineActivity.dataStart += 10;
				delicateWineActivity.delicateAdapter.notifyDataSetChanged();
			}
		}
	};

}
