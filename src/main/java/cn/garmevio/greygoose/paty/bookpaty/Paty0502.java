/*
 * Handles the second booking step. It shows the paty0502 layout, and its next button opens
 * Paty0503 without reading or storing any input.
 */
package cn.garmevio.greygoose.paty.bookpaty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;

/**
 * 订制派对2
 * 
 */

public class Paty0502 extends MuBase {

	Button paty0502next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paty0502);
		paty0502next = (Button) findViewById(R.id.paty0502next);
		paty0502next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is checked or saved here, so the next step sees only what Paty0501 put
				// into Cons.
				Intent intent = new Intent(Paty0502.this, Paty0503.class);
				startActivity(intent);
			}
		});

	}
}
