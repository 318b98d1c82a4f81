/*
 * Shows wine records in a NavigateGallery and starts a GetDelicateWineTask for offset "0" when the
 * screen is created. When the selection reaches the last loaded record, it starts one more task at
 * dataStart. Each task is given this activity, which exposes the list, adapter, offset and loading
 * flag as public fields. Tapping an item opens DelicateWineShowActivity with that record's five
 * string fields in a Bundle. The list button opens DelicateWineListActivity.
 */
package cn.garmevio.greygoose.delicatewine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.delicatewine.adapter.DelicateWineAdapter;
import cn.garmevio.greygoose.delicatewine.adapter.models.DelicateInfo;
import cn.garmevio.greygoose.wonderfulmoment.NavigateGallery;

import java.util.List;

public class DelicateWineActivity extends MuBase{
	/**
	 * Indexed directly by gallery position in both listeners, so it must be filled before the user
	 * can select or tap an item.
	 */
	public List<DelicateInfo> delicateInfo;
	public DelicateWineAdapter delicateAdapter;
	private NavigateGallery navigateGall;
	/**
	 * Guards against overlapping load-more requests. It is set to true here when a request starts.
	 */
	public boolean moreFlag = false;
	/**
	 * Offset for the next load-more request. The first request uses "0" and loads 10 items; its
	 * prefetch adds 10.
	 */
	public int dataStart = 10;
    public boolean listLoading = false; 
    
	private LinearLayout loadView;//进度条界面
    
    private Button mListBtn;//列表按钮
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delicate_wine_layout);
		loadView = (LinearLayout)findViewById(R.id.progressbar);
		loadView.setVisibility(View.VISIBLE);//菊花
		navigateGall = (NavigateGallery) findViewById(R.id.delicate_gallery);
		//执行异步线程任务，参数是起始条数
		new GetDelicateWineTask(this, navigateGall,loadView,false).execute("0");
		navigateGall.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selections below index 19 never trigger a load. With the first 10 items plus the
				// 10 prefetched, the last index is 19, so reaching it is the first point at which
				// a load can start.
				if(position>=19){
					if(position == delicateInfo.size()-1){//滚动到最后一个时向服务器取数据
						// The spinner is shown on every arrival at the last item, but listLoading
						// allows only one new request at a time.
						loadView.setVisibility(View.VISIBLE);//菊花
						if(!listLoading){
							new GetDelicateWineTask(DelicateWineActivity.this, navigateGall,loadView,true).execute(String.valueOf(dataStart));
							// The flag is set right after execute. Until something clears it,
							// further arrivals at the end start no task.
							listLoading = true;
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				 
			}
		});
		   
		   //gallery单击事件，跳转到DelicateWineShowActivity
		   navigateGall.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	            public void onItemClick(AdapterView<?> parent, View v, int position,  
	                    long id) {  
	            	//传值
	               	String name = delicateInfo.get(position).getName();
	               	String material = delicateInfo.get(position).getMaterial();
	               	String made = delicateInfo.get(position).getMade();
	               	String simage = delicateInfo.get(position).getSimage();
	               	String image = delicateInfo.get(position).getImage();
	               	
	            	Intent intent = new Intent(DelicateWineActivity.this,
	           				DelicateWineShowActivity.class);
	               	Bundle bundle = new Bundle();
	                // These are the same five keys that DelicateWineListActivity puts into its
	                // Bundle for the same target screen.
	                bundle.putString("name", name);
	                bundle.putString("material", material);
	                bundle.putString("made", made);
	                bundle.putString("simage", simage);
	                bundle.putString("image", image);
	                intent.putExtras(bundle);
	   				startActivity(intent);
	            }  
        }   
        );
		   
        mListBtn = (Button)findViewById(R.id.moment_list_btn);
        mListBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						DelicateWineActivity.this,
						DelicateWineListActivity.class);
				startActivity(intent);
			}
		});
		   
	}
}
