/*
 * Loads one page of five sign entries off the UI thread, merges it into SignActivity's list, and
 * then prefetches the following five. The constructor's moreFlag chooses between installing a
 * fresh SignListAdapter and appending to the existing one. Either way the task writes
 * SignActivity's signInfo, signAdapter, dataStart, listLoading and footer views. The prefetch runs
 * on its own thread and reports through handler, which appends the second page after onPostExecute
 * has handled the first.
 */
package cn.garmevio.greygoose.sign;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.garmevio.greygoose.sign.adapter.SignListAdapter;
import cn.garmevio.greygoose.sign.models.SignDataInfo;

import java.util.List;

public class GetSignInfoTask extends AsyncTask<String, Void, List<SignDataInfo>>{

	private SignActivity signActivity;

	private LinearLayout loadView;

	private ListView listView;

	private SignService signService;

	private List<SignDataInfo> nextSignDatas; 

	private boolean moreFlag;

	private static final int MESSAGE_INFO_NEXT = 1;

	public GetSignInfoTask(SignActivity signActivity,ListView listView,LinearLayout loadView,boolean moreFlag) {
		super();
		this.signActivity = signActivity;
		this.listView = listView;
		this.loadView = loadView;
		this.moreFlag = moreFlag;
		signService = new SignService();
	}
	@Override
	protected List<SignDataInfo> doInBackground(String... params) {
		List<SignDataInfo> signDatas = null;

		// params[0] must hold the start offset as a decimal string. It is parsed outside the try,
		// so a bad value is not caught here.
		Integer dataStart = Integer.parseInt(params[0]);

		try {
			signDatas = signService.getSignDatas(signActivity,dataStart, 5);
			// The prefetch starts only if the first fetch did not throw. Its message reaches the
			// handler after onPostExecute.
			getNextData(dataStart+5);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stays null when getSignDatas throws, and onPostExecute reports null as a network
		// failure.
		return signDatas;
	}

	@Override
	protected void onPostExecute(List<SignDataInfo> result) {
		super.onPostExecute(result);

		loadView.setVisibility(View.GONE);

		if(result != null)
		{
			if(!result.isEmpty())
			{
				if(!moreFlag)
				{
					signActivity.signInfo = result;
					signActivity.signAdapter = new SignListAdapter(signActivity,result);
					listView.setAdapter(signActivity.signAdapter);
				}
				else
				{
					signActivity.moreFlag = true;
					// Advances past this page; the prefetched one adds its own 5. For example, a
					// start of 10 fetches 10-14, prefetches 15-19, and the next start is 20.
					signActivity.dataStart+=5;
					signActivity.footerProgressBar.setVisibility(View.INVISIBLE);
					signActivity.footerTextView.setText("更多");
					signActivity.signInfo.addAll(result);
					signActivity.signAdapter.notifyDataSetChanged();
					signActivity.listLoading = false;
				}
				// The total comes from the first entry as a string. Once the adapter holds that
				// many rows, the footer view is removed from the list.
				if(Integer.parseInt(result.get(0).getTotal()) == signActivity.signAdapter.getCount())
				{
					listView.removeFooterView(signActivity.footerView);
				}
			}
			else
			{
				Toast.makeText(signActivity, "暂无数据", Toast.LENGTH_SHORT).show();
				signActivity.listLoading = false;
			}
		}
		else
		{
			// A failure while loading more resets the footer and clears listLoading, as the
			// success path does, and also hides the footer layout.
			if(moreFlag)
			{
				signActivity.moreFlag = true;
				signActivity.footerProgressBar.setVisibility(View.INVISIBLE);
				signActivity.footerTextView.setText("更多");
				signActivity.footerLinearLayout.setVisibility(View.INVISIBLE);
				signActivity.listLoading = false;
			}
			Toast.makeText(signActivity, "获取数据失败,请检查网络状态", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the task. That
	 * thread must have a looper, and handleMessage runs on it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MESSAGE_INFO_NEXT)
			{
				signActivity.signInfo.addAll(nextSignDatas);
				signActivity.dataStart += 5;
				signActivity.signAdapter.notifyDataSetChanged();
				// get(0) cannot fail here, because the prefetch sends this message only for a
				// non-empty list.
				if(Integer.parseInt(nextSignDatas.get(0).getTotal()) == signActivity.signAdapter.getCount()) //判断是否加载完所有数据
				{
					listView.removeFooterView(signActivity.footerView);
				}
			}
		}
	};

	private void getNextData(final int dataStart)
	{
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					nextSignDatas = signService.getSignDatas(signActivity,dataStart, 5);
					if(nextSignDatas != null && !nextSignDatas.isEmpty()) {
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
}
