/*
 * Covers CoolActivity's three outcomes from the More screen: a filled list, an empty feed and an
 * unreachable server. Each failure case changes the shared stub state. A finally block puts it
 * back, so later steps and tests see the normal seed and a running server.
 */
package cn.garmevio.greygoose.cool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.garmevio.greygoose.BackendTest;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.more.More;
import cn.garmevio.greygoose.wonderfulmoment.WonderfulMomentActivity;
import stubserver.StubServer;

public class CoolActivityTest extends BackendTest {

	@Test
	public void coolPartiesListOrReportEmptyAndFailure() throws Exception {
		More more = Robolectric.buildActivity(More.class).setup().get();
		more.findViewById(R.id.coolpaty).performClick();
		CoolActivity cool = start(shadowOf(more).getNextStartedActivity());
		ListView list = (ListView) cool.findViewById(R.id.cool_listview);
		until(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// Rows are built straight from the adapter with no convertView. Position 1 is the second
		// seeded party, and this middle row keeps its bottom view hidden.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("酷派对2", ((TextView) row.findViewById(R.id.cool_name)).getText().toString());
		assertEquals("酷派对2的精彩介绍", ((TextView) row.findViewById(R.id.cool_content)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.cool_list_bottom).getVisibility());
		assertEquals(View.GONE, cool.findViewById(R.id.progressbar).getVisibility());

		// Removing the seed key, rather than emptying its list, makes the empty-feed case, and the
		// removed list is put back unchanged.
		List<Map<String, String>> seed = StubServer.seed.remove("cool_party");
		try {
			Robolectric.buildActivity(CoolActivity.class).setup();
			until(() -> "暂无数据".equals(toast()));
		} finally {
			StubServer.seed.put("cool_party", seed);
		}
		// With the server stopped the failure toast is expected, and startStubServer in finally
		// restarts it even if the wait fails.
		StubServer.stop();
		try {
			Robolectric.buildActivity(CoolActivity.class).setup();
			until(() -> "获取数据失败,请检查网络状态".equals(toast()));
		} finally {
			startStubServer();
		}
		// the failed parse leaves no mode behind: the moments list still fills
		WonderfulMomentActivity moments = Robolectric.buildActivity(WonderfulMomentActivity.class).setup().get();
		ListView momentList = (ListView) moments.findViewById(R.id.moment_listview);
		until(() -> momentList.getAdapter() != null);
		assertEquals(3, momentList.getAdapter().getCount());
	}
}
