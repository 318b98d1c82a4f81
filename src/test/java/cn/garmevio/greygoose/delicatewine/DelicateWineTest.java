/*
 * Exercises the wine section: the gallery in DelicateWineActivity and the paged list in
 * DelicateWineListActivity, both opening DelicateWineShowActivity. It also covers the share
 * button's login and menu. Pages arrive from the stub server, so each check waits for an adapter
 * count first. The share test writes a saved login into the "GreyUser" preferences before the show
 * screen opens. It then reuses the started intent with another image to cover a picture that
 * cannot be fetched.
 */
package cn.garmevio.greygoose.delicatewine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.garmevio.greygoose.BackendTest;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.beer.GuidesTest;
import cn.garmevio.greygoose.delicatewine.adapter.DelicateListAdapter;
import cn.garmevio.greygoose.wonderfulmoment.NavigateGallery;

public class DelicateWineTest extends BackendTest {

	@Test
	public void galleryAndListOpenTheWineWithoutMarkup() throws Exception {
		DelicateWineActivity wines = Robolectric.buildActivity(DelicateWineActivity.class).setup().get();
		NavigateGallery gallery = (NavigateGallery) wines.findViewById(R.id.delicate_gallery);
		// The gallery's first load holds 20 wines, and show_material and show_method are expected
		// as plain lines joined by newlines.
		until(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 20);
		gallery.performItemClick(null, 0, 0);
		DelicateWineShowActivity show = start(shadowOf(wines).getNextStartedActivity());
		assertEquals("精选酒款1", text(show, R.id.show_name));
		assertEquals("伏特加45ml\n青柠汁11ml", text(show, R.id.show_material));
		assertEquals("摇匀后倒入杯中\n以柠檬片装饰", text(show, R.id.show_method));

		wines.findViewById(R.id.moment_list_btn).performClick();
		DelicateWineListActivity list = start(shadowOf(wines).getNextStartedActivity());
		ListView listView = (ListView) list.findViewById(R.id.delicate_wine_listview);
		// The list loads 10 wines at a time, and each scroll to the end asks for the next page.
		// The count goes 10, then 20, then 25 with a last page of 5, after which no footer is
		// left.
		until(() -> list.delicateAdapter != null && list.delicateAdapter.getCount() == 10);
		// A second adapter over the same delicateInfo is handed to the recycling check, so the
		// adapter the list shows is left alone.
		assertRecycledRowKeepsItsImage(new DelicateListAdapter(list, list.delicateInfo), listView,
				R.id.delicate_image);
		GuidesTest.scrollToEnd(listView);
		until(() -> list.delicateAdapter.getCount() == 20);
		GuidesTest.scrollToEnd(listView);
		until(() -> list.delicateAdapter.getCount() == 25);
		assertEquals(0, listView.getFooterViewsCount());
		listView.performItemClick(null, 1, 1);
		DelicateWineShowActivity second = start(shadowOf(list).getNextStartedActivity());
		assertEquals("精选酒款2", text(second, R.id.show_name));
		assertEquals("加冰搅拌\n滤入马天尼杯", text(second, R.id.show_method));
	}

	@Test
	public void selectingTheLastWineOfAFullFirstLoadFetchesTheNextPage() throws Exception {
		DelicateWineActivity wines = Robolectric.buildActivity(DelicateWineActivity.class).setup().get();
		NavigateGallery gallery = (NavigateGallery) wines.findViewById(R.id.delicate_gallery);
		until(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 20);
		// Selecting index 19, the last of the 20 already loaded, is enough to make the gallery
		// fetch the next page up to 25.
		gallery.setSelection(19);
		until(() -> gallery.getAdapter().getCount() == 25);
	}

	@Test
	public void shareRemembersTheUserOfAPrefilledLogin() throws Exception {
		register("ivan", "pw");
		DelicateWineActivity wines = Robolectric.buildActivity(DelicateWineActivity.class).setup().get();
		// The saved login is name and password joined by "#". Signing in through the popup must
		// keep it and replace the default "000" uid.
		wines.getSharedPreferences("GreyUser", 0).edit().putString("SaveInfo", "ivan#pw").commit();
		NavigateGallery gallery = (NavigateGallery) wines.findViewById(R.id.delicate_gallery);
		until(() -> gallery.getAdapter() != null);
		gallery.performItemClick(null, 0, 0);
		Intent intent = shadowOf(wines).getNextStartedActivity();
		DelicateWineShowActivity show = start(intent);
		show.findViewById(R.id.delicate_share_btn).performClick();
		popup().findViewById(R.id.userloginbtn).performClick();
		until(() -> "登录成功".equals(toast()));
		assertEquals("ivan#pw", show.getSharedPreferences("GreyUser", 0).getString("SaveInfo", ""));
		assertTrue(!"000".equals(show.getSharedPreferences("GreyUser", 0).getString("GuserUid", "000")));
		show.findViewById(R.id.delicate_share_btn).performClick();
		until(() -> popup().findViewById(R.id.bookcardsina) != null);

		// a picture that cannot be fetched builds no share menu, and the next tap tries again
		DelicateWineShowActivity other = start(new Intent(intent)
				.putExtra("image", "http://img-m.photo.example/stub/share-only.jpg"));
		// menu is the share popup from the online tap. Offline, the tap toasts the failure and
		// that same popup stays the latest. Back online, a different popup with the share entries
		// appears.
		View menu = popup();
		offline(() -> {
			other.findViewById(R.id.delicate_share_btn).performClick();
			assertEquals("获取数据失败,请检查网络状态", toast());
			assertSame(menu, popup());
		});
		other.findViewById(R.id.delicate_share_btn).performClick();
		until(() -> popup() != menu && popup().findViewById(R.id.bookcardsina) != null);
	}

}
