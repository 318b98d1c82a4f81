/*
 * Base for the Robolectric tests: starts the stub server from stubs/seed.txt and mounts external
 * storage before each test. Subclasses use its helpers to start activities from intents, type
 * text, read toasts, dialogs and popups, drive the main looper until background work finishes, and
 * create users at the stub server.
 */
package cn.garmevio.greygoose;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.garmevio.greygoose.paty.bookpaty.net.MD5Utils;

import stubserver.StubServer;

/**
 * Runs the app against the stub server, which every test class starts once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
	@BeforeClass
	public static void startStubServer() throws Exception {
		StubServer.start(Paths.get("stubs/seed.txt"));
	}

	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps with the stub server down, as with no network, then brings it back. */
	public static void offline(Steps steps) throws Exception {
		StubServer.stop();
		try {
			steps.run();
		} finally {
			// Restarting in finally keeps later tests served even when the steps fail.
			startStubServer();
		}
	}

	/**
	 * Binds a row to position 0 while its image loads, rebinds it to position 1 whose image is
	 * loaded already, then checks that position 0's late image does not land in the row.
	 */
	public static void assertRecycledRowKeepsItsImage(Adapter adapter, ViewGroup parent, int image)
			throws Exception {
		View row = adapter.getView(1, null, parent);
		ImageView shown = (ImageView) row.findViewById(image);
		Bitmap loading = bitmap(shown);
		// Waits until position 1's own image replaces the loading bitmap, so that image is cached
		// before the row is reused.
		until(() -> bitmap(shown) != loading);
		// Rebinding the row to position 0 and straight back to 1 starts position 0's load into
		// this row and then binds the row away from it.
		adapter.getView(0, row, parent);
		adapter.getView(1, row, parent);
		Bitmap second = bitmap(shown);
		// once position 0's image is loaded, its late delivery to the row is on its way
		until(() -> bitmap((ImageView) adapter.getView(0, null, parent).findViewById(image)) != loading);
		// The short sleep and idle let the late delivery of position 0's image run; the row must
		// still show position 1's bitmap.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(second, bitmap(shown));
	}

	static Bitmap bitmap(ImageView view) {
		// Assumes the view shows a BitmapDrawable; any other drawable, or none, throws.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The device has its SD card in, as the app expects. */
	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The content of the popup window shown last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	/** Registers a user at the stub server, as the registration screen does, and gives its uid. */
	public static String register(String name, String password) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(
				"http://www1.service.example/grey_goose/registe.php").openConnection();
		conn.setDoOutput(true);
		// The password goes as its MD5 hex and the form fields are not URL-encoded, so a name must
		// not contain & or =.
		conn.getOutputStream().write(("name=" + name + "&pass=" + MD5Utils.toMD5(password)
				+ "&email=" + name + "@mail.cn&phone=13800000000&address=Shanghai")
				.getBytes(StandardCharsets.UTF_8));
		String reply = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Keeps only the digits inside the uid element; if the reply has none, the pattern does
		// not match and the whole reply is returned.
		return reply.replaceAll("(?s).*<uid>(\\d+)</uid>.*", "$1");
	}

	/** Registers a user and stores it as the logged-in one. */
	public static String loggedIn(String name, String password) throws Exception {
		String uid = register(name, password);
		// commit writes synchronously, so an activity started next already reads the uid.
		RuntimeEnvironment.getApplication().getSharedPreferences("GreyUser", 0).edit()
				.putString("GuserUid", uid).commit();
		return uid;
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		// The activity class is loaded from the intent's component name, so the intent must name a
		// component; setup runs create, start and resume.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	public static void until(Callable<Boolean> condition) throws Exception {
		// Gives up after 15 s, polling every 20 ms and running queued main-thread work before each
		// check, so that results posted by worker threads arrive.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
