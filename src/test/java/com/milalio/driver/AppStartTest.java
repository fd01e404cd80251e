/*
 * Walks a first launch under Robolectric. It checks that the launcher intent opens the guide,
 * pages to the last page, taps enter, and follows the splash to the login screen. The enter tap
 * must store first_install as false. A second guide launch with that flag must go straight to the
 * splash and finish. Each next screen is built from the intent the previous one started.
 */
package com.milalio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.milalio.driver.activity.GuideActivity;
import com.milalio.driver.activity.LoginActivity;
import com.milalio.driver.activity.SplashActivity;
import com.milalio.driver.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start as the launcher starts it, the first-run guide, the splash and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void firstRunShowsGuideThenSplashThenLogin() throws Exception {
		// Points the app's server setting at a new in-process server before any screen runs.
		TestSupport.startServer();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());

		final GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
		final ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide_pager);
		assertEquals(0, pager.getCurrentItem());
		pager.setCurrentItem(2);
		final Button[] enter = new Button[1];
		// Pager children are created as the looper runs, and their order need not follow page
		// order, so every child is scanned until one shows its enter button.
		TestSupport.idleUntil(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				Button button = (Button) pager.getChildAt(i).findViewById(R.id.btn_guide_enter);
				if (button.getVisibility() == View.VISIBLE) {
					enter[0] = button;
				}
			}
			return enter[0] != null;
		});
		enter[0].performClick();

		Intent toSplash = shadowOf(guide).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
		assertTrue(guide.isFinishing());
		assertFalse((Boolean) SharedPreferenceUtil.get(guide, "first_install", true));

		final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup();
		final Intent[] next = new Intent[1];
		// The splash starts its next screen only once the looper has run, so the test waits for
		// it.
		TestSupport.idleUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
		splash.destroy();

		GuideActivity again = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
		assertEquals(SplashActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
