/*
 * Shows a three-button menu that opens the beer list, the beer info screen for type "5", or the
 * party music screen. It shares the static Cons.isexit flag: onCreate clears it, and onResume
 * finishes this activity once another screen has set it. Back is intercepted so the user is asked
 * before the screen closes.
 */
package cn.garmevio.greygoose.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.Screen;
import cn.garmevio.greygoose.beer.PartyBeerActivity;
import cn.garmevio.greygoose.beer.PartyBeerInfoActivity;
import cn.garmevio.greygoose.partymusic.PartyMusicActivity;
import cn.garmevio.greygoose.paty.util.Cons;

public class BeerGuides extends MuBase {
	Button pgbtn01, pgbtn02, pgbtn03;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cons.isexit = false;
		setContentView(R.layout.beergui);
		pgbtn01 = (Button) findViewById(R.id.pgbtn01);
		pgbtn02 = (Button) findViewById(R.id.pgbtn02);
		pgbtn03 = (Button) findViewById(R.id.pgbtn03);
		Screen sr=new Screen(this);
			// Picks between two drawable sets by Screen's width: 480 is over 350 and gets the
			// beer0N_xml backgrounds, while 320 gets the beer0N_xmlm ones.
			if(sr.getWidth()>350){
				pgbtn01.setBackgroundResource(R.drawable.beer01_xml);
				pgbtn02.setBackgroundResource(R.drawable.beer02_xml);
				pgbtn03.setBackgroundResource(R.drawable.beer03_xml);
			}else{
				pgbtn01.setBackgroundResource(R.drawable.beer01_xmlm);
				pgbtn02.setBackgroundResource(R.drawable.beer02_xmlm);
				pgbtn03.setBackgroundResource(R.drawable.beer03_xmlm);
			}		
		
		
		pgbtn01.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
			Intent intent =new Intent(BeerGuides.this,PartyBeerActivity.class);
			startActivity(intent);
			}
		});
		pgbtn02.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
             Intent intent =new Intent(BeerGuides.this,PartyBeerInfoActivity.class);
             // The type is passed as the string "5", not an int, so it can only be read back with
             // getStringExtra.
             intent.putExtra("beer_type",""+5);
			startActivity(intent);
			}
		});
		pgbtn03.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {	
			Intent intent =new Intent(BeerGuides.this,PartyMusicActivity.class);			
			startActivity(intent);
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		System.out.println("part1返回");
		new AlertDialog.Builder(BeerGuides.this)
				.setTitle("退出提示")
				.setMessage("是否退出 Party Producer？")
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
		// Returning true for Back consumes the key, so the default finish never runs and only the
		// dialog's confirm button closes the screen.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Cons.isexit) {
			finish();
			// Clearing the flag after finishing means a screen resumed later sees false unless
			// something sets it again.
			Cons.isexit=false;
		}
	}
}
