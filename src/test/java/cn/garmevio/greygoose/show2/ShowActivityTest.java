/*
 * Checks the five-page show screen. Swipes move the pager one page forward and one page back. Each
 * button on the last page starts MainViewActivity, moves its tab host to the matching tab, and
 * finishes the show screen. A MainViewActivity is built first so that its tab host exists for
 * these checks. The last part covers a show screen opened while MainViewActivity.tHost is null.
 */
package cn.garmevio.greygoose.show2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.garmevio.greygoose.BackendTest;
import cn.garmevio.greygoose.MainViewActivity;
import cn.garmevio.greygoose.R;
import view.ViewPager;

public class ShowActivityTest extends BackendTest {

	@Test
	public void pagesSwipeAndTheMenuPageOpensTheTabs() {
		MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
		ShowActivity show = Robolectric.buildActivity(ShowActivity.class).setup().get();
		ViewPager pager = (ViewPager) show.findViewById(R.id.detail_viewpager);
		assertEquals(5, pager.getChildCount());

		// A drag from 90% to 10% of the width moves one page forward, so scrollX becomes one page
		// width. The reverse drag brings it back to 0.
		swipe(pager, 0.9f, 0.1f);
		assertEquals(1, show.current_position);
		assertEquals(pager.getWidth(), pager.getScrollX());
		swipe(pager, 0.1f, 0.9f);
		assertEquals(0, show.current_position);
		assertEquals(0, pager.getScrollX());

		int[] buttons = { R.id.start, R.id.pgbtn01, R.id.pgbtn02, R.id.pgbtn03, R.id.pgbtn04 };
		// Each entry is the tab expected for the button at the same index, so start and pgbtn01
		// both lead to tab 0.
		int[] tabs = { 0, 0, 1, 2, 3 };
		View menuPage = show.view_List.get(4);
		for (int i = 0; i < buttons.length; i++) {
			// The tab is reset to 4 before each click, so a button that selects tab 0 still shows
			// a change.
			main.getTabHost().setCurrentTab(4);
			menuPage.findViewById(buttons[i]).performClick();
			assertEquals(MainViewActivity.class.getName(), shadowOf(show)
					.getNextStartedActivity().getComponent().getClassName());
			assertEquals(tabs[i], main.getTabHost().getCurrentTab());
		}
		assertTrue(show.isFinishing());

		// no main view made yet in this process: the menu still opens it
		MainViewActivity.tHost = null;
		ShowActivity first = Robolectric.buildActivity(ShowActivity.class).setup().get();
		first.view_List.get(4).findViewById(R.id.pgbtn02).performClick();
		assertEquals(MainViewActivity.class.getName(), shadowOf(first)
				.getNextStartedActivity().getComponent().getClassName());
	}

	/** Drags across the pager from one fraction of its width to another, then lets it settle. */
	static void swipe(View pager, float from, float to) {
		long down = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
				from * pager.getWidth(), y, 0));
		for (int i = 1; i <= 10; i++) {
			// The drag is split into ten equal steps. For example, going from 0.9 to 0.1, step 5
			// lands at 0.5 of the width.
			float x = (from + (to - from) * i / 10) * pager.getWidth();
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20,
					MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The up event comes 20 ms after the last move. Idling the main looper for a second then
		// lets the pager finish scrolling.
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP,
				to * pager.getWidth(), y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
