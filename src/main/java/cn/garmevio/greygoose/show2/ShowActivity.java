/*
 * Builds a five-page swipe introduction in a ViewPager and then hands off to MainViewActivity.
 * onCreate inflates each page through addView and gives the list to ViewpageAdapter. Pages 0 to 3
 * are picture pages built from the parallel drawable arrays, and page 4 is a menu page. Each menu
 * button starts MainViewActivity, selects one of its tabs when its static tHost already exists,
 * and finishes this activity. Screen width chooses between two drawable sets, and the ones ending
 * in m are used at a width of 350 or less; the back key is consumed, so the menu page is the way
 * out.
 */
package cn.garmevio.greygoose.show2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.garmevio.greygoose.MainViewActivity;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.Screen;

import java.util.LinkedList;

import view.ViewPager;

public class ShowActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	ViewPager viewpager;
	ViewpageAdapter adapter;
	LinkedList<View> view_List;
	TextView about;
	int current_position=0;
	Button menu;
	
	private PopupWindow pw = null;

	/**
	 * Background for each page, indexed by page number 0 to 4. bg, ct, ctm and dol must each keep
	 * five entries, because addView indexes them directly with the page number.
	 */
	int[] bg={  R.drawable.showbg1,    R.drawable.showbg2,       
               R.drawable.showbg1,    R.drawable.showbg2,       
               R.drawable.showbg1};

	Screen sr = new Screen(this);
                               
	int[] ct={  R.drawable.showpp01,  R.drawable.showpp02,    
	               R.drawable.showpp03,  R.drawable.showpp04,    
	               R.drawable.nothing};                        
	            
	/**
	 * Picture set for narrow screens. It is read only for pages 0 and 2, because pages 1 and 3
	 * always take ct.
	 */
	int[] ctm={  R.drawable.showpp01m,  R.drawable.showpp02,    
          R.drawable.showpp03m,  R.drawable.showpp04,    
          R.drawable.nothing};    
	            
	int[] dol={  R.drawable.shownum01, R.drawable.shownum02, 
	             R.drawable.shownum03, R.drawable.shownum04,
	             R.drawable.shownum05};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show5);
		
		viewpager = (ViewPager) findViewById(R.id.detail_viewpager);
		
		view_List = new LinkedList<View>();
		// The count of 5 must match the length of the drawable arrays, because addView uses the
		// loop index as the array index.
		for (int i = 0; i < 5; i++) {
			view_List.add(addView(i, this));// 添加新页面
		}

		adapter = new ViewpageAdapter(view_List);// 绑定适配器

		viewpager.setAdapter(adapter);// 绑定ViewPager

		viewpager.setDuration(555);
		viewpager.setOnPageChangeListener(this); // 绑定滑动监听事件
	}


	// 创建要滾動的頁面
	@SuppressWarnings("deprecation")
	public View addView(int pp , final Context context) {
		View view;
		// Page 4 is the menu page. Its bg entry is used, but its ct, ctm and dol entries are not.
		if(pp==4) {
			view=LayoutInflater.from(context).inflate(R.layout.gamemain, null);
			view.setBackgroundResource(bg[pp]);
			
			Button pgbtn01=(Button)view.findViewById(R.id.pgbtn01);
			Button pgbtn02=(Button)view.findViewById(R.id.pgbtn02);
			Button pgbtn03=(Button)view.findViewById(R.id.pgbtn03);
			Button pgbtn04=(Button)view.findViewById(R.id.pgbtn04);
			
			ImageView topimg=(ImageView)view.findViewById(R.id.topimg);
			
			  Screen sr = new Screen(this);
			  System.out.println("----------->>>"+sr.getWidth());
			  // Widths above 350 take the regular button and header drawables, and all others take
			  // the m variants. For example, a width of 320 takes pg01_xmlm and showtopm.
			  if (sr.getWidth()>350) {
			  pgbtn01.setBackgroundResource(R.drawable.pg01_xml);
			  pgbtn02.setBackgroundResource(R.drawable.pg02_xml);
			  pgbtn03.setBackgroundResource(R.drawable.pg03_xml);
			  pgbtn04.setBackgroundResource(R.drawable.pg04_xml);
			  topimg.setImageResource(R.drawable.showtop);
			  } else {
			    pgbtn01.setBackgroundResource(R.drawable.pg01_xmlm);
			  	pgbtn02.setBackgroundResource(R.drawable.pg02_xmlm);
			  	pgbtn03.setBackgroundResource(R.drawable.pg03_xmlm);
			    pgbtn04.setBackgroundResource(R.drawable.pg04_xmlm);
			    topimg.setImageResource(R.drawable.showtopm);
			  }
			
			Button start=(Button)view.findViewById(R.id.start);
			start.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(context,
							MainViewActivity.class);
					ShowActivity.this.startActivity(intent2);
					// startActivity returns before the new activity's onCreate runs, so the tab is
					// switched only on a MainViewActivity that exists already; a new one opens on
					// its first tab.
					if (MainViewActivity.tHost != null)
						MainViewActivity.tHost.setCurrentTab(0);
					ShowActivity.this.finish();
				 }
			});
			
			// Each of the four page buttons repeats the start pattern with its own tab: pgbtn01 to
			// pgbtn04 select tabs 0 to 3. pgbtn01 therefore does the same as start.
			pgbtn01.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(context,
							MainViewActivity.class);
					ShowActivity.this.startActivity(intent2);
					if (MainViewActivity.tHost != null)
						MainViewActivity.tHost.setCurrentTab(0);
					ShowActivity.this.finish();
				 }
			});
			
			pgbtn02.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(context,
							MainViewActivity.class);
					ShowActivity.this.startActivity(intent2);
					if (MainViewActivity.tHost != null)
						MainViewActivity.tHost.setCurrentTab(1);
					ShowActivity.this.finish();
				 }
			});
			
			pgbtn03.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(context,
							MainViewActivity.class);
					ShowActivity.this.startActivity(intent2);
					if (MainViewActivity.tHost != null)
						MainViewActivity.tHost.setCurrentTab(2);
					ShowActivity.this.finish();
				 }
			});
			
			pgbtn04.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(context,
							MainViewActivity.class);
					ShowActivity.this.startActivity(intent2);
					if (MainViewActivity.tHost != null)
						MainViewActivity.tHost.setCurrentTab(3);
					ShowActivity.this.finish();
				 }
			});

		} else {
			// Pages 1 and 3 use the centered layout and always show the ct picture, with no width
			// check.
			if (pp==1||pp==3) {
				view=LayoutInflater.from(context).inflate(R.layout.set_show03_layout_center, null);
				view.setBackgroundResource(bg[pp]);
				ImageView img=(ImageView)view.findViewById(R.id.showimg);
				img.setImageResource(ct[pp]);
				
				ImageView imgdol=(ImageView)view.findViewById(R.id.shownum);
				imgdol.setImageResource(dol[pp]);
				
				Button btn=(Button)view.findViewById(R.id.showbtnfor03);
				// The layout's button is hidden on every picture page, so swiping is the only way
				// forward from these pages.
				btn.setVisibility(View.GONE);
			
				
			} else {
				// Pages 0 and 2 use the other layout and choose between ct and ctm by screen
				// width.
				view=LayoutInflater.from(context).inflate(R.layout.set_show03_layout, null);
				view.setBackgroundResource(bg[pp]);
				ImageView img=(ImageView)view.findViewById(R.id.showimg);
				 Screen sr = new Screen(this);
				  System.out.println("----------->>>"+sr.getWidth());
				  if (sr.getWidth()>350) {
				img.setImageResource(ct[pp]);} else {
				img.setImageResource(ctm[pp]);
				}
				
				ImageView imgdol=(ImageView)view.findViewById(R.id.shownum);
				imgdol.setImageResource(dol[pp]);
				
				Button btn=(Button)view.findViewById(R.id.showbtnfor03);
				btn.setVisibility(View.GONE);
			}
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the showbtnfor03 id is handled; any other view routed here does nothing.
		switch(v.getId())
		{
		case R.id.showbtnfor03:
			startActivity(new Intent(ShowActivity.this,MainViewActivity.class));
			finish();
			break;
	
		
		
		}
		}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	// 页面被选择事件
	@Override
	public void onPageSelected(int position) {// 当前第几页
		current_position = position;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}


	/**
	 * Back events, both down and up, return true without reaching super, so the default back
	 * handling never runs and the activity cannot be left with the back key. Every other key goes
	 * through the normal dispatch.
	 */
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		boolean ret = false;
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 返回键被吞掉，不做处理
			ret = true;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getRepeatCount() == 0) {
				}
			}
			break;
		default:
			ret = super.dispatchKeyEvent(event);
			break;
		}
		return ret;
	};


}
