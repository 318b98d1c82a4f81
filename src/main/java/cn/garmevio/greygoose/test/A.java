/*
 * An activity that only shows the paty0503 layout and has no behavior of its own.
 */
package cn.garmevio.greygoose.test;

import android.app.Activity;
import android.os.Bundle;

import cn.garmevio.greygoose.R;

public class A extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paty0503);
	}
	
}
