/*
 * Runs the account screens end to end under Robolectric against an in-process StubServer that
 * setUp starts and tearDown stops around every test. Screens are reached the way the app reaches
 * them: openLogin runs the splash until it starts the login screen, and the other screens are
 * built from the intents the login screen started. Outcomes are checked in three places: on-screen
 * toasts and views, the app's preferences and ConstantValues, and the server's driver records and
 * issued codes. Waits go through TestSupport.idleUntil, which keeps the main looper running so
 * reply callbacks are delivered.
 */
package com.milalio.driver.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.milalio.driver.R;
import com.milalio.driver.TestSupport;
import com.milalio.driver.activity.FindPswActivity;
import com.milalio.driver.activity.LoginActivity;
import com.milalio.driver.activity.MainActivity;
import com.milalio.driver.activity.RegisterActivity;
import com.milalio.driver.activity.ShowHtmlActivity;
import com.milalio.driver.activity.SplashActivity;
import com.milalio.driver.activity.personal.MineIntegralActivity;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.milalio.driver.util.StringUtil;
import com.milalio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Auto-login, log in, register, find password, the agreement page; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * A phone with no driver in the store; the register tests create it, and the find-password
	 * test expects it to be refused.
	 */
	private static final String NEW_PHONE = "13912345678";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void splashLogsInStoredUserAgainAndOpensMain() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		// Seeds the preferences an earlier log-in would leave; the stale token lets the wait below
		// tell when the splash has logged in again.
		SharedPreferenceUtil.save(app, "userId", "1");
		SharedPreferenceUtil.save(app, "telephone", TestSupport.DEMO_PHONE);
		SharedPreferenceUtil.save(app, "userpwd", StringUtil.md5(TestSupport.DEMO_PASSWORD));
		SharedPreferenceUtil.save(app, "token", "stale-token");

		final ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		final SplashActivity splash = controller.get();
		// Waits for the token to change, then requires it to equal the token the server now holds
		// for the demo driver, both in the preferences and in the request header.
		TestSupport.idleUntil(() -> !"stale-token".equals(SharedPreferenceUtil.get(app, "token", "")));
		String fresh = demo().getString("token");
		assertEquals(fresh, SharedPreferenceUtil.get(app, "token", ""));
		assertEquals(fresh, ConstantValues.header.getToken());

		final Intent[] next = new Intent[1];
		// Only then is the splash's next screen awaited, and it must be the main screen rather
		// than login.
		TestSupport.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		controller.destroy();
	}

	@Test
	public void logInStoresProfileAndOpensMain() throws Exception {
		LoginActivity login = openLogin();
		logIn(login, TestSupport.DEMO_PHONE, TestSupport.DEMO_PASSWORD);

		// The profile from the log-in reply must reach both ConstantValues and the preferences,
		// with the password kept as its MD5.
		assertEquals("1", ConstantValues.userId);
		assertEquals(demo().getString("token"), ConstantValues.token);
		assertEquals("1", SharedPreferenceUtil.get(login, "userId", ""));
		assertEquals(StringUtil.md5(TestSupport.DEMO_PASSWORD), SharedPreferenceUtil.get(login, "userpwd", ""));
		assertEquals(TestSupport.DEMO_PHONE, SharedPreferenceUtil.get(login, "telephone", ""));
		assertEquals("张师傅", SharedPreferenceUtil.get(login, "nickName", ""));
		assertEquals("1280.00", SharedPreferenceUtil.get(login, "accountBalance", ""));
	}

	@Test
	public void aSecondTapOnLogInLeavesNoProgressDialogOnScreen() throws Exception {
		LoginActivity login = openLogin();
		type(login, R.id.et_username, TestSupport.DEMO_PHONE);
		type(login, R.id.et_pwd, TestSupport.DEMO_PASSWORD);
		// Clearing started activities lets the two waits below count only what these taps start.
		shadowOf(login).clearNextStartedActivities();
		synchronized (server.store) { // the server answers neither until both requests have shown their dialog
			login.findViewById(R.id.btn_login).performClick();
			login.findViewById(R.id.btn_login).performClick();
			// Holding the lock for 300 ms gives both taps' requests time to reach the server
			// before either is answered.
			Thread.sleep(300);
		}
		// getNextStartedActivity consumes one intent per call, so passing the second wait needs
		// both replies to have been handled.
		TestSupport.idleUntil(() -> shadowOf(login).getNextStartedActivity() != null);
		TestSupport.idleUntil(() -> shadowOf(login).getNextStartedActivity() != null);
		// Every dialog shown during the run must be closed by the end.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void registerWithSmsCodeReturnsPhoneToLogin() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.tv_register).performClick();
		// Opened for a result, which later carries the phone back to the login screen.
		IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();

		String code = sendCode(register, NEW_PHONE);
		type(register, R.id.et_check_code, code);
		type(register, R.id.et_mine_pwd, "abc123");
		register.findViewById(R.id.bt_post_register).performClick();
		// Waits for the register screen to finish, then checks that the new driver's stored
		// password is the MD5 of the typed one.
		TestSupport.idleUntil(register::isFinishing);
		assertEquals(StringUtil.md5("abc123"), server.store.find("drivers", "account", NEW_PHONE).getString("password"));

		// Hands the register screen's result to the login screen, which must put the new phone in
		// the username field.
		returnTo(login, started, register);
		assertEquals(NEW_PHONE, text(login, R.id.et_username));
		logIn(login, NEW_PHONE, "abc123");
		// the points rules promise 100 points for registering
		final MineIntegralActivity points = Robolectric.buildActivity(MineIntegralActivity.class).setup().get();
		TestSupport.idleUntil(() -> "100".equals(text(points, R.id.tv_my_integral)));
	}

	@Test
	public void findPasswordSetsNewPasswordAndReturnsPhoneToLogin() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.tv_forget_pwd).performClick();
		IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		FindPswActivity find = Robolectric.buildActivity(FindPswActivity.class, started.intent).setup().get();

		String code = sendCode(find, TestSupport.DEMO_PHONE);
		type(find, R.id.et_check_code, code);
		type(find, R.id.et_mine_pwd, "654321");
		find.findViewById(R.id.bt_find_psw).performClick();
		TestSupport.idleUntil(find::isFinishing);

		returnTo(login, started, find);
		assertEquals(TestSupport.DEMO_PHONE, text(login, R.id.et_username));
		// Logging in with the new password shows that it replaced the old one on the server.
		logIn(login, TestSupport.DEMO_PHONE, "654321");
	}

	@Test
	public void agreementLinksLoadProtocolPageFromServer() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.tv_user_protocal).performClick();
		Intent fromLogin = shadowOf(login).getNextStartedActivity();
		ShowHtmlActivity page = Robolectric.buildActivity(ShowHtmlActivity.class, fromLogin).setup().get();
		// The WebView must have loaded this test's server's protocol page, and fetching that URL
		// over HTTP must return a page with the same title.
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(server.url() + "/protocol.html", url);
		assertEquals("用户服务协议", text(page, R.id.tv_title));
		assertTrue(get(url).contains("用户服务协议"));

		login.findViewById(R.id.tv_register).performClick();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
		// The register screen must open the same page with the same url extra.
		register.findViewById(R.id.tv_user_protocal).performClick();
		Intent fromRegister = shadowOf(register).getNextStartedActivity();
		assertEquals(ShowHtmlActivity.class.getName(), fromRegister.getComponent().getClassName());
		assertEquals(url, fromRegister.getStringExtra("url"));
	}

	@Test
	public void loginChecksInputAndRefusesWrongPassword() throws Exception {
		LoginActivity login = openLogin();
		// Each row holds a phone, a password and the expected toast. Rows run in order on one
		// screen, and each toast is read right after the tap without idling, so these checks
		// happen on the screen itself.
		String[][] cases = { { "", "123456", "手机号码不能为空" }, { "12345678901", "123456", "请输入正确格式的手机号码" },
				{ TestSupport.DEMO_PHONE, "", "登录密码不能为空" }, { TestSupport.DEMO_PHONE, "12345", "请输入6-18位的密码!" } };
		for (String[] c : cases) {
			type(login, R.id.et_username, c[0]);
			type(login, R.id.et_pwd, c[1]);
			login.findViewById(R.id.btn_login).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// The demo driver's token is still empty, so none of these inputs logged in.
		assertEquals("", demo().getString("token"));

		// The phone field still holds the demo phone from the last row; a seven-character password
		// passes the length check, so the server is asked and refuses it.
		type(login, R.id.et_pwd, "1234567");
		shadowOf(login).clearNextStartedActivities();
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", SharedPreferenceUtil.get(login, "userId", ""));
	}

	@Test
	public void registerNeedsRightCodeAndNewPhone() throws Exception {
		RegisterActivity register = openFromLogin(R.id.tv_register, RegisterActivity.class);
		// A seven-digit phone is rejected on the screen, and the send button stays enabled, so no
		// countdown started.
		type(register, R.id.et_phone_num, "1380000");
		register.findViewById(R.id.bt_send_check_code).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(register.findViewById(R.id.bt_send_check_code).isEnabled());

		String code = sendCode(register, NEW_PHONE);
		type(register, R.id.et_mine_pwd, "abc123");
		register.findViewById(R.id.bt_post_register).performClick();
		// With a code sent but the code field empty, the screen refuses before any request.
		assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_check_code, otherCode(code));
		register.findViewById(R.id.bt_post_register).performClick();
		TestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.store.find("drivers", "account", NEW_PHONE));

		// The send button stays disabled until the countdown ends, so the clock is advanced before
		// a second code is asked for.
		countdownEnds(register);
		// A code is still issued for the already registered demo phone; the server refuses at the
		// register step, and the demo password stays unchanged.
		code = sendCode(register, TestSupport.DEMO_PHONE);
		type(register, R.id.et_check_code, code);
		register.findViewById(R.id.bt_post_register).performClick();
		TestSupport.idleUntil(() -> "该手机号码已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		assertEquals(StringUtil.md5(TestSupport.DEMO_PASSWORD), demo().getString("password"));
	}

	@Test
	public void findPasswordOnlyForKnownPhoneWithRightCode() throws Exception {
		FindPswActivity find = openFromLogin(R.id.tv_forget_pwd, FindPswActivity.class);
		type(find, R.id.et_phone_num, NEW_PHONE);
		find.findViewById(R.id.bt_send_check_code).performClick();
		// The server refuses an unregistered phone, and no code is stored for it.
		TestSupport.idleUntil(() -> "该手机号码未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.store.codes.get(NEW_PHONE));

		// The send button must be usable again before the demo phone's code is requested.
		countdownEnds(find);
		String code = sendCode(find, TestSupport.DEMO_PHONE);
		type(find, R.id.et_check_code, code);
		find.findViewById(R.id.bt_find_psw).performClick();
		// With a code but no new password, the screen refuses before sending; a wrong code then
		// keeps the screen open and the password unchanged.
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_check_code, otherCode(code));
		type(find, R.id.et_mine_pwd, "654321");
		find.findViewById(R.id.bt_find_psw).performClick();
		TestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(find.isFinishing());
		assertEquals(StringUtil.md5(TestSupport.DEMO_PASSWORD), demo().getString("password"));
	}

	/** The splash with no stored user sets the request header up and leads to the login screen. */
	private static LoginActivity openLogin() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		final Intent[] next = new Intent[1];
		// Waits for the splash to start its next screen, then builds that screen from the exact
		// intent.
		TestSupport.idleUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
		splash.destroy();
		return Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
	}

	/**
	 * Builds the screen that the login screen opened for a result when link was tapped.
	 */
	private static <T extends Activity> T openFromLogin(int link, Class<T> screen) throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(link).performClick();
		return Robolectric.buildActivity(screen, shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
	}

	private static void logIn(LoginActivity login, String phone, String password) throws Exception {
		type(login, R.id.et_username, phone);
		type(login, R.id.et_pwd, password);
		// Clearing first keeps a screen started earlier from satisfying the wait.
		shadowOf(login).clearNextStartedActivities();
		login.findViewById(R.id.btn_login).performClick();
		final Intent[] next = new Intent[1];
		TestSupport.idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}

	/** Asks for a code for the phone (countdown started, code "sent") and reads it as the SMS would bring it. */
	private String sendCode(Activity screen, String phone) throws Exception {
		type(screen, R.id.et_phone_num, phone);
		Button send = (Button) screen.findViewById(R.id.bt_send_check_code);
		send.performClick();
		// The success toast marks the server's reply; the button must then be disabled and show a
		// countdown label.
		TestSupport.idleUntil(() -> "验证码已发送，请注意查收!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(send.isEnabled());
		assertTrue(send.getText().toString().endsWith("秒后重发"));
		// Resetting toasts keeps this one from satisfying a later wait on the same text.
		ShadowToast.reset();
		// The code comes from the server's record of issued codes, as the SMS would deliver it.
		return server.store.codes.get(phone);
	}

	/** 60 s later the code button is ready again. */
	private static void countdownEnds(Activity screen) {
		// Advances the looper clock one second past the 60 s countdown, so the countdown's finish
		// has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Button send = (Button) screen.findViewById(R.id.bt_send_check_code);
		assertTrue(send.isEnabled());
		assertEquals("重新获取验证码", send.getText().toString());
	}

	private static void returnTo(LoginActivity login, IntentForResult started, Activity screen) {
		// The screen must have finished with RESULT_OK; its result intent is then handed to the
		// login screen as the reply to the original request.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
	}

	private JSONObject demo() {
		return server.store.find("drivers", "account", TestSupport.DEMO_PHONE);
	}

	private static String otherCode(String code) {
		// Adds one, wraps at a million and keeps six digits: "123456" gives "123457", "999999"
		// gives "000000", and "000041" gives "000042".
		return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, connection.getResponseCode());
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
