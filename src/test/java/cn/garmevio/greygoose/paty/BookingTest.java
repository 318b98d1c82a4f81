/*
 * Walks the party booking steps Paty0501 to Paty0508, each started by the one before and reached
 * through follow. The steps share state through the static fields of paty.util.Cons. Tests clear
 * these with setResetAll, rely on the menu entry to reset them, or set them directly to start
 * mid-flow. Drinks, bartenders, venues and dishes come from the stub server, so checks wait for
 * child or adapter counts first, and seed changes are undone in finally.
 */
package cn.garmevio.greygoose.paty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.garmevio.greygoose.BackendTest;
import cn.garmevio.greygoose.MainViewActivity;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.bookcard.ImageSwitcher;
import cn.garmevio.greygoose.paty.bookpaty.Paty0501;
import cn.garmevio.greygoose.paty.bookpaty.Paty0503;
import cn.garmevio.greygoose.paty.bookpaty.Paty0504;
import cn.garmevio.greygoose.paty.bookpaty.Paty0505;
import cn.garmevio.greygoose.paty.bookpaty.Paty0506;
import cn.garmevio.greygoose.paty.bookpaty.Paty0507;
import cn.garmevio.greygoose.paty.bookpaty.Paty0508;
import cn.garmevio.greygoose.paty.util.Cons;
import stubserver.StubServer;

public class BookingTest extends BackendTest {

