/*
 * Drives the party tab group from start to finish. The test builds the group and checks that the
 * hosted PatyMain window is the first child of the content area. It then clicks the four menu
 * buttons in order and checks which page each one starts, and places a call from the fourth page.
 * Finally it confirms that the back key, answered with the dialog's positive button, finishes the
 * group.
 */
package cn.garmevio.greygoose.paty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.garmevio.greygoose.BackendTest;
import cn.garmevio.greygoose.R;

public class PartyMenuTest extends BackendTest {

	@Test
	public void groupShowsTheMenuWhosePagesOpen() throws Exception {
		// This has to come before buildActivity, because the group needs the system context it
		// sets.
		PartyGroupHost.prepare();
		PatyTabHost_GroupActivity group = Robolectric.buildActivity(PatyTabHost_GroupActivity.class)
				.setup().get();
		PatyMain menu = (PatyMain) group.getLocalActivityManager().getActivity("PatyMain");
		assertEquals(menu.getWindow().getDecorView(),
				((ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0));

		int[] buttons = { R.id.patymain01, R.id.patymain02, R.id.patymain03, R.id.patymain04 };
		Class<?>[] pages = { Paty01.class, Paty02.class, Paty03.class, Paty04.class };
		for (int i = 0; i < 4; i++) {
			menu.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(pages[i].getName(), intent.getComponent().getClassName());
			// Only the fourth page is started and its call button tried. The other pages are
			// checked by class name alone.
			if (i == 3) {
				Paty04 call = start(intent);
				call.findViewById(R.id.paty04call).performClick();
				Intent dial = shadowOf(call).getNextStartedActivity();
				assertEquals(Intent.ACTION_CALL, dial.getAction());
				assertEquals("tel:4005550100", dial.getDataString());
			}
		}

		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets any main-thread work queued by the dialog click run before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(group.isFinishing());
	}
}
