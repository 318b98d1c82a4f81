/*
 * Base activity that gives screens a shared options menu with home, more and exit items. Each item
 * starts MainViewActivity and, when its static tab host exists, selects a tab: index 0 for home
 * and exit, index 4 for more. Exit asks for confirmation first, then sets Cons.isexit and calls
 * Tongji.post.
 */
package cn.garmevio.greygoose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import cn.garmevio.greygoose.paty.util.Cons;
import cn.garmevio.tongji_poco.Tongji;

public class MuBase extends Activity {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The ids FIRST+3 to FIRST+5 are what onOptionsItemSelected switches on; the third
		// argument only orders the items in the menu.
		menu.add(Menu.NONE, Menu.FIRST + 3, 2, "首页").setIcon(R.drawable.mu_home);
		menu.add(Menu.NONE, Menu.FIRST + 4, 3, "更多").setIcon(R.drawable.mu_more);
		menu.add(Menu.NONE, Menu.FIRST + 5, 4, "退出").setIcon(R.drawable.mu_out);
		return true;

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST + 3:
			Intent intent = new Intent(MuBase.this, MainViewActivity.class);
			startActivity(intent);
			// tHost is only set once a MainViewActivity has run onCreate; a new one opens on
			// its first tab. Index 0 is the first tab.
			if (MainViewActivity.tHost != null)
				MainViewActivity.tHost.setCurrentTab(0);
			break;

		// Index 4 is the fifth tab, the one added last in MainViewActivity.
		case Menu.FIRST + 4:
			Intent intent1 = new Intent(MuBase.this, MainViewActivity.class);
			startActivity(intent1);
			if (MainViewActivity.tHost != null)
				MainViewActivity.tHost.setCurrentTab(4);
			break;
		case Menu.FIRST + 5:
			new AlertDialog.Builder(this)
					.setTitle("退出提示")
					.setMessage("是否退出Party Producer？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent2 = new Intent(MuBase.this,
											MainViewActivity.class);
									startActivity(intent2);
									Cons.isexit = true;
									if (MainViewActivity.tHost != null)
										MainViewActivity.tHost.setCurrentTab(0);
									Tongji.post(MuBase.this);

								}
							}).setNegativeButton("取消", null).create().show();
			break;

		}
		// Handled items still fall through to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}
}
