/*
 * Acts as the menu screen that PatyTabHost_GroupActivity embeds under the id "PatyMain". Four
 * buttons each open one of the Paty01 to Paty04 screens. The fifth starts the booking flow at
 * Paty0501. It shares state through static fields: PatyTabHost_GroupActivity.group must already be
 * set by that group's onCreate, and Cons holds the booking data.
 */
package cn.garmevio.greygoose.paty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.paty.bookpaty.Paty0501;
import cn.garmevio.greygoose.paty.util.Cons;

public class PatyMain extends Activity {

	Button patymain01;
	Button patymain02;
	Button patymain03;
	Button patymain04;
	Button tobookpaty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patymain);
		patymain01 = (Button) findViewById(R.id.patymain01);
		patymain01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes this menu from the group's LocalActivityManager before leaving, so the
				// group can later embed a fresh PatyMain under the same id. This needs the static
				// group to be set, or it fails with a NullPointerException. The other three menu
				// buttons repeat this pattern.
				PatyTabHost_GroupActivity.group.getLocalActivityManager()
						.destroyActivity("PatyMain", true);
				Intent newRecordIntent = new Intent(PatyMain.this, Paty01.class);
				startActivity(newRecordIntent);
			}
		});
		patymain02 = (Button) findViewById(R.id.patymain02);
		patymain02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PatyTabHost_GroupActivity.group.getLocalActivityManager()
						.destroyActivity("PatyMain", true);
				Intent newRecordIntent = new Intent(PatyMain.this, Paty02.class);
				startActivity(newRecordIntent);
			}
		});
		patymain03 = (Button) findViewById(R.id.patymain03);
		patymain03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PatyTabHost_GroupActivity.group.getLocalActivityManager()
						.destroyActivity("PatyMain", true);
				Intent newRecordIntent = new Intent(PatyMain.this, Paty03.class);
				startActivity(newRecordIntent);
			}
		});
		patymain04 = (Button) findViewById(R.id.patymain04);
		patymain04.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PatyTabHost_GroupActivity.group.getLocalActivityManager()
						.destroyActivity("PatyMain", true);
				Intent newRecordIntent = new Intent(PatyMain.this, Paty04.class);
				startActivity(newRecordIntent);
			}
		});
		tobookpaty = (Button) findViewById(R.id.tobookpaty);
		tobookpaty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//清空之前申请订购的信息
				Cons.setResetAll();
				// Unlike the four buttons above, this one keeps the embedded menu alive and only
				// clears the shared booking data before Paty0501 starts.
				Intent intent = new Intent(PatyMain.this, Paty0501.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so this embedded screen is never closed by it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
