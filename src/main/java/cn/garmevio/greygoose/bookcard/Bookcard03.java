/*
 * The last screen of the invitation card. It fills the chosen design with the values kept in Cons.
 * The modify buttons go back to Bookcard02 with the update flag set. The share button first saves
 * the card view as a JPEG, then opens a popup menu: one item sends the file through any app that
 * accepts ACTION_SEND, two items pass the file path and a prefilled text to WeiboActivity, and the
 * last item closes the menu.
 */
package cn.garmevio.greygoose.bookcard;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.bookcard.shard.WeiboActivity;

/**
 * The finished invitation card: the chosen design with the values of Bookcard02, to modify or
 * to share.
 */
public class Bookcard03 extends Activity {
	/**
	 * Built on the first share tap and reused after that, so the menu is inflated only once.
	 */
	private PopupWindow pw = null;
	/**
	 * Set by saveCard only after a successful write. It stays null, or keeps the path of an
	 * earlier file, when a save fails.
	 */
	private String sharefilePath;
	/**
	 * The view that saveCard renders into the image file.
	 */
	private View card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookcard03);
		card = findViewById(R.id.bookcard03cardbg);
		// The design picked in ImageSwitcher.
		card.setBackgroundResource(Cons.cardbg);
		((TextView) findViewById(R.id.patyname)).setText(Cons.patyname);
		((TextView) findViewById(R.id.datetime)).setText(Cons.patydate + " "
				+ Cons.patytime01 + "-" + Cons.patytime02);
		((TextView) findViewById(R.id.address)).setText(Cons.patyaddress);
		((TextView) findViewById(R.id.theme)).setText(Cons.patytheme);
		((TextView) findViewById(R.id.holder)).setText(Cons.patyholder);

		// Sets the flag that Bookcard02 reads (per Cons) before opening it, and finishes this
		// screen so it is not left underneath.
		View.OnClickListener modify = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cons.isupdatemodle = true;
				startActivity(new Intent(Bookcard03.this, Bookcard02.class));
				finish();
			}
		};
		findViewById(R.id.updatemodle).setOnClickListener(modify);
		findViewById(R.id.updatetext).setOnClickListener(modify);

		final Button share = (Button) findViewById(R.id.ok_card);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs on every tap before the menu shows, so the shared file always matches what
				// the card looks like now.
				saveCard();
				// The listeners created inside read pw only when they are clicked. By then the
				// assignment at the end of this block has already run.
				if (pw == null) {
					View view = getLayoutInflater().inflate(
							R.layout.bookcard03_popupmenu_fx, null);
					view.findViewById(R.id.bookcardemail_m).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The generic octet-stream type lets the chooser list any app
									// that accepts arbitrary data, and the attachment is the file
									// that saveCard just wrote.
									Intent intent = new Intent(Intent.ACTION_SEND);
									intent.putExtra(Intent.EXTRA_SUBJECT, "派对邀请卡");
									intent.putExtra(Intent.EXTRA_TEXT, Cons.patyname);
									intent.putExtra(Intent.EXTRA_STREAM,
											Uri.fromFile(new File(sharefilePath)));
									intent.setType("application/octet-stream");
									startActivity(Intent.createChooser(intent, "choose"));
									pw.dismiss();
								}
							});
					// Both platform items share one listener class and differ only in the type
					// string that is passed on.
					view.findViewById(R.id.bookcardsina).setOnClickListener(
							new ToWeibo("sina"));
					view.findViewById(R.id.bookcardqq).setOnClickListener(
							new ToWeibo("qq"));
					view.findViewById(R.id.qx_m).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									pw.dismiss();
								}
							});
					// The last argument makes the popup focusable, so it takes key events such as
					// Back.
					pw = new PopupWindow(view, LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, true);
				}
				// The button is used only to find the window; the popup is anchored to the bottom
				// of that window.
				pw.showAtLocation(share, Gravity.BOTTOM, 0, 0);
			}
		});
	}

	/**
	 * Opens WeiboActivity with the three extras it reads: the file path, the prefilled text and
	 * the platform type.
	 */
	class ToWeibo implements View.OnClickListener {
		String type;

		ToWeibo(String type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Bookcard03.this, WeiboActivity.class);
			intent.putExtra("Shardpath", sharefilePath);
			// For example, name "Tea", date "5/1" and address "Hall" give "我的派对邀请卡：Tea，5/1 Hall".
			intent.putExtra("Wen_an", "我的派对邀请卡：" + Cons.patyname + "，"
					+ Cons.patydate + " " + Cons.patyaddress);
			intent.putExtra("Weibotpye", type);
			startActivity(intent);
		}
	}

	// Draws the card into a JPEG file on the external storage
	private void saveCard() {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(),
					"PartyProducer");
			// The result is ignored. A folder that already exists is fine, and a failure shows up
			// when the file is opened.
			dir.mkdirs();
			// The first ten digits of the millisecond clock are whole seconds while the clock has
			// 13 digits, so two saves in the same second reuse one name and the later one
			// overwrites the earlier.
			File file = new File(dir, "bookcard"
					+ String.valueOf(System.currentTimeMillis()).substring(0, 10)
					+ ".jpg");
			// createBitmap throws on a width or height of zero, so a card that has not been laid
			// out yet gives a 1×1 image instead of failing.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(card.getWidth(), 1),
					Math.max(card.getHeight(), 1), Bitmap.Config.ARGB_8888);
			card.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90. JPEG has no alpha, so transparent areas are not kept.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			sharefilePath = file.getPath();
		} catch (Exception e) {
			// Failures are only logged, and sharefilePath keeps its previous value.
			e.printStackTrace();
		}
	}
}
