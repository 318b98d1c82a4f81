/*
 * Shows the paty04 layout on a MuBase screen and wires its single button to place a phone call to
 * a fixed number.
 */
package cn.garmevio.greygoose.paty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;

public class Paty04 extends MuBase {

	Button call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paty04);
		call = (Button) this.findViewById(R.id.paty04call);
		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL starts the call at once, unlike ACTION_DIAL, and so needs the
				// CALL_PHONE permission; without it startActivity throws.
				Uri uri = Uri.parse("tel:4005550100");
				Intent it = new Intent(Intent.ACTION_CALL, uri);
				startActivity(it);
			}
		});
	}

}
