/*
 * Hosts the party section as an ActivityGroup that embeds PatyMain's window as its own content. It
 * publishes itself through the static group field, so child screens can reach its
 * LocalActivityManager. The group owns Back handling. When Cons.isTwo is set, Back returns to a
 * fresh PatyMain. Otherwise it asks whether to quit. The static flag Cons.isexit is cleared on
 * creation and checked on every resume, so any screen that sets it makes the group finish when it
 * comes back to the front.
 */
package cn.garmevio.greygoose.paty;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import cn.garmevio.greygoose.paty.util.Cons;

public class PatyTabHost_GroupActivity extends ActivityGroup {

	public static ActivityGroup group;
	public static boolean loadFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		super.onCreate(savedInstanceState);
		// Later callers read these statics, so they are reset here each time a new group is
		// created.
		group = this;
		loadFinish = false;
		// 退出标记，保证每次进入都是初始状态
		Cons.isexit = false;
		Intent newRecordIntent = new Intent(this, PatyMain.class);
		// Embeds PatyMain under the id "PatyMain" and shows its decor view as this group's
		// content. CLEAR_TOP lets a later restart reuse that id.
		setContentView(getLocalActivityManager()
				.startActivity("PatyMain",
						newRecordIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back with isTwo set clears the flag, destroys the child with the id "Paty01" and
			// re-embeds PatyMain in its place.
			if (Cons.isTwo) {
				System.out.println("TabHost_GroupActivity_loadFinish_N");
				Cons.isTwo = false;
				group.getLocalActivityManager().destroyActivity("Paty01", true);
				Intent newRecordIntent = new Intent(this, PatyMain.class);
				setContentView(getLocalActivityManager()
						.startActivity(
								"PatyMain",
								newRecordIntent
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView());
			} else {
				System.out.println("part1返回");
				// Any other Back shows a confirm dialog. Only the positive button finishes the
				// group; the negative one just closes the dialog.
				new AlertDialog.Builder(this)
						.setTitle("退出提示")
						.setMessage("是否退出 Party Producer？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).setNegativeButton("取消", null).create()
						.show();
			}
		} else
			return super.onKeyDown(keyCode, event);
		// Both Back branches return true, so the default Back action never runs here.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		Activity curActivity = getLocalActivityManager()
				.getCurrentActivity();
		if (curActivity != getLocalActivityManager().getActivity(
				"RandomViewActivity")) {
			getLocalActivityManager().getActivity("MyAttentionActivity");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A set isexit flag closes the group on return. A new group's onCreate clears it again, so
		// every fresh entry starts open.
		if (Cons.isexit) {
			finish();
		}
	}

}
