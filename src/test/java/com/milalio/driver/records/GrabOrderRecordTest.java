/*
 * Tests the grab-record screen opened from the personal center: two ViewPager tabs of XListViews,
 * for unfinished and finished grabs, filled from the StubServer in pages of ten. It also covers
 * pull-to-refresh, the load-more footer and the detail screen each row opens. Helpers find a tab's
 * list, count its data rows behind the header adapter, simulate a pull, and tap a row by order id.
 * count works out from the server store how many rows each tab should show. Each test logs in on a
 * newly started server and stops it afterwards.
 */
package com.milalio.driver.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.milalio.driver.R;
import com.milalio.driver.TestSupport;
import com.milalio.driver.activity.personal.CompGrabOrderReleaseDetailActivity;
import com.milalio.driver.activity.personal.CompGrabOrderRescueDetailActivity;
import com.milalio.driver.activity.personal.GrabOrderRecordActivity;
import com.milalio.driver.activity.personal.NoCompGrabOrderReleaseDetailActivity;
import com.milalio.driver.activity.personal.NoCompGrabOrderReleaseSecondDetailActivity;
import com.milalio.driver.activity.personal.NoCompGrabOrderRescueFirstDetailActivity;
import com.milalio.driver.activity.personal.NoCompGrabOrderRescueSecondDetailActivity;
import com.milalio.driver.activity.personal.PersonalCenterActivity;
import com.milalio.driver.activity.release.GrabOrderSecondActivity;
import com.milalio.driver.bean.GrabListBean;
import com.milalio.driver.view.XListView;
import com.milalio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The grab records, their two tabs and the screen each row opens. */
@RunWith(RobolectricTestRunner.class)
public class GrabOrderRecordTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.logInDemo(server);
	}

	/**
	 * Stops this test's server, because the next setUp starts another one.
	 */
	@After
	public void tearDown() {
		server.stop();
	}

	/** The screen as the personal center's menu opens it (created only: its menu is wired in onCreate). */
	static <T extends Activity> ActivityController<T> openFromPersonalCenter(int menuId, Class<T> cls) {
		// Only created, not resumed, because the menu clicks already work after onCreate.
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).create().get();
		center.findViewById(menuId).performClick();
		Intent intent = shadowOf(center).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The record screen is built from the app's own intent, so its extras are the ones the
		// center set.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Tab index's list (the pager adds its pages in order). */
	static XListView tab(Activity a, int pagerId, int index) {
		// Relies on the pager holding its pages as children in the order they were added.
		return (XListView) ((ViewPager) a.findViewById(pagerId)).getChildAt(index);
	}

	static int rows(XListView list) {
		// Counts through the wrapped adapter, which leaves out the header and footer views that
		// XListView adds; a list without an adapter yet counts 0.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Pulls the list down past its header and lets go. */
	static void pullDown(XListView list) {
		// All events share one timestamp. The pointer goes down at y 5, moves to 105, 205, 305 and
		// 405, then lifts, a 400-pixel pull.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		for (int y = 105; y <= 405; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 405, 0));
	}

	/** The text of the list's header or footer hint. */
	static String hint(XListView list, int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	/** The list's "查看更多" footer. */
	static View footer(XListView list) {
		// The footer sits at the adapter's last position, and its content view is the part that
		// takes the click.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content);
	}

	private static GrabListBean row(XListView list, String orderId) {
		// Adapter positions start at 1 because position 0 is the header, so the last data row is
		// at rows(list) itself.
		for (int p = 1; p <= rows(list); p++) {
			GrabListBean bean = (GrabListBean) list.getAdapter().getItem(p);
			if (orderId.equals(bean.getOrderId())) {
				return bean;
			}
		}
		return null;
	}

	/** Taps the row of this order and returns the intent the screen starts. */
	private static Intent tap(Activity a, XListView list, String orderId) {
		for (int p = 1; p <= rows(list); p++) {
			if (orderId.equals(((GrabListBean) list.getAdapter().getItem(p)).getOrderId())) {
				// Clicks position p with no child view and id p, as the list's item listener would
				// receive it.
				list.performItemClick(null, p, p);
				return shadowOf(a).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row " + orderId);
	}

	/** Opens the started screen and waits until it shows the publish's shipper from the server. */
	private Activity show(Intent intent, Class<? extends Activity> cls, String table, String publishId) throws Exception {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The shipperId extra must be the id of the publish, a load or a rescue, that the grab
		// belongs to.
		assertEquals(publishId, intent.getStringExtra("shipperId"));
		final Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		// The expected name is the shipper username on that publish in the given table.
		final String name = server.store.find(table, "id", publishId).getString("username");
		TestSupport.idleUntil(() -> name.equals(((TextView) a.findViewById(R.id.tv_car_user_name)).getText().toString()));
		return a;
	}

	/**
	 * Counts the demo driver's grabs (driverId "1") that have no carPublish, split by whether
	 * status is "3".
	 */
	private int count(boolean finished) {
		int n = 0;
		for (JSONObject grab : server.store.table("grabs")) {
			if ("1".equals(grab.getString("driverId")) && grab.get("carPublish") == null
					&& finished == "3".equals(grab.getString("status"))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void bothTabsFillRefreshAndLoadMore() throws Exception {
		final GrabOrderRecordActivity a = openFromPersonalCenter(R.id.ll_my_grab_record, GrabOrderRecordActivity.class).get();
		final XListView undone = tab(a, R.id.vp_order, 0);
		final int total = count(false);
		// The seed must have more than ten unfinished grabs, so the first page does not already
		// hold them all.
		assertTrue("seed has a second page", total > 10);
		TestSupport.idleUntil(() -> rows(undone) == 10);
		GrabListBean rescue = row(undone, "411");
		JSONObject publish = server.store.find("rescues", "id", "201");
		// The row's shipper fields come from rescue 201, and isrescue "1" marks it as a rescue
		// grab.
		assertEquals(publish.getString("username"), rescue.getUsername());
		assertEquals(publish.getString("startAddress"), rescue.getStartAddress());
		assertEquals(publish.getString("isgeneration"), rescue.getIsgenereation());
		assertEquals("1", rescue.getIsrescue());

		footer(undone).performClick();
		// After load-more, the list holds every unfinished grab and the footer reports that all
		// are loaded.
		TestSupport.idleUntil(() -> rows(undone) == total);
		assertEquals("已经全部加载完毕",
				((TextView) footer(undone).findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
		pullDown(undone);
		// A refresh reloads only the first page, so the count falls back to ten.
		TestSupport.idleUntil(() -> rows(undone) == 10);

		a.findViewById(R.id.rb_complete).performClick();
		final XListView done = tab(a, R.id.vp_order, 1);
		// The finished tab loads when it is selected and must match the count of status "3" grabs.
		TestSupport.idleUntil(() -> rows(done) == count(true));
		assertEquals(server.store.find("loads", "id", "104").getString("username"), row(done, "404").getUsername());

	}

	/** The refresh and load-more indicators wait for the reply. */
	@Test
	public void indicatorsWaitForTheReply() throws Exception {
		final GrabOrderRecordActivity a = openFromPersonalCenter(R.id.ll_my_grab_record, GrabOrderRecordActivity.class).get();
		final XListView undone = tab(a, R.id.vp_order, 0);
		TestSupport.idleUntil(() -> rows(undone) == 10);
		pullDown(undone);
		// Read right after the gesture, before any idling: the header keeps its refreshing text
		// until the reply comes.
		assertEquals("正在刷新...", hint(undone, R.id.xlistview_header_hint_textview));
		TestSupport.idleUntil(() -> "下拉刷新".equals(hint(undone, R.id.xlistview_header_hint_textview)));

		footer(undone).performClick();
		// Likewise, the footer shows its loading text until the next page arrives.
		assertEquals("正在加载...", hint(undone, R.id.xlistview_footer_hint_textview));
		TestSupport.idleUntil(() -> rows(undone) == count(false));
	}

	/** A reply reaches the tab its request was for, though the user switched tab meanwhile. */
	@Test
	public void aReplyFillsTheTabItWasFor() throws Exception {
		final GrabOrderRecordActivity a = openFromPersonalCenter(R.id.ll_my_grab_record, GrabOrderRecordActivity.class).get();
		final XListView undone = tab(a, R.id.vp_order, 0), done = tab(a, R.id.vp_order, 1);
		TestSupport.idleUntil(() -> rows(undone) == 10);
		// Switching to the finished tab and straight back starts its load, whose reply must still
		// fill the finished list rather than the visible one.
		a.findViewById(R.id.rb_complete).performClick();
		a.findViewById(R.id.rb_no_complete).performClick();
		final int finished = count(true);
		TestSupport.idleUntil(() -> rows(done) == finished);
		// The unfinished list must keep its first page untouched.
		assertEquals(10, rows(undone));
		assertTrue(row(undone, "401") != null);

		server.store.find("grabs", "id", "402").put("status", "3"); // finished meanwhile
		// The unfinished tab refreshes, then the view switches away before the reply. The reply
		// must still drop 402 from the unfinished list and leave the finished count unchanged.
		pullDown(undone);
		a.findViewById(R.id.rb_complete).performClick();
		TestSupport.idleUntil(() -> row(undone, "402") == null);
		assertEquals(finished, rows(done));
		assertTrue(row(done, "404") != null);
	}

	@Test
	public void eachRowOpensTheScreenForItsKindAndStatus() throws Exception {
		GrabOrderRecordActivity a = openFromPersonalCenter(R.id.ll_my_grab_record, GrabOrderRecordActivity.class).get();
		final XListView undone = tab(a, R.id.vp_order, 0);
		TestSupport.idleUntil(() -> rows(undone) == 10);
		// Loads every page first, so each order id tapped below has a row.
		footer(undone).performClick();
		TestSupport.idleUntil(() -> rows(undone) == count(false));

		// status 2 first: its "WaitShipperPay" form must not stick to the rows tapped after it
		Intent intent = tap(a, undone, "403");
		// A status-2 grab starts its detail screen with the "WaitShipperPay" action, which makes
		// the screen show the waiting tip.
		assertEquals("WaitShipperPay", intent.getAction());
		Activity d = show(intent, NoCompGrabOrderReleaseDetailActivity.class, "loads", "103");
		assertEquals("等待货主支付...", ((TextView) d.findViewById(R.id.tv_tip_msg)).getText().toString());
		intent = tap(a, undone, "401");
		// The next release row must start with no action, showing that the earlier action was not
		// reused.
		assertNull(intent.getAction());
		d = show(intent, NoCompGrabOrderReleaseDetailActivity.class, "loads", "101");
		assertFalse("等待货主支付...".equals(((TextView) d.findViewById(R.id.tv_tip_msg)).getText().toString()));
		assertEquals(server.store.find("loads", "id", "101").getString("startAddress"),
				((TextView) d.findViewById(R.id.tv_start_location)).getText().toString());
		assertEquals("3200", ((TextView) d.findViewById(R.id.tv_offer_price)).getText().toString()); // the driver's own offer
		intent = tap(a, undone, "402");
		// An accepted release grab opens the second detail screen and carries its own order id.
		assertEquals("402", intent.getStringExtra("orderId"));
		show(intent, NoCompGrabOrderReleaseSecondDetailActivity.class, "loads", "102");

		intent = tap(a, undone, "413");
		assertEquals("WaitShipperPay", intent.getAction());
		d = show(intent, NoCompGrabOrderRescueFirstDetailActivity.class, "rescues", "203");
		assertEquals("等待货主支付...", ((TextView) d.findViewById(R.id.tv_tip_msg)).getText().toString());
		intent = tap(a, undone, "411");
		assertNull(intent.getAction());
		d = show(intent, NoCompGrabOrderRescueFirstDetailActivity.class, "rescues", "201");
		// The label depends on the rescue's isgeneration: "0" gives one text, any other value the
		// other.
		assertEquals("0".equals(server.store.find("rescues", "id", "201").getString("isgeneration")) ? "本人" : "代叫",
				((TextView) d.findViewById(R.id.tv_rescue_or_release)).getText().toString());
		intent = tap(a, undone, "412");
		// An accepted rescue opens the grab second screen with grabStatus "1".
		assertEquals("1", intent.getStringExtra("grabStatus"));
		show(intent, GrabOrderSecondActivity.class, "rescues", "202");

		a.findViewById(R.id.rb_complete).performClick();
		final XListView done = tab(a, R.id.vp_order, 1);
		TestSupport.idleUntil(() -> rows(done) > 0);
		// Finished loads and finished rescues each open their own completed-detail screen.
		show(tap(a, done, "404"), CompGrabOrderReleaseDetailActivity.class, "loads", "104");
		show(tap(a, done, "414"), CompGrabOrderRescueDetailActivity.class, "rescues", "204");
	}

	@Test
	public void finishingAnAcceptedTransportMovesItToTheFinishedTab() throws Exception {
		ActivityController<GrabOrderRecordActivity> records = openFromPersonalCenter(R.id.ll_my_grab_record,
				GrabOrderRecordActivity.class);
		GrabOrderRecordActivity a = records.get();
		final XListView undone = tab(a, R.id.vp_order, 0);
		TestSupport.idleUntil(() -> rows(undone) > 0);
		Intent intent = tap(a, undone, "402");
		// The records screen is paused while the detail screen is in front, so the later resume
		// reloads its lists.
		records.pause();
		final Activity second = show(intent, NoCompGrabOrderReleaseSecondDetailActivity.class, "loads", "102");
		second.findViewById(R.id.btn_end_trans_car).performClick();
		TestSupport.idleUntil(() -> second.isFinishing());
		assertEquals("订单完成!", ShadowToast.getTextOfLatestToast());
		// Ending the transport sets the grab's status to "3" on the server.
		assertEquals("3", server.store.find("grabs", "id", "402").getString("status"));

		records.resume();
		// rows > 0 keeps the check from passing on a list that is empty during the reload.
		TestSupport.idleUntil(() -> rows(undone) > 0 && row(undone, "402") == null);
		a.findViewById(R.id.rb_complete).performClick();
		final XListView done = tab(a, R.id.vp_order, 1);
		TestSupport.idleUntil(() -> row(done, "402") != null);
	}

	@Test
	public void rescueSecondScreenByIntentFinishesOnlyAnAcceptedRescue() throws Exception {
		// nothing in the app starts this screen: the grab of rescue 201 is still waiting for the shipper
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoCompGrabOrderRescueSecondDetailActivity.class)
				.putExtra("shipperId", "201").putExtra("orderId", "411");
		// Rescue 201's grab still has status "0", so ending it must fail.
		final Activity waiting = show(intent, NoCompGrabOrderRescueSecondDetailActivity.class, "rescues", "201");
		assertEquals(server.store.find("grabs", "id", "411").getString("preMoney"),
				((TextView) waiting.findViewById(R.id.tv_offer_price)).getText().toString());
		// The distance text must be digits followed by "km".
		assertTrue(((TextView) waiting.findViewById(R.id.tv_distance)).getText().toString().matches("\\d+km"));
		assertEquals("10-20万", ((TextView) waiting.findViewById(R.id.tv_car_value)).getText().toString());
		final int toasts = ShadowToast.shownToastCount();
		waiting.findViewById(R.id.btn_end_trans_car).performClick();
		TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
		// Some toast must appear, but not the success text, and the screen must stay open.
		assertFalse("订单完成!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(waiting.isFinishing());
		assertEquals("0", server.store.find("grabs", "id", "411").getString("status"));

		intent = new Intent(RuntimeEnvironment.getApplication(), NoCompGrabOrderRescueSecondDetailActivity.class)
				.putExtra("shipperId", "202").putExtra("orderId", "412");
		// Rescue 202's grab has been accepted, so ending it finishes the screen and sets status
		// "3".
		final Activity accepted = show(intent, NoCompGrabOrderRescueSecondDetailActivity.class, "rescues", "202");
		accepted.findViewById(R.id.btn_end_trans_car).performClick();
		TestSupport.idleUntil(() -> accepted.isFinishing());
		assertEquals("订单完成!", ShadowToast.getTextOfLatestToast());
		assertEquals("3", server.store.find("grabs", "id", "412").getString("status"));
	}
}
