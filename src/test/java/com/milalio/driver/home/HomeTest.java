/*
 * Drives MainActivity with Robolectric against an in-process StubServer and a logged-in demo
 * driver. It checks the banner slideshow and its page indicator, the circular menu's five entries,
 * and the city label and compass ball fed by location and orientation sensor events. It also
 * checks the message icon and the back key. Each test starts its own server, through openHome or
 * by hand. tearDown stops that server and clears the baidu.location.city property so one test's
 * city never leaks into the next. Checks that depend on background loading wait with
 * TestSupport.idleUntil before reading views.
 */
package com.milalio.driver.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.TestSupport;
import com.milalio.driver.activity.MainActivity;
import com.milalio.driver.activity.nearby.NearByServiceActivity;
import com.milalio.driver.activity.personal.PersonalCenterActivity;
import com.milalio.driver.activity.release.ReleaseEmptyCarActivity;
import com.milalio.driver.activity.release.RescueOfferMsgActivity;
import com.milalio.driver.activity.supply.SupplyHallActivity;
import com.milalio.driver.view.CircleMenuLayout;
import com.milalio.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The home screen (MainActivity) as Splash and Login open it, with the stand-in server in-process. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Set by openHome or directly by a test; it stays null if a test fails before starting one,
	 * hence the null check in tearDown.
	 */
	private StubServer server;

	@After
	public void tearDown() {
		// Only cityLabelKeepsANameWithoutTrailingShi sets this property; clearing it every time
		// keeps the other tests on the default location.
		System.clearProperty("baidu.location.city");
		if (server != null) {
			server.stop();
		}
	}

	/** The demo driver logged in; MainActivity as Splash/Login start it (no extras). */
	private MainActivity openHome() throws Exception {
		// Order matters: the server must be running and the demo log-in done before setup() runs
		// the activity's lifecycle, so whatever the screen requests on start finds a logged-in
		// driver.
		server = TestSupport.startServer();
		TestSupport.logInDemo(server);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void bannerShowsServerImagesAndAdvancesWithItsIndicator() throws Exception {
		MainActivity main = openHome();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.vp_banner);
		Object indicator = main.findViewById(R.id.cpi_banner_indicator);
		// The adapter appears only once the banner response has arrived; the test expects three
		// pages from the server.
		TestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		// Universal Image Loader fetched the banner's image (64 px wide) from the server
		TestSupport.idleUntil(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		// A width of 64 ties the drawable to the image the server served for the first page.
		assertEquals(64, ((ImageView) pager.getChildAt(0)).getDrawable().getIntrinsicWidth());
		assertEquals(0, pager.getCurrentItem());

		// one page on after 4 s, and the indicator's dot with it
		TestSupport.idleUntil(() -> pager.getCurrentItem() == 1);
		// The indicator's private mCurrentPage, read by reflection, still reads 0 right after the
		// page changes, because the dot follows the scroll and not the item.
		assertEquals(0, (int) (Integer) ReflectionHelpers.getField(indicator, "mCurrentPage"));
		// the pager's smooth scroll ends on a later frame (Robolectric draws none): the dot follows it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Called by hand so the scroller reports its final position, which a drawn frame would
		// otherwise trigger.
		pager.computeScroll();
		assertEquals(1, (int) (Integer) ReflectionHelpers.getField(indicator, "mCurrentPage"));
	}

	@Test
	public void bannerRefusedShowsTheServersMsg() throws Exception {
		server = TestSupport.startServer();
		// Replacing the token on the server's driver record after log-in leaves the app holding
		// one the server refuses, so the banner request fails.
		TestSupport.logInDemo(server).put("token", "logged-in-elsewhere");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// A refused banner request sets no adapter, so no pages are shown.
		assertNull(((ViewPager) main.findViewById(R.id.vp_banner)).getAdapter());
	}

	@Test
	public void wheelOpensTheFourScreensAndDialsCustomerService() throws Exception {
		MainActivity main = openHome();
		CircleMenuLayout wheel = (CircleMenuLayout) main.findViewById(R.id.view_menulayout);
		// Four screens plus customer service at index 4; checking that item's label pins the index
		// order the loop below relies on.
		assertEquals(5, wheel.getChildCount());
		assertEquals("一键客服", ((TextView) wheel.getChildAt(4).findViewById(R.id.tv_circle_menu_item)).getText());
		Class<?>[] screens = { PersonalCenterActivity.class, SupplyHallActivity.class,
				ReleaseEmptyCarActivity.class, NearByServiceActivity.class };
		// getNextStartedActivity consumes each start, so the array order must match the wheel's
		// child order 0 to 3.
		for (int i = 0; i < screens.length; i++) {
			wheel.getChildAt(i).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		wheel.getChildAt(4).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
		assertEquals("tel:000-00000000", dial.getDataString());
	}

	@Test
	public void cityFromTheLocationWithoutShiAndBallTurnsWithTheSensor() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The orientation sensor is added to the shadow SensorManager before the activity is
		// built, so the activity finds a sensor when it registers its listener.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		MainActivity main = openHome();
		TextView city = (TextView) main.findViewById(R.id.tv_myselect_city);
		// Idling for a second lets the location result posted to the main looper reach the city
		// label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The expected text carries no trailing 市, which the label strips.
		assertEquals("北京", city.getText().toString());

		ImageView ball = (ImageView) main.findViewById(R.id.iv_ponits);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 90, 0, 0 }).build());
		// Each sensor event replaces the ball's animation with a RotateAnimation whose end angle
		// is the event's first value, here 90.
		assertTrue(ball.getAnimation() instanceof RotateAnimation);
		assertEquals(90f, (Float) ReflectionHelpers.getField(ball.getAnimation(), "mToDegrees"), 0f);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 120, 0, 0 }).build());
		assertEquals(120f, (Float) ReflectionHelpers.getField(ball.getAnimation(), "mToDegrees"), 0f);
		// The second animation starts at the previous end, 90, and ends at 120, so the ball turns
		// on from where it stopped instead of restarting from 0.
		assertEquals(90f, (Float) ReflectionHelpers.getField(ball.getAnimation(), "mFromDegrees"), 0f);
	}

	@Test
	public void cityLabelKeepsANameWithoutTrailingShi() throws Exception {
		// the fix reaches MyApplication's listener when the main looper first runs
		System.setProperty("baidu.location.city", "延边朝鲜族自治州");
		MainActivity main = openHome();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// A name that does not end in 市 is shown whole.
		assertEquals("延边朝鲜族自治州", ((TextView) main.findViewById(R.id.tv_myselect_city)).getText().toString());
	}

	@Test
	public void messageIconOpensMessagesAndBackOnceOnlyWarns() throws Exception {
		MainActivity main = openHome();
		main.findViewById(R.id.iv_msg).performClick();
		Intent messages = shadowOf(main).getNextStartedActivity();
		assertEquals(RescueOfferMsgActivity.class.getName(), messages.getComponent().getClassName());
		assertEquals("NotFromTPush", messages.getAction());

		// A second back within 2 s would stop the location client and System.exit(0) (run by hand:
		// the client stopped, the activities finished, exit code 0); a test must not, so only the first
		// back is pressed, and again once 2 s have passed.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// A single toast so far: the first press only warns.
		assertEquals(1, ShadowToast.shownToastCount());
		final long pressed = System.currentTimeMillis();
		// The wait runs on the wall clock, so the next press lands more than 2000 ms after the
		// first and counts as a first press again.
		TestSupport.idleUntil(() -> System.currentTimeMillis() - pressed > 2000);
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After the window had passed, the second press only warned again and the activity keeps
		// running.
		assertFalse(main.isFinishing());
	}
}
