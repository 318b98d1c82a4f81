/*
 * Shows the same wine records in a vertical ListView, loading them in pages of 5 through
 * GetDelicateWineListTask. The first page is requested with "0" in onCreate. A footer view with a
 * progress bar and text is appended to the list. DelicateListScroll starts the next page at
 * dataStart when scrolling stops with the footer visible. The listLoading flag prevents a second
 * request while one is running. Tapping a data row opens DelicateWineShowActivity with that
 * record's fields. A tap on the footer is ignored.
 */
package cn.garmevio.greygoose.delicatewine;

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
import cn.garmevio.greygoose.delicatewine.adapter.DelicateListAdapter;
import cn.garmevio.greygoose.delicatewine.adapter.models.DelicateInfo;

import java.util.List;

public class DelicateWineListActivity extends MuBase{
	private LayoutInflater layoutInflater;
	private ListView listView;
	
	public DelicateListAdapter delicateAdapter;
	public List<DelicateInfo> delicateInfo;
	public boolean moreFlag = false;
	/**
	 * Offset for the next page. The first request uses "0" and loads 5 items; its prefetch adds 5.
	 */
	public int dataStart = 5;
	private int position;  
    private LinearLayout loadView;//进度条界面
	  
	/**
	 * Created in onCreate and added as the list's only footer, so it sits at list index
	 * delicateInfo.size().
	 */
	public View footerView;
    public ProgressBar footerProgressBar;
    public TextView footerTextView;
    public LinearLayout footerLinearLayout;
    /**
     * Set to true when a page request starts from the scroll listener, which then starts no
     * further task while it stays true.
     */
    public boolean listLoading = false; 
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delicate_wine_listview);
		listView = (ListView) findViewById(R.id.delicate_wine_listview);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT)); //设置listView分隔线透明
		listView.setOnScrollListener(new DelicateListScroll());
		
		loadView = (LinearLayout)findViewById(R.id.progressbar);
        //显示进度条
		loadView.setVisibility(View.VISIBLE);
		getExtras();
		//执行异步线程任务，参数是起始条数
		new GetDelicateWineListTask(this, listView,loadView,false).execute("0");
		
		//设置底部加载页面
		layoutInflater = getLayoutInflater();
        footerView = layoutInflater.inflate(R.layout.beer_list_footerview, null);
        // From this point getCount() includes the footer, so it is one more than the number of
        // loaded records.
        listView.addFooterView(footerView);  //添加底部加载
        footerLinearLayout = (LinearLayout) footerView.findViewById(R.id.footer_view_linearLayout);
        footerTextView = (TextView) footerView.findViewById(R.id.footer_view_textView);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_view_progressBar);
        
        //列表单击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            public void onItemClick(AdapterView<?> parent, View v, int position,  
                    long id) {  
            	//点击底部加载视图时没有对应数据
            	if(delicateInfo == null || position >= delicateInfo.size()){
            		return;
            	}
            	 //传值
           	  	String name = delicateInfo.get(position).getName();
      	       	String material = delicateInfo.get(position).getMaterial();
      	       	String made = delicateInfo.get(position).getMade();
      	       	String simage = delicateInfo.get(position).getSimage();
      	       	String image = delicateInfo.get(position).getImage();
           	 
      	       	Intent intent = new Intent(DelicateWineListActivity.this,
      	       			DelicateWineShowActivity.class);
      	       	Bundle bundle = new Bundle();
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
    }

    
	  /** 获取页面传递过来的数据 */
	    private void getExtras(){
	    	Bundle bundle = this.getIntent().getExtras();
	    	if(bundle!= null){
	    		// Bundle.getInt returns 0 when the "position" key is missing.
	    		position = bundle.getInt("position");
	    	}
	    }
	    
	    
	    private class DelicateListScroll implements AbsListView.OnScrollListener{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 
				switch(scrollState){
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// getCount() counts the footer. For example, 5 records plus the footer gives
					// 6, which is below 10, so no page loads. After the 5 prefetched records
					// arrive, 10 plus the footer gives 11 and loading is allowed.
					if (view.getCount()>=10) {

						// The last visible position equals getCount()-1 only when the footer row
						// is on screen, that is, when the user has scrolled to the very bottom.
						if(view.getLastVisiblePosition()==view.getCount()-1 && !listLoading){
							//进入后显示加载更多
				        	footerLinearLayout.setVisibility(LinearLayout.VISIBLE);
				        	//显示菊花
				        	footerProgressBar.setVisibility(ProgressBar.VISIBLE);
				        	footerTextView.setText("载入中...");
				        	// The task gets this activity, the list and the full-screen loader.
				        	// The true flag marks this as a load-more request, unlike the first
				        	// call in onCreate.
				        	new GetDelicateWineListTask(DelicateWineListActivity.this, listView,loadView,true).execute(String.valueOf(dataStart));
							listLoading = true;
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				 
			}
		 }
	    
   
}
