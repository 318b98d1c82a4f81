/*
 * The first step of the card. The first design is preselected and shown in the large preview.
 * Tapping a thumbnail records its design in Cons.cardbg and previews it. Next opens Bookcard02.
 */
package cn.garmevio.greygoose.bookcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.greygoose.R;

/**
 * Step one of the invitation card: pick the card design.
 */
public class ImageSwitcher extends Activity {
	// The card designs, shown as thumbnails in this order
	private int[] cards = { R.drawable.a1, R.drawable.a2, R.drawable.a3 };
	/**
	 * The large preview of the design that is currently picked.
	 */
	private ImageView preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookcard01);
		preview = (ImageView) findViewById(R.id.imgView);
		// Preselected, so pressing Next without a tap uses the first design.
		Cons.cardbg = cards[0];
		preview.setImageResource(Cons.cardbg);
		LinearLayout thumbs = (LinearLayout) findViewById(R.id.horizontalview);
		// Child i of the thumbnail row is paired with cards[i], so the layout must hold no more
		// thumbnails than there are entries in the array.
		for (int i = 0; i < thumbs.getChildCount(); i++) {
			// A final copy, so each listener keeps its own design id.
			final int card = cards[i];
			((ImageView) thumbs.getChildAt(i)).setImageResource(card);
			thumbs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Cons.cardbg = card;
					preview.setImageResource(card);
				}
			});
		}
		Button next = (Button) findViewById(R.id.bookcard01next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen is not finished, so Back returns here with the choice still kept in
				// Cons.
				startActivity(new Intent(ImageSwitcher.this, Bookcard02.class));
			}
		});
	}
}
