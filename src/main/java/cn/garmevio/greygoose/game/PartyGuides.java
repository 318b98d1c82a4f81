/*
 * Shows the G-party start menu: the first button opens BeerGuides, and the other three open
 * MainViewActivity and switch its static tab host to tab 1, 2 or 3. Like BeerGuides it clears
 * Cons.isexit on create, finishes on resume when the flag is set, and asks before closing on Back.
 */
package cn.garmevio.greygoose.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.garmevio.greygoose.MainViewActivity;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.paty.util.Cons;

public class PartyGuides extends Activity {
	Button pgbtn01, pgbtn02, pgbtn03,pgbtn04;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cons.isexit = false;
		setContentView(R.layout.gamemain);
		pgbtn01 = (Button) findViewById(R.id.pgbtn01);
		pgbtn02 = (Button) findViewById(R.id.pgbtn02);
		pgbtn03 = (Button) findViewById(R.id.pgbtn03);
		pgbtn04 = (Button) findViewById(R.id.pgbtn04);
		
		pgbtn01.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
			     Intent intent =new Intent(PartyGuides.this,BeerGuides.class);
			     startActivity(intent);
				
			}
		});
		pgbtn02.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				Intent intent =new Intent(PartyGuides.this,MainViewActivity.class);
				startActivity(intent);
				// startActivity returns before the new activity is created, so this switches the
				// tab on whatever tHost already holds; when it is null no tab is changed here.
				if (MainViewActivity.tHost != null)
					MainViewActivity.tHost.setCurrentTab(1);		
			}
		});
		pgbtn03.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {	
			Intent intent =new Intent(PartyGuides.this,MainViewActivity.class);			
			startActivity(intent);
			if (MainViewActivity.tHost != null)
				MainViewActivity.tHost.setCurrentTab(2);	
			}
		});
		pgbtn04.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {	
			Intent intent =new Intent(PartyGuides.this,MainViewActivity.class);			
			startActivity(intent);
			if (MainViewActivity.tHost != null)
				MainViewActivity.tHost.setCurrentTab(3);	
			}
		});

	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		System.out.println("part1返回");
		new AlertDialog.Builder(PartyGuides.this)
				.setTitle("退出提示")
				.setMessage("是否退出G-party？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setNegativeButton("取消", null).create()
				.show();
		}
		// Consuming Back keeps the default finish from running, leaving the dialog's confirm
		// button as the only way to close through this key.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike BeerGuides, the flag is left set after finishing, so it stays true for the next
		// screen that checks it on resume.
		if (Cons.isexit) {
			finish();
		}
	}
}
