/*
 * Exercises the party guide screens against the stub server: the guide menu's buttons and exit
 * dialog, paged drink article lists per kind, the party tools list with its empty and failure
 * toasts, image compression, and image downloads cut off mid-body. Lists load on worker threads,
 * so checks wait with until, and the seed or server is restored in finally blocks so later tests
 * still get data.
 */
package cn.garmevio.greygoose.beer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.garmevio.greygoose.BackendTest;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.game.BeerGuides;
import cn.garmevio.greygoose.net.DownloadImage;
import cn.garmevio.greygoose.partymusic.ImageAsyncTask;
import cn.garmevio.greygoose.paty.bookpaty.net.MD5Utils;
import cn.garmevio.greygoose.paty.util.Cons;
import stubserver.StubServer;

public class GuidesTest extends BackendTest {

	@Test
	public void guidesMenuOpensItsScreensAndAsksBeforeLeaving() {
		BeerGuides guides = Robolectric.buildActivity(BeerGuides.class).setup().get();
		guides.findViewById(R.id.pgbtn01).performClick();
		assertEquals(PartyBeerActivity.class.getName(), next(guides).getComponent().getClassName());
		guides.findViewById(R.id.pgbtn02).performClick();
		Intent tools = next(guides);
		assertEquals(PartyBeerInfoActivity.class.getName(), tools.getComponent().getClassName());
		assertEquals("5", tools.getStringExtra("beer_type"));
		guides.findViewById(R.id.pgbtn03).performClick();
		assertEquals("cn.garmevio.greygoose.partymusic.PartyMusicActivity",
				next(guides).getComponent().getClassName());

		// Back must ask first: the activity keeps running until the dialog's positive button is
		// clicked.
		guides.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!guides.isFinishing());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(guides.isFinishing());

		ActivityController<BeerGuides> other = Robolectric.buildActivity(BeerGuides.class).setup().pause();
		// Setting the static exit flag while paused makes the next resume finish the activity and
		// clear the flag again.
		Cons.isexit = true;
		other.resume();
		assertTrue(other.get().isFinishing());
		assertEquals(false, Cons.isexit);
	}

	@Test
	public void drinkArticlesLoadByKindAndPageAtTheEnd() throws Exception {
		PartyBeerActivity beer = Robolectric.buildActivity(PartyBeerActivity.class).setup().get();
		int[] buttons = { R.id.start_beer_btn, R.id.theme_beer_btn, R.id.joy_beer_btn, R.id.end_beer_btn };
		String[] titles = { "开场酒", "主题酒", "庆祝酒", "结尾酒" };
		// Each kind button passes beer_type 1 to 4, and the started list shows the matching title.
		for (int i = 0; i < 4; i++) {
			beer.findViewById(buttons[i]).performClick();
			Intent intent = next(beer);
			assertEquals(String.valueOf(i + 1), intent.getStringExtra("beer_type"));
			PartyBeerInfoActivity info = start(intent);
			assertEquals(titles[i], ((TextView) info.findViewById(R.id.beer_info_title)).getText().toString());
		}

		PartyBeerInfoActivity info = start(new Intent().setClassName(beer, PartyBeerInfoActivity.class.getName())
				.putExtra("beer_type", "1"));
		ListView list = (ListView) info.findViewById(R.id.beer_info_listView);
		// The first page holds 10 articles and keeps a footer row for more; scrolling to the end
		// fetches the remaining 2 and removes the footer.
		until(() -> info.beerInfoAdapter != null && info.beerInfoAdapter.getCount() == 10);
		assertEquals("开场酒第1款", info.beerInfoData.get(0).getTitle());
		assertEquals("开场酒第10款", info.beerInfoData.get(9).getTitle());
		assertEquals(1, list.getFooterViewsCount());

		scrollToEnd(list);
		until(() -> info.beerInfoAdapter.getCount() == 12);
		assertEquals("开场酒第12款", info.beerInfoData.get(11).getTitle());
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void partyToolsEmptyListAndFailure() throws Exception {
		PartyBeerInfoActivity tools = start(toolsIntent());
		assertEquals("派对酒具", ((TextView) tools.findViewById(R.id.beer_info_title)).getText().toString());
		until(() -> tools.beerInfoAdapter != null);
		assertEquals("派对酒具1", tools.beerInfoData.get(0).getTitle());
		assertEquals(3, tools.beerInfoAdapter.getCount());

		// Without the article_tools seed the tools list must show the empty-data toast; the seed
		// goes back in finally.
		List<Map<String, String>> seed = StubServer.seed.remove("article_tools");
		try {
			start(toolsIntent());
			until(() -> "暂无数据".equals(toast()));
		} finally {
			StubServer.seed.put("article_tools", seed);
		}

		// A stopped server must give the network failure toast instead.
		StubServer.stop();
		try {
			start(toolsIntent());
			until(() -> "获取数据失败,请检查网络状态".equals(toast()));
		} finally {
			startStubServer();
		}
	}

	static Intent toolsIntent() {
		return new Intent().setClassName("cn.garmevio.greygoose", PartyBeerInfoActivity.class.getName())
				.putExtra("beer_type", "5");
	}

	static Intent next(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Shows the last row and reports that the list stopped scrolling, as a fling to the end does. */
	public static void scrollToEnd(ListView list) {
		// setSelection alone moves the list but reports no scroll state, so the idle state is sent
		// to the list's own listener, read by reflection.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void aSquareImageOfTheRequestedWidthStaysDrawable() {
		// Width 100 equals the bitmap's own width; the returned bitmap must still be usable, not
		// recycled.
		Bitmap square = Bitmap.createBitmap(new int[100 * 100], 100, 100, Bitmap.Config.ARGB_8888);
		assertFalse(ImageCompress.getCompressBmpOther(square, 100).isRecycled());
	}

	@Test
	public void aDownloadCutOffMidwayLeavesNoCachedFile() throws Exception {
		// Port 0 picks a free port on loopback, with a backlog of 10.
		ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (true) {
				try (Socket client = server.accept()) {
					client.getInputStream().read(new byte[8192]);
					// The chunk header 400 is hex for 1024 bytes, but only 10 follow before the
					// socket closes, so every response is cut short.
					client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked"
							+ "\r\n\r\n400\r\n0123456789").getBytes(StandardCharsets.US_ASCII));
				} catch (IOException closed) {
					// Closing the server in finally makes accept throw, which ends this thread.
					return;
				}
			}
		}).start();
		String url = "http://127.0.0.1:" + server.getLocalPort() + "/cut.jpg";
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			File sd = Environment.getExternalStorageDirectory();
			// The cut-off body must raise IOException and leave no file named by the url's MD5
			// under PartyProducer.
			assertThrows(IOException.class, () -> new DownloadImage(activity).download(url));
			assertFalse(new File(sd, "PartyProducer/" + MD5Utils.toMD5(url)).exists());
			ImageAsyncTask task = new ImageAsyncTask(new ImageView(activity),
					new HashMap<String, Bitmap>(), activity, false, 0);
			task.execute(url);
			// ImageAsyncTask must also finish without leaving a cached file in the playmusic
			// folder.
			until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
			assertFalse(new File(sd, "PartyProducer/playmusic/" + MD5Utils.toMD5(url)).exists());
		} finally {
			server.close();
		}
	}
}
