/*
 * Checks the launch path: the splash hands over to the main view after two seconds, the main view
 * sets up five tabs and their screens, the guides menu switches tabs or confirms exit, and the
 * intro shows only once. Statistics logging is checked through log lines tagged Tongji.
 */
package cn.garmevio.greygoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTabHost;

import cn.garmevio.greygoose.game.BeerGuides;
import cn.garmevio.greygoose.paty.util.Cons;

public class StartTest extends BackendTest {

	@Test
	public void splashOpensTheMainViewAfterTwoSeconds() {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		assertTrue(init.findViewById(android.R.id.content) != null);
		assertTrue(logged("init "));
		// At 1900 ms nothing has started yet; the extra 100 ms, reaching 2000, must start
		// MainViewActivity and finish the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, shadowOf(init).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainViewActivity.class.getName(), shadowOf(init)
				.getNextStartedActivity().getComponent().getClassName());
		assertTrue(init.isFinishing());
	}

	@Test
	public void mainViewHasFiveTabsAndTheMenuSwitchesThem() throws Exception {
		MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
		ShadowTabHost host = shadowOf(main.getTabHost());
		String[][] tabs = { { "派对攻略", "game.BeerGuides" },
				{ "定制派对", "paty.PatyTabHost_GroupActivity" },
				{ "精彩瞬间", "wonderfulmoment.WonderfulMomentActivity" },
				{ "Eshop", "eshop.Eshop01" }, { "更多", "more.More" } };
		for (int i = 0; i < 5; i++) {
			ShadowTabHost.ShadowTabSpec spec = shadowOf(host.getSpecByTag("tab" + (i + 1)));
			assertEquals(tabs[i][0], ((android.widget.TextView) spec.getIndicatorAsView()
					.findViewById(R.id.main_tab_text)).getText().toString());
			assertEquals("cn.garmevio.greygoose." + tabs[i][1], spec
					.getContentAsIntent().getComponent().getClassName());
		}

		// The menu of a separate BeerGuides drives the tab host of the main activity built above,
		// so the two share that state.
		BeerGuides guides = Robolectric.buildActivity(BeerGuides.class).setup().get();
		shadowOf(guides).clickMenuItem(Menu.FIRST + 4);
		assertEquals(4, main.getTabHost().getCurrentTab());
		assertEquals(MainViewActivity.class.getName(), shadowOf(guides)
				.getNextStartedActivity().getComponent().getClassName());
		shadowOf(guides).clickMenuItem(Menu.FIRST + 3);
		assertEquals(0, main.getTabHost().getCurrentTab());

		main.getTabHost().setCurrentTab(2);
		// Cons.isexit is static, so it is cleared before and after to keep other tests from seeing
		// this one's exit.
		Cons.isexit = false;
		shadowOf(guides).clickMenuItem(Menu.FIRST + 5);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Showing the dialog alone must not mark an exit; only the positive button sets the flag
		// and goes back to tab 0.
		assertEquals(false, Cons.isexit);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Cons.isexit);
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertTrue(logged("post "));
		Cons.isexit = false;
	}

	@Test
	public void introIsShownOnTheFirstStartOnly() {
		MainViewActivity first = Robolectric.buildActivity(MainViewActivity.class).setup().get();
		Intent intro = shadowOf(first).getNextStartedActivity();
		assertEquals("cn.garmevio.greygoose.show2.ShowActivity", intro.getComponent().getClassName());
		// The first run stores isF = no in first_start; the second activity reads it and starts
		// nothing.
		assertEquals("no", first.getSharedPreferences("first_start", 0).getString("isF", ""));
		MainViewActivity second = Robolectric.buildActivity(MainViewActivity.class).setup().get();
		assertEquals(null, shadowOf(second).getNextStartedActivity());
	}

	static boolean logged(String start) {
		// Scans every message logged under Tongji for one that begins with the given prefix, e.g.
		// init or post.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tongji")) {
			if (item.msg.startsWith(start)) {
				return true;
			}
		}
		return false;
	}
}
