/*
 * Walks the nearby-services flow with Robolectric against an in-process StubServer. The test logs
 * in, opens MainActivity, clicks wheel child 3, then goes from NearByServiceActivity through the
 * seven-kind grid into NearbyListActivity, NearbyServiceDetailActivity and StoreDetailMapActivity.
 * Each step takes the next intent started by the source activity's shadow and builds the target
 * from that same intent, so extras such as serviceType and poiUid arrive as the app sends them.
 * List contents are read through the adapter wrapped by the list's header and footer. Distances
 * are measured from the fixed point HERE with Baidu's DistanceUtil.
 */
package com.milalio.driver.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.milalio.driver.R;
import com.milalio.driver.TestSupport;
import com.milalio.driver.activity.MainActivity;
import com.milalio.driver.activity.nearby.NearByServiceActivity;
import com.milalio.driver.activity.nearby.NearbyListActivity;
import com.milalio.driver.activity.nearby.NearbyServiceDetailActivity;
import com.milalio.driver.activity.nearby.StopCarActivity;
import com.milalio.driver.activity.nearby.StoreDetailMapActivity;
import com.milalio.driver.view.CircleMenuLayout;
import com.milalio.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Nearby services, from the home wheel on, over the Baidu place-search stand-in (places.txt). */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	/** The driver's fix from location.properties. */
	private static final LatLng HERE = new LatLng(39.915, 116.404);

	/**
	 * Started by openNearby or by a test itself; null when none was started, which tearDown
	 * checks.
	 */
	private StubServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Fails unless the next started intent names the class to; getNextStartedActivity removes that
	 * intent, so each call consumes one start in order.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> to) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		// Building from the captured intent hands the target the extras the source put in it.
		return Robolectric.buildActivity(to, intent).setup().get();
	}

	/** Home after a log-in (the location fix comes on its start), then the wheel's 周边服务. */
	private NearByServiceActivity openNearby() throws Exception {
		server = TestSupport.startServer();
		TestSupport.logInDemo(server);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((CircleMenuLayout) main.findViewById(R.id.view_menulayout)).getChildAt(3).performClick();
		return follow(main, NearByServiceActivity.class);
	}

	private static void click(AdapterView<?> list, int position) {
		// Passes no view and uses the position as the id. On a list with a pull header, positions
		// count the header, so data row 0 is position 1.
		list.performItemClick(null, position, position);
	}

	/** The grid's kind, its list (first page shown). */
	private NearbyListActivity openList(NearByServiceActivity nearby, int kind) throws Exception {
		// The grid position doubles as the kind: position n starts the list with serviceType n.
		click((AdapterView<?>) nearby.findViewById(R.id.gv_near_service), kind);
		final NearbyListActivity list = follow(nearby, NearbyListActivity.class);
		// Returns only once the first page has rows, so callers can read it at once.
		TestSupport.idleUntil(() -> rows(list).size() > 0);
		return list;
	}

	private static List<PoiInfo> rows(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.lv_stop_car);
		List<PoiInfo> rows = new ArrayList<PoiInfo>();
		if (lv.getAdapter() != null) {
			// The ListView wraps the data adapter in a HeaderViewListAdapter for its pull header
			// and footer; unwrapping it means counts and items hold places only.
			ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
			// A null wrapped adapter yields an empty list instead of an exception, which keeps the
			// idleUntil conditions false while loading.
			for (int i = 0; a != null && i < a.getCount(); i++) {
				rows.add((PoiInfo) a.getItem(i));
			}
		}
		return rows;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void nearbyHomeShowsBannerGridAndFoodNearby() throws Exception {
		final NearByServiceActivity nearby = openNearby();
		final ViewPager pager = (ViewPager) nearby.findViewById(R.id.vp_banner);
		// The nearby screen loads its own three-page banner.
		TestSupport.idleUntil(() -> pager.getAdapter().getCount() == 3);

		AdapterView<?> grid = (AdapterView<?>) nearby.findViewById(R.id.gv_near_service);
		assertEquals(7, grid.getAdapter().getCount());
		// Clicking each of positions 0 to 6 and reading serviceType pins every grid position to
		// its kind number.
		for (int kind = 0; kind < 7; kind++) {
			click(grid, kind);
			assertEquals(kind, shadowOf(nearby).getNextStartedActivity().getIntExtra("serviceType", -1));
		}

		final ListView food = (ListView) nearby.findViewById(R.id.lv_near_active);
		TestSupport.idleUntil(() -> food.getAdapter() != null);
		// Ten nearby food places; opening one sends serviceType 1 and the place's uid as poiUid.
		assertEquals(10, food.getAdapter().getCount());
		assertEquals("南长饭庄", ((PoiInfo) food.getAdapter().getItem(0)).name);
		click(food, 0);
		Intent detail = shadowOf(nearby).getNextStartedActivity();
		assertEquals(NearbyServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("serviceType", -1));
		assertEquals("4c416054cb7ef92239102565", detail.getStringExtra("poiUid"));
	}

	@Test
	public void bannerStopsTurningOnceTheScreenIsClosed() throws Exception {
		server = TestSupport.startServer();
		TestSupport.logInDemo(server);
		// Built directly rather than through the home screen, so only this screen's slideshow is
		// running.
		ActivityController<NearByServiceActivity> nearby = Robolectric.buildActivity(NearByServiceActivity.class).setup();
		final ViewPager pager = (ViewPager) nearby.get().findViewById(R.id.vp_banner);
		TestSupport.idleUntil(() -> pager.getAdapter().getCount() == 3);
		// Pausing, stopping and destroying the screen must stop the slideshow.
		nearby.pause().stop().destroy();
		Thread.sleep(4500); // past the slideshow's 4 s turn
		// Idling after the wall-clock sleep runs whatever the slideshow posted meanwhile; a pager
		// still on item 0 shows no turn happened.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void listOfAKindLoadsMoreRefreshesAndOpensAPlace() throws Exception {
		final NearbyListActivity list = openList(openNearby(), 0);
		// Kind 0's list carries the title 酒店.
		assertEquals("酒店", text(list, R.id.tv_title));
		assertEquals(10, rows(list).size());
		ListView lv = (ListView) list.findViewById(R.id.lv_stop_car);

		// the footer's 查看更多 loads page 2 (3 more within 1000 m)
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Page 2 adds 3 places to the 10 already shown: 10 + 3 = 13.
		TestSupport.idleUntil(() -> rows(list).size() == 13);

		// a pull down on the list refreshes it to the first page
		long t = SystemClock.uptimeMillis();
		// DOWN at y 100, MOVE to y 500 and UP there make a 400 px pull; the refresh replaces the
		// list with page 1, so 13 rows drop back to 10.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
		TestSupport.idleUntil(() -> rows(list).size() == 10);

		PoiInfo first = rows(list).get(0);
		click(lv, 1); // row 0 under the pull header
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(NearbyServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail receives the list's kind, 0, and the uid of the first data row.
		assertEquals(0, detail.getIntExtra("serviceType", -1));
		assertEquals(first.uid, detail.getStringExtra("poiUid"));
	}

	@Test
	public void listKeepsTheRadiusNearestFirstAndStopsAtTheEnd() throws Exception {
		// Kind 6 is the last grid position.
		final NearbyListActivity list = openList(openNearby(), 6);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.idleUntil(() -> rows(list).size() == 13);
		// last starts at 0, so the first place only needs a distance of 0 or more. Each later
		// place must be no nearer than the one before it and within 1000 m.
		double last = 0;
		for (PoiInfo place : rows(list)) { // places.txt has 15 of each kind, 13 of them within 1000 m
			double d = DistanceUtil.getDistance(HERE, place.location);
			assertTrue(place.name + " at " + d, d >= last && d <= 1000);
			last = d;
		}
		// past the last page nothing is added and the list stays as it was
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Waits until the footer hint leaves its loading text, meaning the request for a page past
		// the end has finished.
		TestSupport.idleUntil(() -> !"正在加载...".equals(text(list, R.id.xlistview_footer_hint_textview)));
		assertEquals(13, rows(list).size());
	}

	@Test
	public void placeDetailAndItsMap() throws Exception {
		// Position 1 is the first place of kind 0, the one whose details are checked below.
		NearbyListActivity list = openList(openNearby(), 0);
		click((AdapterView<?>) list.findViewById(R.id.lv_stop_car), 1);
		final NearbyServiceDetailActivity detail = follow(list, NearbyServiceDetailActivity.class);
		TestSupport.idleUntil(() -> text(detail, R.id.tv_service_title).length() > 0);
		assertEquals("东长安宾馆", text(detail, R.id.tv_service_title));
		// The price shows a ￥ sign and one decimal place.
		assertEquals("￥494.0", text(detail, R.id.tv_consume));
		assertEquals("快捷酒店", text(detail, R.id.tv_location));
		assertEquals("北京市东长安街8号", text(detail, R.id.tv_service_detail_location));
		assertEquals("010-65605136", text(detail, R.id.tv_call));

		detail.findViewById(R.id.iv_to_service).performClick();
		StoreDetailMapActivity map = follow(detail, StoreDetailMapActivity.class);
		assertEquals("东长安宾馆", text(map, R.id.tv_store_name));
		assertEquals("北京市东长安街8号", text(map, R.id.tv_store_addr));
		// The map screen puts longitude first, then latitude, with two spaces between them.
		assertEquals("经度：116.405084  纬度：39.915141", text(map, R.id.tv_store_lat_lon));
	}

	@Test
	public void detailLayoutFollowsTheKindAndAnUnknownUidShowsNothing() throws Exception {
		NearByServiceActivity nearby = openNearby();
		// per kind: the tip's text (null: hidden), the price shown, the end's text (null: hidden)
		String[][] layouts = { { "特惠:", "y", "起" }, { "人均:", "y", null }, { "人均:", "y", null },
				{ "人均:", "y", null }, { "访问人数:", null, "未知" }, { null, "y", "起" }, { "访问人数:", null, "未知" } };
		// Each pass opens a fresh list from the same nearby screen and takes its first place;
		// follow consumes the starts in order, which keeps the loop in step.
		for (int kind = 0; kind < 7; kind++) {
			NearbyListActivity list = openList(nearby, kind);
			click((AdapterView<?>) list.findViewById(R.id.lv_stop_car), 1);
			final NearbyServiceDetailActivity detail = follow(list, NearbyServiceDetailActivity.class);
			TestSupport.idleUntil(() -> text(detail, R.id.tv_service_title).length() > 0);
			assertEquals(layouts[kind][0], shown(detail, R.id.tv_consume_tip));
			// Only the price's visibility is compared, since its text differs by place; "y" in the
			// table means shown.
			assertEquals(layouts[kind][1] == null, shown(detail, R.id.tv_consume) == null);
			assertEquals(layouts[kind][2], shown(detail, R.id.tv_consume_end));
		}

		// Built by hand with a uid the place search cannot find.
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), NearbyServiceDetailActivity.class)
				.putExtra("serviceType", 1).putExtra("poiUid", "no-such-uid");
		final NearbyServiceDetailActivity detail = Robolectric.buildActivity(NearbyServiceDetailActivity.class, unknown).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// With no place found the title stays empty, and the map button then starts nothing.
		assertEquals("", text(detail, R.id.tv_service_title));
		detail.findViewById(R.id.iv_to_service).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	private static String shown(Activity a, int id) {
		// Any visibility other than VISIBLE, both GONE and INVISIBLE, counts as hidden.
		return a.findViewById(id).getVisibility() == View.VISIBLE ? text(a, id) : null;
	}

	@Test
	public void parkingScreenStartedByIntentShowsItsList() throws Exception {
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), StopCarActivity.class.getName());
		// Resolving the intent through PackageManager checks that StopCarActivity is declared, so
		// it can be started by an intent.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null);
		StopCarActivity stopCar = Robolectric.buildActivity(StopCarActivity.class, intent).setup().get();
		assertEquals("停车", text(stopCar, R.id.tv_title));
		ListView lv = (ListView) stopCar.findViewById(R.id.lv_stop_car);
		// Three places on the parking list, counted inside the header wrapper.
		assertEquals(3, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
	}
}