	/**
	 * getNextStartedActivity takes the intent off the queue, so each started step can be followed
	 * only once.
	 */
	static <T extends Activity> T follow(Activity from) throws Exception {
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** Opens step one from the party tab's menu, which clears the last booking. */
	static Paty0501 openBooking() throws Exception {
		PartyGroupHost.prepare();
		PatyTabHost_GroupActivity group = Robolectric.buildActivity(PatyTabHost_GroupActivity.class)
				.setup().get();
		// A non-empty name is set first, so the empty name after the tap shows that the menu entry
		// reset it.
		Cons.patyName = "旧派对";
		group.getLocalActivityManager().getActivity("PatyMain").findViewById(R.id.tobookpaty)
				.performClick();
		assertEquals("", Cons.patyName);
		return follow(group);
	}

	static void stepOne(Paty0501 step, String name, String count) {
		type(step.getWindow().getDecorView(), R.id.paty0501e1, name);
		type(step.getWindow().getDecorView(), R.id.paty0501e2, count);
		step.findViewById(R.id.paty0501next).performClick();
	}

	@Test
	public void stepOneChecksTheThemeAndTheGuests() throws Exception {
		Paty0501 step = openBooking();
		// A non-number and an empty count give the same toast. 201 and an 11-digit count both get
		// the oversize dialog and start nothing, while 200 passes, so 200 is the largest count
		// accepted.
		stepOne(step, "", "12");
		assertEquals("请输入主题名称", toast());
		stepOne(step, "银色派对", "十二");
		assertEquals("请输入派对人数", toast());
		stepOne(step, "银色派对", "");
		assertEquals("请输入派对人数", toast());
		stepOne(step, "银色派对", "201");
		assertTrue(dialogMessage().startsWith("您的派对为数属于超大派对"));
		stepOne(step, "银色派对", "12345678901");
		assertTrue(dialogMessage().startsWith("您的派对为数属于超大派对"));
		assertEquals(null, shadowOf(step).getNextStartedActivity());
		stepOne(step, "银色派对", "200");
		assertEquals("银色派对", Cons.patyName);
		assertEquals("200", Cons.patyNum);
		Activity two = follow(step);
		two.findViewById(R.id.paty0502next).performClick();
		assertEquals(Paty0503.class.getName(), shadowOf(two).getNextStartedActivity()
				.getComponent().getClassName());
	}

	static Paty0503 openDrinks() throws Exception {
		Paty0503 drinks = Robolectric.buildActivity(Paty0503.class).setup().get();
		// Two rows in the other-drinks layout show that the stub's wine list has been laid out,
		// and the other sections are counted after this.
		until(() -> ((LinearLayout) drinks.findViewById(R.id.otherlay)).getChildCount() == 2);
		return drinks;
	}

	@Test
	public void drinksNeedANoteOrAPickAndCountOtherRows() throws Exception {
		// setResetAll clears the picks earlier tests left in the static Cons fields.
		Cons.setResetAll();
		Paty0503 drinks = openDrinks();
		LinearLayout classic = (LinearLayout) drinks.findViewById(R.id.clsslay);
		LinearLayout others = (LinearLayout) drinks.findViewById(R.id.otherlay);
		assertEquals(3, classic.getChildCount());
		assertEquals(3, ((LinearLayout) drinks.findViewById(R.id.colorfullay)).getChildCount());
		assertEquals("马天尼", ((TextView) classic.getChildAt(0).findViewById(R.id.beername)).getText().toString());
		assertEquals("http://img-m.photo.example/stub/theme1.jpg", drinks.findViewById(R.id.theme_img).getTag());

		// With neither a pick nor a note, next shows a dialog and starts nothing.
		drinks.findViewById(R.id.paty0503next).performClick();
		assertTrue(dialogMessage().startsWith("要在"));
		assertEquals(null, shadowOf(drinks).getNextStartedActivity());

		View champagne = others.getChildAt(0);
		champagne.findViewById(R.id.selectbeerimg2).performClick();
		assertEquals("香槟", Cons.patyothbeer[0]);
		champagne.findViewById(R.id.selectbeerimg2).performClick();
		assertEquals("", Cons.patyothbeer[0]);
		EditText count = (EditText) champagne.findViewById(R.id.other_etext);
		// A typed count is recorded when its field loses focus. An 11-digit count leaves the drink
		// unpicked, while 2 picks it and stores the count beside it.
		count.setText("12345678901");
		count.getOnFocusChangeListener().onFocusChange(count, false);
		assertEquals("", Cons.patyothbeer[0]);
		count.setText("2");
		count.getOnFocusChangeListener().onFocusChange(count, false);
		assertEquals("香槟", Cons.patyothbeer[0]);
		assertEquals("2", Cons.patyothbeer_num[0]);

		// The pack is stored as "ok#" followed by its count.
		classic.getChildAt(1).findViewById(R.id.selectbeerimg).performClick();
		drinks.findViewById(R.id.siehuaselectimg).performClick();
		type(drinks.getWindow().getDecorView(), R.id.siehua_num, "3");
		drinks.findViewById(R.id.paty0503next).performClick();
		assertEquals(Paty0504.class.getName(), shadowOf(drinks).getNextStartedActivity()
				.getComponent().getClassName());
		assertEquals("[大都会]", Cons.patyclsbeer.toString());
		assertEquals("ok#3", Cons.patyBigbeer);

		// a pack count typed without a tap on its box picks the pack too
		Cons.patyBigbeer = "";
		// patyBigbeer is cleared, so the "ok#2" below can only come from the typed count.
		Paty0503 again = openDrinks();
		EditText pack = (EditText) again.findViewById(R.id.siehua_num);
		pack.setText("12345678901");
		pack.getOnFocusChangeListener().onFocusChange(pack, false);
		assertEquals("", Cons.patyBigbeer);
		pack.setText("2");
		pack.getOnFocusChangeListener().onFocusChange(pack, false);
		again.findViewById(R.id.paty0503next).performClick();
		assertEquals("ok#2", Cons.patyBigbeer);

		// a feed without a theme cocktail still lists the others
		List<Map<String, String>> wines = StubServer.seed.get("party_wine");
		// The list is filtered in place and refilled in place because the seed map keeps this same
		// list object under "party_wine".
		List<Map<String, String>> all = new ArrayList<>(wines);
		wines.removeIf(wine -> "主题款鸡尾酒".equals(wine.get("category")));
		try {
			assertEquals(3, ((LinearLayout) openDrinks().findViewById(R.id.clsslay)).getChildCount());
		} finally {
			wines.clear();
			wines.addAll(all);
		}
	}

	@Test
	public void bookingRunsFromTheMenuToTheStoredOrder() throws Exception {
		Paty0501 one = openBooking();
		stepOne(one, "银色派对", "12");
		Activity two = follow(one);
		two.findViewById(R.id.paty0502next).performClick();
		Paty0503 drinks = follow(two);
		until(() -> ((LinearLayout) drinks.findViewById(R.id.colorfullay)).getChildCount() == 3);
		((LinearLayout) drinks.findViewById(R.id.colorfullay)).getChildAt(0)
				.findViewById(R.id.selectbeerimg).performClick();
		drinks.findViewById(R.id.paty0503next).performClick();

		Paty0504 mixer = follow(drinks);
		LinearLayout chiefs = (LinearLayout) mixer.findViewById(R.id.ppmostlay);
		LinearLayout seniors = (LinearLayout) mixer.findViewById(R.id.pphotlay);
		until(() -> chiefs.getChildCount() == 2 && seniors.getChildCount() == 2);
		assertEquals("资深调酒师1", ((TextView) seniors.getChildAt(0).findViewById(R.id.beername)).getText().toString());
		// The senior option names the bartender and shows its extra layout. beermanselect toggles
		// patybeerman_Y: the first tap leaves it empty and the second sets "yes".
		mixer.findViewById(R.id.paty0504hoter).performClick();
		assertEquals("资深调酒师", Cons.patybeerman);
		assertEquals(View.VISIBLE, mixer.findViewById(R.id.paty0504hoterlay).getVisibility());
		mixer.findViewById(R.id.beermanselect).performClick();
		assertEquals("", Cons.patybeerman_Y);
		mixer.findViewById(R.id.beermanselect).performClick();
		assertEquals("yes", Cons.patybeerman_Y);
		mixer.findViewById(R.id.paty0504next).performClick();

		Paty0505 venue = follow(mixer);
		// Places load only after the place option is tapped. Item 1 in the city dialog reloads the
		// grid with that city's venues, and tapping a venue's image stores its name.
		venue.findViewById(R.id.paty0505forplace).performClick();
		GridView places = (GridView) venue.findViewById(R.id.paty0505gridview);
		until(() -> places.getAdapter().getCount() == 3);
		assertEquals("上海派对场地1", ((TextView) places.getAdapter().getView(0, null, places)
				.findViewById(R.id.placename)).getText().toString());
		venue.findViewById(R.id.citylay).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		until(() -> "北京派对场地1".equals(((TextView) places.getAdapter().getView(0, null, places)
				.findViewById(R.id.placename)).getText().toString()));
		assertEquals("北京", text(venue, R.id.paty0505city));
		places.getAdapter().getView(1, null, places).findViewById(R.id.placeimg).performClick();
		assertEquals("北京派对场地2", Cons.patyPlace);
		// Next shows a popup, and its continue button starts the food step.
		venue.findViewById(R.id.paty0505next).performClick();
		popup().findViewById(R.id.paty0505comtinu).performClick();

		Paty0506 food = follow(venue);
		GridView dishes = (GridView) food.findViewById(R.id.paty0506gridview);
		until(() -> dishes.getAdapter().getCount() == 3);
		// A quantity of 0 leaves a dish out and 4 adds it. Switching category reloads the grid
		// with 2 dishes, while the earlier choice stays in Cons.patyeat.
		setQuantity(dishes, 0, "0");
		setQuantity(dishes, 1, "4");
		assertEquals("[水果拼盘]", Cons.patyeat.toString());
		food.findViewById(R.id.paty0506cate).performClick();
		until(() -> dishes.getAdapter().getCount() == 2 && "巧克力蛋糕".equals(((TextView) dishes
				.getAdapter().getView(0, null, dishes).findViewById(R.id.foodname2)).getText().toString()));
		setQuantity(dishes, 0, "1");
		food.findViewById(R.id.paty0506next).performClick();

		Paty0507 summary = follow(food);
		// The place text lists the venue, then each dish as its name, two spaces and the quantity,
		// one per line; the total uses a thousands separator.
		assertEquals("银色派对", text(summary, R.id.paty0507title));
		assertEquals("12", text(summary, R.id.paty0507num));
		assertEquals("蓝色夏威夷", text(summary, R.id.paty0507beer));
		assertEquals("资深调酒师", text(summary, R.id.paty0507beerman));
		assertEquals("北京派对场地2\n水果拼盘  4\n巧克力蛋糕  1\n", text(summary, R.id.paty0507place));
		assertEquals("17,000元", text(summary, R.id.paty0507toall));

		View root = summary.getWindow().getDecorView();
		// A 4-digit phone, and then an email with no dot in its domain, are each refused by dialog
		// before anything is sent.
		type(root, R.id.paty0507phone, "1234");
		summary.findViewById(R.id.paty0507ok).performClick();
		assertEquals("请填写正确的电话号码！", dialogMessage());
		type(root, R.id.paty0507phone, "13812345678");
		type(root, R.id.paty0507email, "party@mail");
		summary.findViewById(R.id.paty0507ok).performClick();
		assertEquals("请填写正确的电子邮件！", dialogMessage());
		type(root, R.id.paty0507email, "party@mail.cn");
		// orders is the stub's count before submitting, so the new order is read at that index
		// once the success toast appears.
		int orders = StubServer.partyOrders.size();
		summary.findViewById(R.id.paty0507ok).performClick();
		until(() -> "提交成功".equals(toast()));
		Map<String, Object> order = StubServer.partyOrders.get(orders);
		assertEquals("银色派对", order.get("theme"));
		assertEquals("12", order.get("number"));
		@SuppressWarnings("unchecked")
		List<Map<String, String>> cocktails = (List<Map<String, String>>) order.get("cocktails");
		assertTrue(cocktails.toString().contains("蓝色夏威夷"));

		Paty0508 done = follow(summary);
		// The main screen is put on tab 1, so the switch back to tab 0 can be seen when the done
		// screen returns to the party main.
		MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
		main.getTabHost().setCurrentTab(1);
		done.findViewById(R.id.goto_patymain).performClick();
		assertEquals(MainViewActivity.class.getName(), shadowOf(done).getNextStartedActivity()
				.getComponent().getClassName());
		assertEquals(0, main.getTabHost().getCurrentTab());
		done.findViewById(R.id.paty0508bookcard).performClick();
		assertEquals(ImageSwitcher.class.getName(), shadowOf(done).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void bookingStepsReportANetworkFailure() throws Exception {
		// Offline, each step's loading view must go to GONE, with oneprogress1 for Paty0504, and
		// the failure toast is the last one shown.
		Cons.patyPlaceType = "2";
		offline(() -> {
			Activity[] steps = { Robolectric.buildActivity(Paty0503.class).setup().get(),
					Robolectric.buildActivity(Paty0504.class).setup().get(),
					Robolectric.buildActivity(Paty0505.class).setup().get(),
					Robolectric.buildActivity(Paty0506.class).setup().get() };
			int[] loading = { R.id.progressbar, R.id.oneprogress1, R.id.progressbar, R.id.progressbar };
			for (int i = 0; i < steps.length; i++) {
				View shown = steps[i].findViewById(loading[i]);
				until(() -> shown.getVisibility() == View.GONE);
			}
			assertEquals("获取数据失败,请检查网络状态", toast());
		});
	}

	/** Types a quantity into a food row and leaves the field, as tapping elsewhere does. */
	static void setQuantity(GridView grid, int position, String quantity) {
		// The row is built fresh and its focus listener is called with false, because losing focus
		// is when a row records its quantity in Cons.
		View row = grid.getAdapter().getView(position, null, grid);
		EditText count = (EditText) row.findViewById(R.id.etextfoodimg);
		count.setText(quantity);
		count.getOnFocusChangeListener().onFocusChange(count, false);
	}

	@Test
	public void summaryEstimatesByGuestsNoteAndPack() throws Exception {
		// Cons is reset and filled directly, so Paty0507 opens as if the earlier steps had run. 35
		// guests, a note and a pack of 2 give 43,500, and the drink text shows a theme line and a
		// pack line.
		Cons.setResetAll();
		Cons.patyName = "小派对";
		Cons.patyNum = "35";
		Cons.patyNeed = "主题特调";
		Cons.patyBigbeer = "ok#2";
		Paty0507 summary = Robolectric.buildActivity(Paty0507.class).setup().get();
		assertEquals("43,500元", text(summary, R.id.paty0507toall));
		assertEquals("主题款鸡尾酒\n精致奢华装", text(summary, R.id.paty0507beer));
		// Back starts the first step, Paty0501, rather than the step before.
		summary.findViewById(R.id.paty0507back).performClick();
		assertEquals(Paty0501.class.getName(), shadowOf(summary).getNextStartedActivity()
				.getComponent().getClassName());
	}
}
