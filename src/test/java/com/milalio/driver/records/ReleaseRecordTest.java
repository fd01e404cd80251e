/*
 * Drives the driver's release-record screens under Robolectric against a stub server seeded with
 * three not-complete publications (301, 302, 303) and two completed ones, 304 among them. setUp
 * logs the demo driver in, opens the records screen from the personal centre and waits until the
 * not-complete tab holds its three rows. Each test then works on that live screen and on the
 * stub's store tables. The helper open returns the intent a tapped record starts, show builds that
 * step and waits for its data, and position finds a record's list index, so tests take record ids
 * through their steps.
 */
package com.milalio.driver.records;

import static com.milalio.driver.records.GrabOrderRecordTest.footer;
import static com.milalio.driver.records.GrabOrderRecordTest.hint;
import static com.milalio.driver.records.GrabOrderRecordTest.openFromPersonalCenter;
import static com.milalio.driver.records.GrabOrderRecordTest.pullDown;
import static com.milalio.driver.records.GrabOrderRecordTest.rows;
import static com.milalio.driver.records.GrabOrderRecordTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.milalio.driver.R;
import com.milalio.driver.TestSupport;
import com.milalio.driver.activity.personal.RecordReleaseRescueFirstActivity;
import com.milalio.driver.activity.personal.RecordReleaseRescueSecondActivity;
import com.milalio.driver.activity.personal.RecordReleaseRescueThirdActivity;
import com.milalio.driver.activity.personal.ReleaseRecordActivity;
import com.milalio.driver.activity.personal.ShipperInoDetailActivity;
import com.milalio.driver.bean.EmptyCarBean;
import com.milalio.driver.bean.ReleaseRecordBean;
import com.milalio.driver.util.StringUtil;
import com.milalio.driver.view.XListView;
import com.milalio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The release records, a publication's shippers, confirm, finish and cancel. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseRecordTest {

	/**
	 * Started fresh in every setUp and stopped in tearDown; tests read and change its store tables
	 * directly, to set up server-side state or to check what a screen wrote.
	 */
	private StubServer server;
	private ActivityController<ReleaseRecordActivity> records;
	private XListView undone;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.logInDemo(server);
		// The controller is kept so that cancelAPublicationNotYetDone can pause and resume this
		// same records screen.
		records = openFromPersonalCenter(R.id.ll_release_record, ReleaseRecordActivity.class);
		undone = tab(records.get(), R.id.vp_release_record, 0);
		// Tests rely on this seeded count and order, e.g. 301 at position 1, so nothing may run
		// before the first page has arrived.
		TestSupport.idleUntil(() -> rows(undone) == 3);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Positions start at 1 because position 0 of the adapter is the list header, so the loop
	 * returns the same index performItemClick expects; -1 means the id is not on the loaded pages.
	 */
	private static int position(XListView list, String id) {
		for (int p = 1; p <= rows(list); p++) {
			if (id.equals(((ReleaseRecordBean) list.getAdapter().getItem(p)).getId())) {
				return p;
			}
		}
		return -1;
	}

	/** The driver publishes n more empty trucks, older than the seed's, that no shipper has asked for. */
	private void publish(int n) {
		// Each row is a bare publication with carUserId 1 and no shipper requests; ids run upward
		// from 350, so publish(10) adds 350 to 359 and lifts the not-complete count from 3 to 13.
		for (int i = 0; i < n; i++) {
			JSONObject publish = new JSONObject();
			publish.put("id", "3" + (50 + i));
			publish.put("carUserId", "1");
			publish.put("startAddress", "天津市天津市");
			publish.put("endAddress", "山东省济南市");
			publish.put("createTime", "2026-11-" + (10 + i) + " 08:00:00");
			server.store.table("carPublishes").add(publish);
		}
	}

	/** Taps a not-complete record; the screen asks the server for it, then opens the step for its status. */
	private Intent open(String id) throws Exception {
		// The tap asks the server before anything starts, so the wait polls getNextStartedActivity
		// on the records activity until the step's intent appears; the intent is only returned,
		// never launched.
		final Activity a = records.get();
		undone.performItemClick(null, position(undone, id), 0);
		final Intent[] next = new Intent[1];
		TestSupport.idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Checks that the intent targets cls before building it, then waits for the view to show the
	 * expected text, which shows the screen's own request has been answered.
	 */
	private static <T extends Activity> T show(Intent intent, Class<T> cls, final int id, final String shown) throws Exception {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		final T a = Robolectric.buildActivity(cls, intent).setup().get();
		TestSupport.idleUntil(() -> shown.equals(text(a, id)));
		return a;
	}

	@Test
	public void bothTabsFillAndEachStatusOpensItsStep() throws Exception {
		assertEquals(1, position(undone, "301"));
		assertEquals("北京市北京市", ((ReleaseRecordBean) undone.getAdapter().getItem(1)).getStartAddress());
		// Switching to the completed tab starts its first load; that tab is page 1 of the
		// ViewPager.
		records.get().findViewById(R.id.rb_complete).performClick();
		final XListView done = tab(records.get(), R.id.vp_release_record, 1);
		TestSupport.idleUntil(() -> rows(done) == 2);
		ReleaseRecordBean complete = (ReleaseRecordBean) done.getAdapter().getItem(1);
		assertEquals("304", complete.getId());
		assertEquals("吴老板", complete.getUsername());
		assertEquals("2700", complete.getCarryMoney());
		// A completed record opens no step, so nothing is started.
		done.performItemClick(null, 1, 0);
		assertNull(shadowOf(records.get()).getNextStartedActivity());
		records.get().findViewById(R.id.rb_not_complete).performClick();

		// Status picks the step: 301, with no shipper chosen, goes to the first step with the
		// whole bean, while 302 and 303 go to the second step with the id and a grabStatus of 1 or
		// 2.
		Intent first = open("301");
		assertEquals(RecordReleaseRescueFirstActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("301", ((ReleaseRecordBean) first.getSerializableExtra("emptyCar")).getId());
		Intent second = open("302");
		assertEquals(RecordReleaseRescueSecondActivity.class.getName(), second.getComponent().getClassName());
		assertEquals("302", second.getStringExtra("emptyCarId"));
		assertEquals("1", second.getStringExtra("grabStatus"));
		Activity a = show(second, RecordReleaseRescueSecondActivity.class, R.id.tv_car_user_name, "赵先生");
		// With grabStatus 1 the finish button shows and the call icon dials the shipper's number.
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_rescue_end).getVisibility());
		click(a, R.id.iv_call);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13911110004", dial.getDataString());

		second = open("303");
		assertEquals("2", second.getStringExtra("grabStatus"));
		a = show(second, RecordReleaseRescueSecondActivity.class, R.id.tv_car_user_name, "周经理");
		// With grabStatus 2, awaiting the shipper's payment, the tip shows and the finish button
		// is gone.
		assertEquals("等待货主支付...", text(a, R.id.tv_tip_msg));
		assertEquals(View.GONE, a.findViewById(R.id.btn_rescue_end).getVisibility());

		// The third step is built without an intent, and only its title is checked.
		a = Robolectric.buildActivity(RecordReleaseRescueThirdActivity.class).setup().get();
		assertEquals("发布记录", text(a, R.id.tv_title));
	}

	/** The indicators wait for the reply; a load-more the server refuses asks for the same page again. */
	@Test
	public void loadMoreWaitsForItsPageAndAsksAgainAfterARefusal() throws Exception {
		// 3 seeded plus 10 published rows: the refresh shows a page of 10, and the load-more below
		// must bring the remaining 3.
		publish(10);
		pullDown(undone);
		// The header must show the refreshing hint at once and only fall back to the idle pull
		// hint once the reply has filled the list.
		assertEquals("正在刷新...", hint(undone, R.id.xlistview_header_hint_textview));
		TestSupport.idleUntil(() -> rows(undone) == 10 && "下拉刷新".equals(hint(undone, R.id.xlistview_header_hint_textview)));

		// Changing the stored token makes the server reject the driver's next request.
		JSONObject driver = server.store.find("drivers", "account", TestSupport.DEMO_PHONE);
		String token = driver.getString("token");
		driver.put("token", "logged-in-elsewhere"); // refused: 登录已失效
		footer(undone).performClick();
		assertEquals("正在加载...", hint(undone, R.id.xlistview_footer_hint_textview));
		// After the refusal the footer returns to its idle hint with the list still at 10 rows.
		TestSupport.idleUntil(() -> "查看更多".equals(hint(undone, R.id.xlistview_footer_hint_textview)));
		driver.put("token", token);
		footer(undone).performClick();
		// Reaching 13 means the retry asked for page two again instead of moving on to page three.
		TestSupport.idleUntil(() -> rows(undone) == 13);
	}

	/** A reply reaches the tab its request was for, though the user switched tab meanwhile. */
	@Test
	public void aReplyFillsTheTabItWasFor() throws Exception {
		// The quick complete/not-complete switch sends the completed tab's request and leaves that
		// tab before the reply comes.
		final XListView done = tab(records.get(), R.id.vp_release_record, 1);
		records.get().findViewById(R.id.rb_complete).performClick();
		records.get().findViewById(R.id.rb_not_complete).performClick();
		// The completed reply must land in the completed tab and leave the not-complete rows and
		// their order as they were.
		TestSupport.idleUntil(() -> rows(done) == 2);
		assertEquals(3, rows(undone));
		assertEquals(1, position(undone, "301"));

		publish(1);
		// This refresh reply arrives after the user has moved to the completed tab, and it must
		// still grow the not-complete list from 3 to 4.
		pullDown(undone);
		records.get().findViewById(R.id.rb_complete).performClick();
		TestSupport.idleUntil(() -> rows(undone) == 4);
		assertEquals(2, rows(done));
		assertTrue(position(done, "304") > 0);
	}

	@Test
	public void confirmAShipperThenFinish() throws Exception {
		RecordReleaseRescueFirstActivity first = show(open("301"), RecordReleaseRescueFirstActivity.class,
				R.id.tv_start_location, "北京市北京市");
		final ListView asks = (ListView) first.findViewById(R.id.lv_emty_car);
		// The requests from shippers for 301 load separately from the header fields, so they get
		// their own wait; the row at index 1 carries order 602.
		TestSupport.idleUntil(() -> asks.getAdapter() != null && asks.getAdapter().getCount() == 2);
		assertEquals("602", ((EmptyCarBean) asks.getAdapter().getItem(1)).getOrderId());

		// The shipper-info link sits inside the row, so the row view is built and its link clicked
		// directly.
		asks.getAdapter().getView(1, null, asks).findViewById(R.id.tv_shipper_info).performClick();
		ShipperInoDetailActivity info = show(shadowOf(first).getNextStartedActivity(), ShipperInoDetailActivity.class,
				R.id.tv_car_user_name, "李老板");
		assertEquals("高低板", text(info, R.id.tv_car_type));
		assertEquals("￥2400", text(info, R.id.tv_offer_price));
		assertEquals(StringUtil.dateToStrLong(new Date(1797057000000L)), text(info, R.id.tv_release_time));

		// Choosing the row confirms that shipper: the first step toasts, finishes and hands 301 on
		// to the second step.
		asks.performItemClick(null, 1, 1);
		TestSupport.idleUntil(() -> first.isFinishing());
		assertEquals("选择成功!", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals("301", next.getStringExtra("emptyCarId"));
		final RecordReleaseRescueSecondActivity second = show(next, RecordReleaseRescueSecondActivity.class,
				R.id.tv_car_user_name, "李老板");
		assertEquals("￥2400", text(second, R.id.tv_offer));
		// The shipper link on the second step passes the chosen request's bean on.
		click(second, R.id.tv_shipper);
		assertEquals("602", ((EmptyCarBean) shadowOf(second).getNextStartedActivity().getSerializableExtra("emptyCarBean"))
				.getOrderId());

		// Finishing moves 301 to the completed tab, whose count goes from 2 to 3.
		click(second, R.id.btn_rescue_end);
		TestSupport.idleUntil(() -> second.isFinishing());
		assertEquals("运单完成!", ShadowToast.getTextOfLatestToast());
		records.get().findViewById(R.id.rb_complete).performClick();
		final XListView done = tab(records.get(), R.id.vp_release_record, 1);
		TestSupport.idleUntil(() -> rows(done) == 3 && position(done, "301") > 0);
	}

	@Test
	public void cancelAPublicationNotYetDone() throws Exception {
		// The records screen stays paused while the steps run; resuming it at the end makes the
		// not-complete tab reload.
		records.pause();
		final RecordReleaseRescueSecondActivity accepted = show(open("302"), RecordReleaseRescueSecondActivity.class,
				R.id.tv_car_user_name, "赵先生");
		click(accepted, R.id.tv_ope);
		TestSupport.idleUntil(() -> accepted.isFinishing());
		assertEquals("订单取消成功!", ShadowToast.getTextOfLatestToast());
		// Cancelling the accepted 302 deletes its grab row, order 604, from the store.
		assertNull(server.store.find("grabs", "orderId", "604"));

		final RecordReleaseRescueSecondActivity awaitingPay = show(open("303"), RecordReleaseRescueSecondActivity.class,
				R.id.tv_car_user_name, "周经理");
		// Counting toasts before the tap lets the wait tell the refusal's toast apart from the
		// earlier cancel toast.
		final int toasts = ShadowToast.shownToastCount();
		click(awaitingPay, R.id.tv_ope);
		TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("运单已完成，不能取消", ShadowToast.getTextOfLatestToast());
		// A publication awaiting payment cannot be cancelled, so its screen stays open.
		assertFalse(awaitingPay.isFinishing());

		final RecordReleaseRescueFirstActivity first = show(open("301"), RecordReleaseRescueFirstActivity.class,
				R.id.tv_start_location, "北京市北京市");
		click(first, R.id.tv_ope);
		TestSupport.idleUntil(() -> first.isFinishing());
		assertEquals("订单取消成功!", ShadowToast.getTextOfLatestToast());

		records.resume();
		// Of 301, 302 and 303, only 303 is left after the two cancellations, and it moves to
		// position 1.
		TestSupport.idleUntil(() -> rows(undone) == 1 && position(undone, "303") == 1);
	}
}
