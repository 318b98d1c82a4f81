/*
 * Tests the shop's two screens against stub data. Eshop01 lists products and adds them to the
 * static ShopCar.shopcar list through a count popup. Eshop02 shows, edits and submits that list.
 * buy builds the product row from the adapter, taps its cart image, idles the main looper, types
 * the count into the popup and confirms. Each test fills the cart before building Eshop02.
 * Submitting needs edit mode left, a valid phone and email, and a login taken from the "GreyUser"
 * preferences.
 */
package cn.garmevio.greygoose.eshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.garmevio.greygoose.BackendTest;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.eshop.bean.ShopCar;
import cn.garmevio.greygoose.user.UserData;
import stubserver.StubServer;

public class ShopTest extends BackendTest {

	static Eshop01 openShop() throws Exception {
		Eshop01 shop = Robolectric.buildActivity(Eshop01.class).setup().get();
		ListView list = (ListView) shop.findViewById(R.id.eshop_listview);
		until(() -> list.getAdapter() != null);
		return shop;
	}

	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row on every call, so a row fetched
		// after a change shows the current state.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void buy(Eshop01 shop, int position, String count) {
		ListView list = (ListView) shop.findViewById(R.id.eshop_listview);
		row(list, position).findViewById(R.id.carimg).performClick();
		// Idling the main looper runs the work queued by the tap before popup() is read.
		shadowOf(Looper.getMainLooper()).idle();
		type(popup(), R.id.eshop01popupnum, count);
		popup().findViewById(R.id.eshop01popupsure).performClick();
	}

	@Test
	public void browseAndFillTheCart() throws Exception {
		// The failed load must hide the progress bar as well as show the toast.
		offline(() -> {
			Eshop01 down = Robolectric.buildActivity(Eshop01.class).setup().get();
			until(() -> "获取数据失败,请检查网络状态".equals(toast()));
			assertEquals(View.GONE, down.findViewById(R.id.progressbar).getVisibility());
		});
		Eshop01 shop = openShop();
		ListView list = (ListView) shop.findViewById(R.id.eshop_listview);
		assertEquals(4, list.getAdapter().getCount());
		// Row 0 carries two prices; 268, the eshop01price2 figure, is what the cart later charges
		// per bottle.
		View first = row(list, 0);
		assertEquals("经典伏特加", text(first, R.id.eshop01name));
		assertEquals("\uffe5298MB", text(first, R.id.eshop01price));
		assertEquals("\uffe5268MB", text(first, R.id.eshop01price2));
		assertEquals("经典伏特加 750ml", text(first, R.id.eshop01desc));

		// With the cart empty, the cart button shows a dialog instead of starting Eshop02.
		shop.findViewById(R.id.eshop01tocar).performClick();
		assertEquals("购物车为空，请您先购物！", dialogMessage());

		// An empty count is refused by dialog and adds nothing, while a count of 3 adds one line.
		buy(shop, 1, "");
		assertEquals("数量输入不能为空！", dialogMessage());
		assertEquals(0, ShopCar.shopcar.size());
		buy(shop, 1, "3");
		assertEquals("成功加入购物车", toast());
		assertEquals("柑橘风味伏特加", ShopCar.shopcar.get(0).getName());
		assertEquals(3, ShopCar.shopcar.get(0).getNum());
		// Buying the same product again adds a separate line with its own count; the first line's
		// count does not grow.
		buy(shop, 1, "2");
		assertEquals(3, ShopCar.shopcar.get(0).getNum());
		assertEquals(2, ShopCar.shopcar.get(1).getNum());
		// An 11-digit count does not fit in an int, so it is refused and the cart keeps its two
		// lines.
		buy(shop, 1, "12345678901");
		assertEquals("请填写正确的数量！", dialogMessage());
		assertEquals(2, ShopCar.shopcar.size());
		shop.findViewById(R.id.eshop01tocar).performClick();
		assertEquals(Eshop02.class.getName(), shadowOf(shop).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void editTheCartUntilItIsEmpty() throws Exception {
		Eshop01 shop = openShop();
		buy(shop, 0, "2");
		buy(shop, 2, "1");
		buy(shop, 3, "1");
		Eshop02 cart = Robolectric.buildActivity(Eshop02.class).setup().get();
		ListView list = (ListView) cart.findViewById(R.id.eshopcar_listview);
		View line = row(list, 0);
		// A line total is price times count, so 268 × 2 = 536. With products 2 and 3 the footer
		// reads 1372, so those two cost 836 together.
		assertEquals("￥268/瓶", text(line, R.id.eshop02price));
		assertEquals("2瓶", text(line, R.id.eshop02num));
		assertEquals("536元", text(line, R.id.eshop02total));
		assertEquals("1372元", text(cart.getWindow().getDecorView(), R.id.eshop02footalltotal));

		Button update = (Button) cart.findViewById(R.id.eshop02footupdatebtn);
		// Delete buttons stay hidden until update switches to edit mode. Before that, a long click
		// at position 3, past the three lines, returns false.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.eshop02delect).getVisibility());
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0));
		update.performClick();
		assertEquals("确认订单", update.getText().toString());
		row(list, 0).findViewById(R.id.eshop02delect).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShopCar.shopcar.size());
		assertEquals("836元", text(cart.getWindow().getDecorView(), R.id.eshop02footalltotal));
		update.performClick();
		assertEquals("修改订单", update.getText().toString());

		// Outside edit mode, a long click asks for confirmation. Confirming drops the 298 line and
		// leaves the 538 one, which is product 3.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShopCar.shopcar.size());
		assertEquals("538元", text(cart.getWindow().getDecorView(), R.id.eshop02footalltotal));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Removing the last line shows an empty-cart dialog, and its button finishes the cart
		// screen.
		assertEquals("您的购物车已为空，请返回购物！", dialogMessage());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cart.isFinishing());
	}

	@Test
	public void submitChecksTheFormNeedsLoginAndStoresTheOrder() throws Exception {
		Eshop01 shop = openShop();
		buy(shop, 0, "2");
		buy(shop, 3, "1");
		Eshop02 cart = Robolectric.buildActivity(Eshop02.class).setup().get();
		View root = cart.getWindow().getDecorView();
		Button update = (Button) cart.findViewById(R.id.eshop02footupdatebtn);
		View post = cart.findViewById(R.id.eshop02footpostbtn);
		// The post button refuses while edit mode is on, so update is tapped again before the form
		// checks run.
		update.performClick();
		post.performClick();
		assertEquals("请先确认订单！", dialogMessage());
		update.performClick();
		// A 3-digit phone fails the phone check while an 11-digit one passes, and an email whose
		// domain has no dot fails the email check.
		type(root, R.id.eshop02footphone, "123");
		post.performClick();
		assertEquals("请填写正确的电话号码！", dialogMessage());
		type(root, R.id.eshop02footphone, "13812345678");
		type(root, R.id.eshop02footemail, "buyer@mail");
		post.performClick();
		assertEquals("请填写正确的电子邮件！", dialogMessage());
		type(root, R.id.eshop02footemail, "buyer@mail.cn");
		// The login is stored and onResume called again before posting. The sign-in popup then
		// uses it, and the saved login survives the sign-in.
		register("gina", "pw");
		cart.getSharedPreferences("GreyUser", 0).edit().putString("SaveInfo", "gina#pw").commit();
		cart.onResume();
		post.performClick();
		popup().findViewById(R.id.userloginbtn).performClick();
		until(() -> "登录成功".equals(toast()));
		assertEquals("gina#pw", cart.getSharedPreferences("GreyUser", 0).getString("SaveInfo", ""));

		// UserData is waited on until the user name shows. An Eshop02 built after that comes with
		// the user's phone and email already filled.
		UserData data = Robolectric.buildActivity(UserData.class).setup().get();
		until(() -> ((TextView) data.findViewById(R.id.user_name)).getText().length() > 0);
		Eshop02 again = Robolectric.buildActivity(Eshop02.class).setup().get();
		View againRoot = again.getWindow().getDecorView();
		assertEquals("13800000000", text(againRoot, R.id.eshop02footphone));
		assertEquals("gina@mail.cn", text(againRoot, R.id.eshop02footemail));
		// orders is the stub's order count before posting, so the new order is read at that index.
		// Its 1074 total is 536 for two of product 0 plus 538 for product 3, and each line carries
		// its count and total as strings.
		int orders = StubServer.shopOrders.size();
		again.findViewById(R.id.eshop02footpostbtn).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& dialogMessage().startsWith("订单提交成功"));
		assertEquals("订单提交成功，共1074元", dialogMessage());
		Map<String, Object> order = StubServer.shopOrders.get(orders);
		assertEquals("gina", order.get("username"));
		assertEquals("13800000000", order.get("phone"));
		@SuppressWarnings("unchecked")
		List<Map<String, String>> lines = (List<Map<String, String>>) order.get("lines");
		assertEquals("经典伏特加", lines.get(0).get("name"));
		assertEquals("2", lines.get(0).get("count"));
		assertEquals("536", lines.get(0).get("total"));
		assertEquals("538", lines.get(1).get("total"));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the success dialog empties the static cart and finishes the screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShopCar.shopcar.size());
		assertTrue(again.isFinishing());
	}
}
