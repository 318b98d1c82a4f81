/*
 * Checks PartyMusicActivity, whose MyGallery strip and ViewSwitcher show the stub server's four
 * music entries. Taps on the strip and horizontal flings on the scroll view move between entries.
 * A later opening shows the earlier reply even with the server stopped. open waits until the
 * gallery becomes visible before anything is read.
 */
package cn.garmevio.greygoose.partymusic;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.garmevio.greygoose.BackendTest;
import cn.garmevio.greygoose.R;
import stubserver.StubServer;

public class PartyMusicTest extends BackendTest {

	@Test
	public void stripClicksAndFlingsMoveThroughTheMusic() throws Exception {
		PartyMusicActivity music = open();
		assertEquals("开场舞曲 R&B", shownTitle(music));
		assertEquals("开场舞曲的推荐曲目。", shown(music, R.id.content, R.id.content2));
		MyGallery gallery = (MyGallery) music.findViewById(R.id.gallery1);
		PartyMusicAdapter adapter = (PartyMusicAdapter) gallery.getAdapter();
		assertEquals(4, adapter.getCount());
		// blueTextPosition marks the highlighted strip entry; it starts at 0 and follows a tap on
		// position 2.
		assertEquals(0, adapter.blueTextPosition);

		gallery.performItemClick(gallery, 2, 2);
		assertEquals("午夜狂欢 R&B", shownTitle(music));
		assertEquals(2, adapter.blueTextPosition);

		View scroll = music.findViewById(R.id.scrollView1);
		// A leftward fling, with x falling from 300 to 20, moves to the next entry. At the last
		// entry a second one changes nothing, and a rightward fling goes back.
		fling(scroll, 300, 20);
		assertEquals("慢歌收尾 R&B", shownTitle(music));
		fling(scroll, 300, 20);
		assertEquals("慢歌收尾 R&B", shownTitle(music));
		fling(scroll, 20, 300);
		assertEquals("午夜狂欢 R&B", shownTitle(music));
		assertEquals(2, adapter.blueTextPosition);
	}

	@Test
	public void theReplyIsCachedAndAFailureIsToasted() throws Exception {
		StubServer.stop();
		try {
			Robolectric.buildActivity(PartyMusicActivity.class).setup();
			// This failure toast uses a full-width comma, unlike the message the other screens
			// show.
			until(() -> "获取数据失败，请检查网络状态".equals(toast()));
			startStubServer();
			// The first successful open fills the cache, so a new activity still shows the first
			// title after the server stops again.
			open();
			StubServer.stop();
			assertEquals("开场舞曲 R&B", shownTitle(open()));
		} finally {
			startStubServer();
		}
	}

	static PartyMusicActivity open() throws Exception {
		PartyMusicActivity music = Robolectric.buildActivity(PartyMusicActivity.class).setup().get();
		until(() -> music.findViewById(R.id.gallery1).getVisibility() == View.VISIBLE);
		return music;
	}

	static String shownTitle(PartyMusicActivity music) {
		return shown(music, R.id.title, R.id.title2);
	}

	/** The text of the view in the switcher's shown child. */
	static String shown(PartyMusicActivity music, int first, int second) {
		ViewSwitcher switcher = (ViewSwitcher) music.findViewById(R.id.viewSwitcher1);
		View child = switcher.getCurrentView();
		TextView text = (TextView) child.findViewById(first);
		// The switcher's two children use different ids, so the second id is tried when the shown
		// child lacks the first.
		if (text == null) {
			text = (TextView) child.findViewById(second);
		}
		return text.getText().toString();
	}

	/**
	 * Sends DOWN, three MOVE events a third of the way apart and UP 40 ms later, all at y 100.
	 * From 300 to 20 the moves land at about 206.7, 113.3 and 20.
	 */
	static void fling(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 3, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}
}
