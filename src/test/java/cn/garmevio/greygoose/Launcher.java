/*
 * Builds the splash, advances the looper two seconds so its delayed start fires, then starts the
 * main activity it asked for. Because the shadow tab host never attaches tab views, the test moves
 * each tab indicator into the tab bar and the current tab's content into the content frame itself,
 * then draws the window into a bitmap.
 */
package cn.garmevio.greygoose;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The start: launches InitActivity as the launcher would, lets the splash run, follows it to
 * MainViewActivity, prints what the main screen shows and writes target/start.png.
 * Run with the README's start command; it is not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends BackendTest {
	@Test
	public void start() throws Exception {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Two seconds covers the splash delay that StartTest checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(init).getNextStartedActivity();
		MainViewActivity main = start(next);
		System.out.println("Activity: " + main.getClass().getName());
		// Robolectric's TabHost records the tabs without showing them: the host puts each
		// indicator into the tab bar and the current tab's screen into the content frame.
		ShadowTabHost host = shadowOf(main.getTabHost());
		TabWidget tabs = main.getTabWidget();
		for (int i = 1; i <= 5; i++) {
			ShadowTabHost.ShadowTabSpec spec = shadowOf(host.getSpecByTag("tab" + i));
			View indicator = spec.getIndicatorAsView();
			TextView caption = (TextView) indicator.findViewById(R.id.main_tab_text);
			System.out.println("Tab " + (i - 1) + ": " + caption.getText() + " -> "
					+ spec.getContentAsIntent().getComponent().getClassName());
			((ViewGroup) indicator.getParent()).removeView(indicator);
			// Zero width with weight 1 makes the five indicators share the bar equally.
			tabs.addView(indicator, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		tabs.setCurrentTab(main.getTabHost().getCurrentTab());
		Activity tab = start(shadowOf(host.getCurrentTabSpec()).getContentAsIntent());
		ViewGroup frame = (ViewGroup) tab.findViewById(android.R.id.content);
		View content = frame.getChildAt(0);
		// The same rule holds for the tab screen: it leaves the tab activity's content frame
		// before joining the main one.
		frame.removeView(content);
		((FrameLayout) main.findViewById(android.R.id.tabcontent)).addView(content);
		shadowOf(Looper.getMainLooper()).idle();
		View root = main.getWindow().getDecorView();
		// Native graphics mode gives the decor view real pixels; its size comes from the layout
		// pass run by idle.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream needs the target directory to exist already.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: target/start.png");
	}
}
