/*
 * Covers the account screens against StubServer: login from More, registration, profile update and
 * logout, and login-only mode. Each form is filled through type() and submitted right after
 * ShadowToast.reset(), so toast() then reflects that submission alone. Offline runs check the
 * network-failure toast and that the flow does not move on. Results are read from the GreyUser and
 * GreyUserInfo preferences and from StubServer.users.
 */
package cn.garmevio.greygoose.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.garmevio.greygoose.BackendTest;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.bookcard.shard.OAuth2Auth;
import cn.garmevio.greygoose.bookcard.shard.QUtil;
import cn.garmevio.greygoose.more.More;
import cn.garmevio.greygoose.user.bean.RegisterData;
import stubserver.StubServer;

public class AccountTest extends BackendTest {

	/**
	 * GreyUser holds GuserUid (000 when nobody is logged in), along with SaveInfo and username.
	 */
	static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("GreyUser", 0);
	}

	static View openLogin() {
		More more = Robolectric.buildActivity(More.class).setup().get();
		more.findViewById(R.id.more_user).performClick();
		return popup();
	}

	static void clickLogin(View popup, String name, String password) {
		type(popup, R.id.login_username, name);
		type(popup, R.id.login_ps, password);
		// Cleared before the click so a toast left over from an earlier attempt is not taken as
		// this one's.
		ShadowToast.reset();
		popup.findViewById(R.id.userloginbtn).performClick();
	}

	@Test
	public void logInFromMoreChecksTheFormAndRemembersTheUser() throws Exception {
		String uid = register("alice", "secret");
		View login = openLogin();
		// An empty name and an empty password are each rejected at once: their toasts are read
		// without waiting.
		clickLogin(login, "", "secret");
		assertEquals("请输入用户名", toast());
		clickLogin(login, "alice", "");
		assertEquals("请输入密码", toast());

		offline(() -> {
			clickLogin(openLogin(), "alice", "secret");
			until(() -> toast() != null);
			assertEquals("登录失败,请检查网络状态", toast());
			// A failed login leaves no dialog showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
		clickLogin(openLogin(), "alice", "wrong");
		until(() -> toast() != null);
		assertEquals("密码错误", toast());
		// A wrong password leaves GuserUid at 000.
		assertEquals("000", user().getString("GuserUid", "000"));

		More more = Robolectric.buildActivity(More.class).setup().get();
		more.findViewById(R.id.more_user).performClick();
		// Ticking saveuser before the login makes a successful login store name#password in
		// SaveInfo.
		popup().findViewById(R.id.saveuser).performClick();
		clickLogin(popup(), "alice", "secret");
		until(() -> toast() != null);
		assertEquals("登录成功", toast());
		assertEquals(uid, user().getString("GuserUid", "000"));
		assertEquals(UserData.class.getName(), shadowOf(more).getNextStartedActivity()
				.getComponent().getClassName());
		assertEquals("alice#secret", user().getString("SaveInfo", ""));

		// Resetting GuserUid by hand keeps SaveInfo, so the next login popup comes up filled with
		// the saved name and password.
		user().edit().putString("GuserUid", "000").commit();
		View again = openLogin();
		assertEquals("alice", ((EditText) again.findViewById(R.id.login_username)).getText().toString());
		assertEquals("secret", ((EditText) again.findViewById(R.id.login_ps)).getText().toString());
	}

	@Test
	public void registerChecksTheFormThenLogsTheNewUserIn() throws Exception {
		More more = Robolectric.buildActivity(More.class).setup().get();
		more.findViewById(R.id.more_user).performClick();
		popup().findViewById(R.id.userregisbtn).performClick();
		Intent intent = shadowOf(more).getNextStartedActivity();
		// The register button carries the todata extra through to UserRegis.
		assertEquals("todata", intent.getStringExtra("todata"));
		UserRegis regis = start(intent);
		// Each row breaks one rule. The columns are name, password, repeated password, email, then
		// the toast expected.
		String[][] cases = { { "", "pw", "pw", "bob@mail.cn", "用户名不能为空" },
				{ "bob1", "pw", "pw", "bob@mail.cn", "用户名只能是英文字母" },
				{ "bob", "pw", "px", "bob@mail.cn", "两次输入密码不对" },
				{ "bob", "pw", "pw", "bob-at-mail", "邮箱地址不符" } };
		for (String[] c : cases) {
			fill(regis, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], toast());
		}
		offline(() -> {
			fill(regis, "bob", "pw", "pw", "bob@mail.cn");
			until(() -> toast() != null);
			assertEquals("注册失败,请检查网络状态", toast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
		fill(regis, "bob", "pw", "pw", "bob@mail.cn");
		until(() -> toast() != null);
		assertEquals("注册成功", toast());
		assertEquals("bob", StubServer.users.get(user().getString("GuserUid", "000")).name);
		assertEquals(UserData.class.getName(), shadowOf(regis).getNextStartedActivity()
				.getComponent().getClassName());

		// A fresh screen that registers the same name again gets the taken-name reply.
		UserRegis taken = Robolectric.buildActivity(UserRegis.class).setup().get();
		fill(taken, "bob", "pw", "pw", "bob@mail.cn");
		until(() -> toast() != null);
		assertEquals("用户名已被注册", toast());
	}

	static void fill(UserRegis regis, String name, String ps1, String ps2, String email) {
		View root = regis.getWindow().getDecorView();
		type(root, R.id.regis_name, name);
		type(root, R.id.regis_psw1, ps1);
		type(root, R.id.regis_psw2, ps2);
		type(root, R.id.regis_email, email);
		ShadowToast.reset();
		root.findViewById(R.id.regis_ok).performClick();
	}

	@Test
	public void profileUpdateAndLogOut() throws Exception {
		String uid = loggedIn("dave", "oldpass");
		UserData data = Robolectric.buildActivity(UserData.class).setup().get();
		// The profile arrives after the screen shows, so the test waits for the name before
		// reading the other fields.
		until(() -> text(data, R.id.user_name).equals("dave"));
		assertEquals("dave@mail.cn", text(data, R.id.user_email));
		assertEquals("13800000000", text(data, R.id.user_phone));
		assertEquals("Shanghai", text(data, R.id.user_adress));
		assertEquals("0", text(data, R.id.user_onhere));
		assertEquals("dave", user().getString("username", ""));
		// GreyUserInfo stores the profile under the uid as fields joined with #.
		assertEquals("dave#0#1#dave@mail.cn#13800000000#Shanghai#0", RuntimeEnvironment
				.getApplication().getSharedPreferences("GreyUserInfo", 0).getString(uid, ""));

		data.findViewById(R.id.u_update).performClick();
		Userupdate update = start(shadowOf(data).getNextStartedActivity());
		View root = update.getWindow().getDecorView();
		// The columns are password, repeated password, email, phone, then the expected toast. The
		// phone 123 is rejected.
		String[][] cases = { { "", "", "d@mail.cn", "13800000000", "请输入密码" },
				{ "newpass", "other", "d@mail.cn", "13800000000", "两次输入密码不对" },
				{ "newpass", "newpass", "d-mail", "13800000000", "邮箱地址不符" },
				{ "newpass", "newpass", "d@mail.cn", "123", "电话号码有误" } };
		for (String[] c : cases) {
			fillUpdate(root, c);
			assertEquals(c[4], toast());
		}
		String[] change = { "newpass", "newpass", "d@mail.cn", "13900000000" };
		offline(() -> {
			fillUpdate(root, change);
			until(() -> toast() != null);
			assertEquals("修改失败,请检查网络状态", toast());
			// A failed update keeps the update screen open.
			assertFalse(update.isFinishing());
		});
		fillUpdate(root, change);
		until(() -> toast() != null);
		assertEquals("修改成功", toast());
		UserData shown = Robolectric.buildActivity(UserData.class).setup().get();
		until(() -> text(shown, R.id.user_email).equals("d@mail.cn"));
		assertEquals("13900000000", text(shown, R.id.user_phone));
		// Both passwords are checked directly through LoginThread: the new one logs in and the old
		// one is refused.
		assertEquals("登录成功", loginMessage("dave", "newpass"));
		assertEquals("密码错误", loginMessage("dave", "oldpass"));

		// Both tokens are saved first so that logout can be seen to clear them, along with setting
		// GuserUid back to 000.
		OAuth2Auth.saveAccessToken(shown, 4, "sina-token");
		QUtil.saveQQToken(shown, "qq-token");
		shown.findViewById(R.id.u_distoy).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("000", user().getString("GuserUid", ""));
		assertNull(OAuth2Auth.getAccessToken(shown, 4));
		assertNull(QUtil.getQQToken(shown));
	}

	@Test
	public void loginScreenReportsAFailureAndKeepsTheUserInOnlyLoginMode() throws Exception {
		String uid = register("olga", "pw");
		Userlogin login = Robolectric.buildActivity(Userlogin.class,
				new Intent().putExtra("onlylogin", "yes")).setup().get();
		View root = login.getWindow().getDecorView();
		offline(() -> {
			clickLogin(root, "olga", "pw");
			until(() -> toast() != null);
			// The trailing spaces are part of this screen's failure toast.
			assertEquals("登录失败,请检查网络状态  ", toast());
		});
		clickLogin(root, "olga", "pw");
		until(() -> toast() != null);
		assertEquals(uid, user().getString("GuserUid", "000"));
		// In onlylogin mode a successful login finishes the screen and starts nothing.
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	static void fillUpdate(View root, String[] c) {
		type(root, R.id.regis_psw1, c[0]);
		type(root, R.id.regis_psw2, c[1]);
		type(root, R.id.regis_email, c[2]);
		type(root, R.id.regis_phone, c[3]);
		ShadowToast.reset();
		root.findViewById(R.id.regis_ok).performClick();
	}

	/** What the login thread answers for the name and password. */
	static String loginMessage(String name, String password) throws Exception {
		// A one-slot array lets the handler, which runs on the main looper, hand the reply back to
		// this method.
		final RegisterData[] reply = new RegisterData[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = (RegisterData) msg.obj;
			}
		};
		// LoginThread runs on its own thread and sends its RegisterData to the handler. The wait
		// ends once the handler has stored it.
		new Thread(new LoginThread(name, password, handler)).start();
		until(() -> reply[0] != null);
		return reply[0].getMessage();
	}
}
