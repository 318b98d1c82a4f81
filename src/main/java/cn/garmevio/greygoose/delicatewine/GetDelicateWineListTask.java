/*
 * Loads one page of five recipe entries in the background, starting at the offset passed as the
 * first parameter, and writes the result straight into fields of DelicateWineListActivity. A first
 * load installs a new adapter; a "more" load appends to the existing list and resets the footer.
 * After the page request returns without throwing, a separate thread fetches the next five and
 * posts them to handler, which appends them and advances dataStart. When the adapter count reaches
 * the total reported by an entry, the footer is removed.
 */
package cn.garmevio.greygoose.delicatewine;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.garmevio.greygoose.delicatewine.adapter.DelicateListAdapter;
import cn.garmevio.greygoose.delicatewine.adapter.models.DelicateInfo;

import java.util.List;

public class GetDelicateWineListTask extends AsyncTask<String, Void, List<DelicateInfo>>{
		private ListView listView;
		private LinearLayout loadView;	
		private boolean moreFlag;
		private DelicateWineListActivity delicateListActivity;
		private List<DelicateInfo> nextDelicateListDatas;
		private DelicateListService delicateListService;
		
		private static final int MESSAGE_INFO_NEXT = 1;
				
		/**
		 * moreFlag chooses between a first load (false) and an append (true); the activity and
		 * views are kept for onPostExecute and handler.
		 */
		public GetDelicateWineListTask(DelicateWineListActivity delicateListActivity,ListView listView,LinearLayout loadView,boolean moreFlag){
			this.delicateListActivity = delicateListActivity;
			this.listView = listView;
			this.loadView = loadView;
			this.moreFlag = moreFlag;
			delicateListService = new DelicateListService();
		}
		
		@Override
		protected List<DelicateInfo> doInBackground(String... params) {
			List<DelicateInfo> delicateListDatas = null;
			// params[0] must be a decimal string; it is parsed outside the try, so a bad value is
			// not caught here.
			Integer dataStart = Integer.parseInt(params[0]);
			try{
				// Any exception leaves the result null, which onPostExecute reports as a network
				// failure.
				delicateListDatas = delicateListService.getDelicateInfoDatas(delicateListActivity, dataStart,5);
				// The prefetch result is appended through the handler, after onPostExecute.
				getNextData(dataStart+5);//预加载
			}catch(Exception e){
				e.printStackTrace();
			}
			return delicateListDatas;
		}
		
		@Override
		protected void onPostExecute(List<DelicateInfo> result) {
			super.onPostExecute(result);
			
			// Hidden in every outcome.
			loadView.setVisibility(View.GONE);
			if(result!=null){
				if(!result.isEmpty()){
					if(!moreFlag){//第一次加载菜谱数据
						// delicateInfo and the new adapter are both given the same list, result.
						delicateListActivity.delicateInfo = result;
						delicateListActivity.delicateAdapter = new DelicateListAdapter(delicateListActivity,result);
						listView.setAdapter(delicateListActivity.delicateAdapter);
					}else{
						delicateListActivity.moreFlag = true;
						// Advances past this page of 5; the prefetched 5 add their own. For
						// example, 10 becomes 15, then 20.
						delicateListActivity.dataStart += 5;
						delicateListActivity.footerProgressBar.setVisibility(View.INVISIBLE);
						delicateListActivity.footerTextView.setText("更多");
						
						delicateListActivity.delicateInfo.addAll(result);
						delicateListActivity.delicateAdapter.notifyDataSetChanged();			
						delicateListActivity.listLoading = false;
					}
					
					//判断数据是否已加载完成
					if(Integer.parseInt(result.get(0).getTotal()) == delicateListActivity.delicateAdapter.getCount()){
						listView.removeFooterView(delicateListActivity.footerView);//删除下方出现的footView
					}
				}else{
					Toast.makeText(delicateListActivity, "暂无数据", Toast.LENGTH_SHORT).show();
					
					delicateListActivity.listLoading = false;
				}
			}else{
				// Only a "more" load restores the footer and clears listLoading on failure; a
				// failed first load just shows the toast.
				if(moreFlag){//如果是更多获取失败则更改更多按钮为初始状态、
					delicateListActivity.moreFlag = true;
					delicateListActivity.footerProgressBar.setVisibility(View.INVISIBLE);
					delicateListActivity.footerTextView.setText("更多");
					delicateListActivity.footerLinearLayout.setVisibility(View.INVISIBLE);//隐藏下方出现的布局
					
					delicateListActivity.listLoading = false;
				}
				
				Toast.makeText(delicateListActivity, "获取数据失败,请检查网络状态", Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * 预加载
		 * @param dataStart
		 */
		private void getNextData(final int dataStart){
			// A separate thread, so doInBackground returns without waiting for the prefetch; the
			// list reaches handler through the shared field nextDelicateListDatas.
			new Thread(new Runnable(){

				@Override
				public void run() {
					try{
						nextDelicateListDatas = delicateListService.getDelicateInfoDatas(delicateListActivity, dataStart,5);
						if(nextDelicateListDatas!=null&&!nextDelicateListDatas.isEmpty()){
							// Waits for this task's result, so its onPostExecute is handled first.
							get();
							// A null or empty prefetch sends nothing.
							handler.sendEmptyMessage(MESSAGE_INFO_NEXT);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}).start();
		}
		
		/**
		 * Created with the task, so its messages run on the looper of the thread that constructs
		 * the task.
		 */
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_INFO_NEXT://预加载成功
					delicateListActivity.delicateInfo.addAll(nextDelicateListDatas);
					// This adds 5 even after a first load, where onPostExecute adds nothing.
					delicateListActivity.dataStart += 5;
					delicateListActivity.delicateAdapter.notifyDataSetChanged();	
					
					if(Integer.parseInt(nextDelicateListDatas.get(0).getTotal()) == delicateListActivity.delicateAdapter.getCount()){
						listView.removeFooterView(delicateListActivity.footerView);
					}
					break;
				default:
					break;
				}
			};
		};
}
