/*
 * Confirmation screen reached after a booking is submitted, with three buttons. One opens
 * MainViewActivity and selects its first tab, one opens ImageSwitcher, and one opens a fixed web
 * page through an ACTION_VIEW intent.
 */
package cn.garmevio.greygoose.paty.bookpaty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.garmevio.greygoose.MainViewActivity;
import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.bookcard.ImageSwitcher;

public class Paty0508 extends MuBase{
	
	Button goto_patymain,bookcard,goweibo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paty0508);
		
		goto_patymain=(Button)findViewById(R.id.goto_patymain);
		goto_patymain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				Intent intent=new Intent(Paty0508.this,MainViewActivity.class);
				startActivity(intent);			
				// tHost is a static field that can be null, so the tab switch is skipped in that
				// case.
				if (MainViewActivity.tHost != null)
					MainViewActivity.tHost.setCurrentTab(0);
			}
		});
		
		bookcard=(Button)findViewById(R.id.paty0508bookcard);
		bookcard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Paty0508.this,ImageSwitcher.class);
				startActivity(intent);
			}
		});
		
		goweibo=(Button)findViewById(R.id.paty0508toweibo);
		goweibo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_VIEW on an http Uri lets the system pick whichever installed app handles
				// web links.
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://weibo.example/brandpage"));    
				startActivity(intent);    

			}
		});
		
	}

	
}
