/*
 * Exercises the check-in screens against StubServer. The party list loads ten rows with a footer,
 * grows to twelve when scrolled to the end, and shows a toast when its seed is missing or the
 * server is stopped. The party detail opens a map and a phone call. Checking in first asks for a
 * login, then sends the GPS fix, which the server stores. The user's own check-in list shows only
 * that user's entries. openParty is shared by the detail and check-in tests and always opens the
 * third party.
 */
package cn.garmevio.greygoose.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import cn.garmevio.greygoose.BackendTest;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.beer.GuidesTest;
import cn.garmevio.greygoose.sign.adapter.SignListAdapter;
import cn.garmevio.greygoose.user.UserData;
import stubserver.StubServer;

public class CheckInTest extends BackendTest {

	@Test
	public void partyListPagesToTheEndAndReportsEmptyOrFailure() throws Exception {
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		ListView list = (ListView) sign.findViewById(R.id.sign_listview);
		// The first page holds ten of the seeded parties, and the footer stays while more are left
		// to load.
		until(() -> sign.signAdapter != null && sign.signAdapter.getCount() == 10);
		assertEquals("签到派对1", sign.signInfo.get(0).getName());
		assertEquals(1, list.getFooterViewsCount());
		// Position 10 is the footer, one past the ten rows, so clicking it starts nothing.
		list.performItemClick(null, 10, 10);
		assertNull(shadowOf(sign).getNextStartedActivity());
		assertRecycledRowKeepsItsImage(new SignListAdapter(sign, sign.signInfo), list, R.id.sign_image);
		// Reaching the end loads the remaining parties, 12 in all. With nothing left to load, the
		// footer is removed.
		GuidesTest.scrollToEnd(list);
		until(() -> sign.signAdapter.getCount() == 12);
		assertEquals(0, list.getFooterViewsCount());

		// Removing the seed makes the list reply empty. The finally block puts it back so later
		// tests still have their data.
		List<Map<String, String>> parties = StubServer.seed.remove("checkin_party");
		try {
			Robolectric.buildActivity(SignActivity.class).setup();
			until(() -> "暂无数据".equals(toast()));
		} finally {
			StubServer.seed.put("checkin_party", parties);
		}
		// With the server stopped the request fails and gives the network-failure toast. The
		// server is restarted in finally whatever the outcome.
		StubServer.stop();
		try {
			Robolectric.buildActivity(SignActivity.class).setup();
			until(() -> "获取数据失败,请检查网络状态".equals(toast()));
		} finally {
			startStubServer();
		}
	}

	static SignMapActivity openParty() throws Exception {
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		ListView list = (ListView) sign.findViewById(R.id.sign_listview);
		until(() -> sign.signAdapter != null);
		// Position 2 is the third row. The detail test expects it to be 签到派对3 and the check-in
		// test expects id 3.
		list.performItemClick(null, 2, 2);
		return start(shadowOf(sign).getNextStartedActivity());
	}

	@Test
	public void partyDetailOpensTheMapAndDialsThePhone() throws Exception {
		SignMapActivity party = openParty();
		assertEquals("签到派对3", ((TextView) party.findViewById(R.id.sign_map_name)).getText().toString());
		assertEquals("2026-12-13", ((TextView) party.findViewById(R.id.sign_map_day)).getText().toString());
		assertEquals("电话： 021-55550003", ((TextView) party.findViewById(R.id.map_phone)).getText().toString());
		party.findViewById(R.id.sign_map_btn).performClick();
		Intent map = shadowOf(party).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The map intent's query ends with the party's latitude and longitude.
		assertTrue(map.getDataString().endsWith("q=31.2303,121.4703"));
		party.findViewById(R.id.sign_map_address).performClick();
		assertEquals(map.getDataString(), shadowOf(party).getNextStartedActivity().getDataString());
		party.findViewById(R.id.sign_map_phone).performClick();
		Intent call = shadowOf(party).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-55550003", call.getDataString());
	}

	@Test
	public void checkInNeedsLoginThenSendsTheGpsFix() throws Exception {
		SignMapActivity party = openParty();
		// No user is logged in yet, so the check-in button brings up the login popup.
		party.findViewById(R.id.sign_btn).performClick();
		assertTrue(popup().findViewById(R.id.userloginbtn) != null);

		String uid = loggedIn("erin", "pw");
		SignMapActivity logged = openParty();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager gps = shadowOf(manager);
		// The provider is enabled before the click so the click takes the location path. Without
		// it, the 错误 dialog checked further down appears instead.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		logged.findViewById(R.id.sign_btn).performClick();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2303);
		fix.setLongitude(121.4703);
		fix.setTime(System.currentTimeMillis());
		gps.simulateLocation(fix);
		// The progress dialog stays the latest dialog until the fix has been sent and a reply
		// dialog takes its place.
		until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
		assertEquals("签到成功", shadowOf(dialog).getMessage().toString());
		// The last stored check-in is the one just sent. It holds the logged-in uid, party id 3
		// and the simulated latitude.
		Map<String, String> stored = StubServer.checkins.get(StubServer.checkins.size() - 1);
		assertEquals(uid, stored.get("uid"));
		assertEquals("3", stored.get("id"));
		assertEquals("31.2303", stored.get("lat"));

		// With GPS off, the click shows the error dialog instead. Its positive button opens the
		// location settings screen.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		logged.findViewById(R.id.sign_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog off = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("错误", shadowOf(off).getTitle().toString());
		off.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(logged).getNextStartedActivity().getAction());
	}

	@Test
	public void myCheckInsListTheUsersOwn() throws Exception {
		String uid = loggedIn("frank", "pw");
		Map<String, String> party = StubServer.seed.get("checkin_party").get(4);
		// Two check-ins are added: one for this user on the fifth seeded party, and one for uid
		// 999. The list must show only the first.
		StubServer.checkins.add(Map.of("uid", uid, "id", "5", "name", party.get("name"), "image",
				party.get("image"), "day", party.get("day"), "time", "20:00", "address",
				party.get("address"), "lat", "31.1", "long", "121.2"));
		StubServer.checkins.add(Map.of("uid", "999", "id", "6", "name", "别人的派对", "image", "x.jpg",
				"day", "2026-01-01", "time", "20:00", "address", "a", "lat", "1", "long", "2"));
		UserData data = Robolectric.buildActivity(UserData.class).setup().get();
		data.findViewById(R.id.my_sign).performClick();
		MySignActivity mine = start(shadowOf(data).getNextStartedActivity());
		ListView list = (ListView) mine.findViewById(R.id.my_sign_listview);
		until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		MySignOtherActivity other = start(shadowOf(mine).getNextStartedActivity());
		assertEquals("签到派对5", ((TextView) other.findViewById(R.id.sign_map_name)).getText().toString());
		assertEquals("2026-12-15", ((TextView) other.findViewById(R.id.sign_map_day)).getText().toString());
		assertEquals("20:00", ((TextView) other.findViewById(R.id.sign_map_time)).getText().toString());
		other.findViewById(R.id.sign_map_btn).performClick();
		// Unlike the party detail's map, this geo uri is built from the stored check-in's lat and
		// long plus the encoded address.
		assertEquals("geo:31.1,121.2?q=" + Uri.encode(party.get("address")),
				shadowOf(other).getNextStartedActivity().getData().toString());
	}
}
