/*
 * Menu screen whose four buttons each open PartyBeerInfoActivity with a different beer_type extra,
 * "1" to "4". The extra is what the list screen uses to pick its title and the type it sends to
 * the loading task.
 */
package cn.garmevio.greygoose.beer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;

public class PartyBeerActivity extends MuBase implements View.OnClickListener 
{
	private Button mStartButton;
	private Button mThemeButton;
	private Button mJoyButton;
	private Button mEndButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.party_beer_layout);
		mStartButton=(Button)findViewById(R.id.start_beer_btn);
		mThemeButton=(Button)findViewById(R.id.theme_beer_btn);
		mJoyButton=(Button)findViewById(R.id.joy_beer_btn);
		mEndButton=(Button)findViewById(R.id.end_beer_btn);
		
		mStartButton.setOnClickListener(this);
		mThemeButton.setOnClickListener(this);
		mJoyButton.setOnClickListener(this);
		mEndButton.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.start_beer_btn:
			Intent intent1=new Intent(PartyBeerActivity.this, PartyBeerInfoActivity.class);
			intent1.putExtra("beer_type", "1");
			startActivity(intent1);
			break;
		case R.id.theme_beer_btn:
			Intent intent2 = new Intent(PartyBeerActivity.this, PartyBeerInfoActivity.class);
			intent2.putExtra("beer_type", "2");
			startActivity(intent2);
			break;
		case R.id.joy_beer_btn:
			Intent intent3 = new Intent(PartyBeerActivity.this, PartyBeerInfoActivity.class);
			intent3.putExtra("beer_type", "3");
			startActivity(intent3);
			break;
		case R.id.end_beer_btn:
			Intent intent4 = new Intent(PartyBeerActivity.this, PartyBeerInfoActivity.class);
			intent4.putExtra("beer_type", "4");
			startActivity(intent4);
			break;
		default:
				break;
		}		
	}
	
}
