/*
 * Tests the moments list and its gallery against StubServer. The list shows three titled rows,
 * each with three thumbnails. Tapping a thumbnail starts MomentGridActivity at that row and image.
 * The share button asks for a login before it offers mail, Weibo and QQ. openMoments waits for the
 * list adapter, and tapThumbnail builds the row view itself so it can click that row's grid.
 */
package cn.garmevio.greygoose.wonderfulmoment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.garmevio.greygoose.BackendTest;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.bookcard.shard.WeiboActivity;
import stubserver.StubServer;

public class MomentsTest extends BackendTest {

	static WonderfulMomentActivity openMoments() throws Exception {
		WonderfulMomentActivity moments = Robolectric.buildActivity(WonderfulMomentActivity.class)
				.setup().get();
		ListView list = (ListView) moments.findViewById(R.id.moment_listview);
		until(() -> list.getAdapter() != null);
		return moments;
	}

	/** Taps a thumbnail of a row, as the list shows it, and opens the gallery it starts. */
	static MomentGridActivity tapThumbnail(WonderfulMomentActivity moments, int row, int image)
			throws Exception {
		ListView list = (ListView) moments.findViewById(R.id.moment_listview);
		// The row view is made through the adapter with no view to reuse, rather than taken from
		// the laid-out list.
		View rowView = list.getAdapter().getView(row, null, list);
		assertEquals("精彩瞬间" + (row + 1), ((TextView) rowView.findViewById(R.id.moment_name)).getText().toString());
		GridView grid = (GridView) rowView.findViewById(R.id.moment_gridView);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(image, null, grid), image, image);
		until(() -> shadowOf(moments).peekNextStartedActivity() != null);
		Intent intent = shadowOf(moments).getNextStartedActivity();
		// The intent carries the row index as listposition. The tapped image shows up as the
		// gallery's selected position.
		assertEquals(row, intent.getIntExtra("listposition", -1));
		return start(intent);
	}

	@Test
	public void momentsListOpensTheGalleryAtTheTappedImage() throws Exception {
		WonderfulMomentActivity moments = openMoments();
		ListView list = (ListView) moments.findViewById(R.id.moment_listview);
		assertEquals(3, list.getAdapter().getCount());
		// a second fetch, as from the screen made again while the first runs, adds no titles
		moments.readXML();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getAdapter().getCount());
		MomentGridActivity grid = tapThumbnail(moments, 1, 2);
		NavigateGallery gallery = (NavigateGallery) grid.findViewById(R.id.moment_gallery);
		// Image 2 of row 1 becomes the gallery's selection.
		assertEquals(2, gallery.getSelectedItemPosition());
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals("精彩瞬间2", ((TextView) grid.findViewById(R.id.big_grid_name)).getText().toString());
		View top = grid.findViewById(R.id.fram_top);
		// Tapping the current image hides the top frame, and tapping it again shows the frame.
		gallery.performItemClick(null, 2, 2);
		assertEquals(View.INVISIBLE, top.getVisibility());
		gallery.performItemClick(null, 2, 2);
		assertEquals(View.VISIBLE, top.getVisibility());

		// Without the moment seed the list reply is empty and the 暂无数据 toast appears. The seed is
		// restored in finally.
		List<Map<String, String>> seed = StubServer.seed.remove("moment");
		try {
			Robolectric.buildActivity(WonderfulMomentActivity.class).setup();
			until(() -> "暂无数据".equals(toast()));
		} finally {
			StubServer.seed.put("moment", seed);
		}
		StubServer.stop();
		try {
			Robolectric.buildActivity(WonderfulMomentActivity.class).setup();
			until(() -> "获取数据失败,请检查网络状态".equals(toast()));
		} finally {
			startStubServer();
		}
	}

	@Test
	public void shareNeedsLoginThenOffersMailWeiboAndQq() throws Exception {
		MomentGridActivity grid = tapThumbnail(openMoments(), 0, 1);
		grid.findViewById(R.id.moment_share).performClick();
		assertTrue(popup().findViewById(R.id.userloginbtn) != null);

		register("hana", "pw");
		SharedPreferences user = grid.getSharedPreferences("GreyUser", 0);
		// With a saved name#password, the login popup can be submitted without typing, and logging
		// in leaves SaveInfo unchanged.
		user.edit().putString("SaveInfo", "hana#pw").commit();
		MomentGridActivity prefilled = tapThumbnail(openMoments(), 0, 1);
		prefilled.findViewById(R.id.moment_share).performClick();
		// Login is pressed straight away, relying on the fields filled from SaveInfo.
		popup().findViewById(R.id.userloginbtn).performClick();
		until(() -> "登录成功".equals(toast()));
		assertEquals("hana#pw", user.getString("SaveInfo", ""));
		MomentGridActivity logged = tapThumbnail(openMoments(), 0, 1);
		logged.findViewById(R.id.moment_share).performClick();
		View menu = popup();
		menu.findViewById(R.id.bookcardemail_m).performClick();
		Intent chooser = shadowOf(logged).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail share attaches a non-empty .jpg file. The Weibo intent must then carry the same
		// path as Shardpath.
		File picture = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(picture.getName().endsWith(".jpg") && picture.length() > 0);

		menu.findViewById(R.id.bookcardsina).performClick();
		Intent sina = shadowOf(logged).getNextStartedActivity();
		assertEquals(WeiboActivity.class.getName(), sina.getComponent().getClassName());
		assertEquals("sina", sina.getStringExtra("Weibotpye"));
		assertEquals(picture.getPath(), sina.getStringExtra("Shardpath"));
		assertTrue(sina.getStringExtra("Wen_an").length() > 0);
		menu.findViewById(R.id.bookcardqq).performClick();
		// The QQ button is told apart by its Weibotpye value, qq.
		assertEquals("qq", shadowOf(logged).getNextStartedActivity().getStringExtra("Weibotpye"));
	}
}
