/*
 * Shows the paty02 layout as a screen built on MuBase, with no input, state or logic of its own.
 */
package cn.garmevio.greygoose.paty;

import android.os.Bundle;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;

public class Paty02 extends MuBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paty02);
	}

}
