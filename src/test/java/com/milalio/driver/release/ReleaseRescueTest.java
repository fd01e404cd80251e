/*
 * Exercises the release and rescue screens end to end under Robolectric against a stub server,
 * logged in as the demo driver. It covers publishing an empty truck with its place pickers, date
 * dialog and geocoded price, and the rescue-message list with paging, refresh and restore from a
 * push. It also covers routing a message to the grab step its status calls for, grabbing with a
 * price and finishing, plus the pay, rescue-first and need-depart screens. setUp waits for the
 * application's province and city lists, which the pick helper reads. Helpers poll the main looper
 * until a reply or started intent appears, and they count list rows through the wrapped adapter,
 * so header and footer are left out.
 */
package com.milalio.driver.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.milalio.driver.R;
import com.milalio.driver.TestSupport;
import com.milalio.driver.activity.MainActivity;
import com.milalio.driver.activity.PayActivity;
import com.milalio.driver.activity.depart.NeedDepartActivity;
import com.milalio.driver.activity.depart.SelectFragment;
import com.milalio.driver.activity.personal.CompGrabOrderRescueDetailActivity;
import com.milalio.driver.activity.personal.GrabOrderRecordActivity;
import com.milalio.driver.activity.personal.ReleaseRecordActivity;
import com.milalio.driver.activity.release.GrabOrderFirstActivity;
import com.milalio.driver.activity.release.GrabOrderSecondActivity;
import com.milalio.driver.activity.release.ReleaseEmptyCarActivity;
import com.milalio.driver.activity.release.ReleaseRescueFirstActivity;
import com.milalio.driver.activity.release.RescueOfferMsgActivity;
import com.milalio.driver.adapter.depart.CarTypeAdapter;
import com.milalio.driver.application.MyApplication;
import com.milalio.driver.bean.MsgBean;
import com.milalio.driver.bean.ReleaseRecordBean;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.milalio.driver.view.XListView;
import com.milalio.stub.RescueApi;
import com.milalio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** Release an empty truck; rescue messages, grab and finish; the pay, rescue-first and need-depart screens. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseRescueTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.logInDemo(server);
		ConstantValues.screen_width = "1080"; // as the splash stores it
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Pickers index cityNameList by a province's position in proNameList, so both lists must
		// be filled and of the same length before any test picks a place.
		TestSupport.idleUntil(() -> app.cityNameList.size() == app.proNameList.size() && app.proNameList.size() > 0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Runs every task queued on the main looper, such as a picker's follow-up work after a tap or
	 * the geocoder callbacks.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and checks that exactly one toast, this one, follows. */
	private static void toastOnce(Activity a, int id, String text) {
		int before = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		assertEquals(before + 1, ShadowToast.shownToastCount());
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Polls the looper because a start usually follows a server reply; it returns the started
	 * intent without building its activity.
	 */
	private static Intent next(final Activity a) throws Exception {
		final Intent[] started = new Intent[1];
		TestSupport.idleUntil(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		return started[0];
	}

	/**
	 * The picker is a fragment added under the tag choiceSubject, and its view exists only once
	 * the transaction has run, so the wait checks both.
	 */
	private static SelectFragment picker(final Activity a, int labelId) throws Exception {
		a.findViewById(labelId).performClick();
		final SelectFragment[] f = new SelectFragment[1];
		TestSupport.idleUntil(() -> (f[0] = (SelectFragment) a.getFragmentManager().findFragmentByTag("choiceSubject")) != null
				&& f[0].getView() != null);
		return f[0];
	}

	private static void tap(SelectFragment sf, int listId, int position) {
		((ListView) sf.getView().findViewById(listId)).performItemClick(null, position, position);
		idle();
	}

	/** Picks (province, city) as offered by the app's lists. */
	private static void pick(Activity a, int labelId, String province, String city) throws Exception {
		MyApplication app = (MyApplication) a.getApplication();
		SelectFragment sf = picker(a, labelId);
		// The names must be in the app's lists: the province index p selects the menu row and also
		// the city list cityNameList.get(p), in which the city is then looked up.
		int p = app.proNameList.indexOf(province);
		tap(sf, R.id.lv_select_menu, p);
		tap(sf, R.id.lv_select_subject, app.cityNameList.get(p).indexOf(city));
	}

	@Test
	public void releaseEmptyCar() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Item 2 of the home menu starts the release screen, and the started intent is then built
		// into the activity.
		main.itemClick(null, 2);
		final ReleaseEmptyCarActivity a = Robolectric.buildActivity(ReleaseEmptyCarActivity.class, next(main)).setup().get();
		// Validation runs in order: with no start, the start message shows; once a start is
		// picked, the end message shows.
		toastOnce(a, R.id.btn_release_car, "请选择起点");
		pick(a, R.id.tv_start_location, "浙江省", "杭州市");
		assertEquals("浙江省杭州市", text(a, R.id.tv_start_location));
		toastOnce(a, R.id.btn_release_car, "请选择终点");
		pick(a, R.id.tv_end_location, "江苏省", "苏州市");

		a.findViewById(R.id.tv_end_date).performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		// updateDate takes a zero-based month, while the label shows month + 1 without padding,
		// e.g. month index 0 is shown as 1.
		dlg.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
		assertEquals(date, text(a, R.id.tv_end_date));

		// The release reply toasts success and starts the records screen; that intent is reused
		// below to open it.
		a.findViewById(R.id.btn_release_car).performClick();
		Intent records = next(a);
		assertEquals("空车发布成功!", ShadowToast.getTextOfLatestToast());
		JSONObject added = server.store.find("carPublishes", "startAddress", "浙江省杭州市");
		assertEquals("1", added.getString("carUserId"));
		// The end date is stored as the last second of that day.
		assertEquals(date + " 23:59:59", added.getString("effectiveDate"));
		// Hangzhou–Suzhou is about 121 km: 200 + (121 - 15) * 10
		assertEquals(1261, added.getIntValue("quotedPrice"), 2);

		final ReleaseRecordActivity r = Robolectric.buildActivity(ReleaseRecordActivity.class, records).setup().get();
		final XListView list = (XListView) ((ViewPager) r.findViewById(R.id.vp_release_record)).getChildAt(0);
		// The new publication need not come first, so the loaded page is searched; positions 1 to
		// count - 2 skip the header and the footer.
		TestSupport.idleUntil(() -> {
			for (int p = 1; list.getAdapter() != null && p < list.getAdapter().getCount() - 1; p++) {
				if (added.getString("id").equals(((ReleaseRecordBean) list.getAdapter().getItem(p)).getId())) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void unknownPlaceIsAnErrorAndEveryOfferedPlaceIsKnown() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// a place in the picker lists that the geocoder does not know
		app.proNameList.add("未知省");
		app.cityNameList.add(new ArrayList<>(Arrays.asList("无名市")));
		ReleaseEmptyCarActivity a = Robolectric.buildActivity(ReleaseEmptyCarActivity.class).setup().get();
		pick(a, R.id.tv_start_location, "未知省", "无名市");
		pick(a, R.id.tv_end_location, "江苏省", "苏州市");
		// An unresolvable start is reported when releasing, even with a good end.
		toastOnce(a, R.id.btn_release_car, "起点解析出错，请重选！");
		a = Robolectric.buildActivity(ReleaseEmptyCarActivity.class).setup().get();
		pick(a, R.id.tv_start_location, "上海市", "浦东新区");
		pick(a, R.id.tv_end_location, "未知省", "无名市");
		toastOnce(a, R.id.btn_release_car, "终点解析出错，请重选！");
		// a start that geocoded, then picked again as a place that does not
		a = Robolectric.buildActivity(ReleaseEmptyCarActivity.class).setup().get();
		pick(a, R.id.tv_start_location, "浙江省", "杭州市");
		pick(a, R.id.tv_end_location, "江苏省", "苏州市");
		// Picking the start again as the unknown place must replace the good result from the first
		// pick, so the start error shows again.
		pick(a, R.id.tv_start_location, "未知省", "无名市");
		toastOnce(a, R.id.btn_release_car, "起点解析出错，请重选！");
		app.proNameList.remove(app.proNameList.size() - 1);
		app.cityNameList.remove(app.cityNameList.size() - 1);

		// found[0] counts resolved places and found[1] failures; the listener picks the slot from
		// the result's error code.
		final int[] found = new int[2];
		GeoCoder geo = GeoCoder.newInstance();
		geo.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
				found[result.error == SearchResult.ERRORNO.NO_ERROR ? 0 : 1]++;
			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			}
		});
		int offered = 0;
		// Geocodes every province and city pair the pickers offer; the asserts need all callbacks
		// delivered by the time the looper is idle.
		for (int p = 0; p < app.proNameList.size(); p++) {
			for (String city : app.cityNameList.get(p)) {
				geo.geocode(new GeoCodeOption().city(app.proNameList.get(p)).address(city));
				offered++;
			}
		}
		idle();
		assertEquals(offered, found[0]);
		assertEquals(0, found[1]);
	}

	/** The message list as the home screen's message icon opens it. */
	private static RescueOfferMsgActivity openMessages(boolean loadAll) throws Exception {
		// The icon tags the start with the NotFromTPush action, which sets it apart from a start
		// with no action, as pushRestore below uses.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_msg).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("NotFromTPush", intent.getAction());
		RescueOfferMsgActivity a = Robolectric.buildActivity(RescueOfferMsgActivity.class, intent).setup().get();
		final XListView list = (XListView) a.findViewById(R.id.lv_rescue_offer_msg);
		// The first page holds 10 messages; with loadAll, a footer tap brings the total to 15.
		TestSupport.idleUntil(() -> rows(list) == 10);
		if (loadAll) {
			footer(list).findViewById(R.id.xlistview_footer_content).performClick();
			TestSupport.idleUntil(() -> rows(list) == 15);
		}
		return a;
	}

	/**
	 * Counts only data rows: XListView wraps its adapter in a HeaderViewListAdapter, so the
	 * wrapped count leaves out the header and footer.
	 */
	private static int rows(XListView list) {
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View footer(XListView list) {
		// The footer is the adapter's last position; getView returns its live view for clicks and
		// for reading its hint.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Taps the first message about this rescue that is (or is not) a grab acceptance; the intent it starts. */
	private static Intent tapMessage(Activity a, String shipperId, boolean acceptance) throws Exception {
		XListView list = (XListView) a.findViewById(R.id.lv_rescue_offer_msg);
		for (int p = 1; p <= rows(list); p++) {
			MsgBean msg = (MsgBean) list.getAdapter().getItem(p);
			// Acceptance messages are told apart by their text, and the acceptance flag picks
			// which kind is tapped.
			if (shipperId.equals(msg.getShipperId()) && acceptance == msg.getContent().contains("接受了你的抢单")) {
				list.performItemClick(null, p, p);
				// An acceptance message may start nothing, so the looper is drained just once and
				// the result can be null, instead of polling for an intent that never comes.
				if (acceptance) {
					idle();
					return shadowOf(a).getNextStartedActivity();
				}
				return next(a);
			}
		}
		// Reached when the shipper has no matching message on the loaded pages.
		throw new AssertionError("no message about " + shipperId);
	}

	@Test
	public void rescueMessagesPageAndRestoreFromPush() throws Exception {
		RescueOfferMsgActivity a = openMessages(true);
		final XListView list = (XListView) a.findViewById(R.id.lv_rescue_offer_msg);
		// At 15 rows the footer shows the all-loaded hint.
		assertEquals("已经全部加载完毕", ((TextView) footer(list).findViewById(R.id.xlistview_footer_hint_textview)).getText());
		assertEquals("210", ((MsgBean) list.getAdapter().getItem(1)).getShipperId());
		// A down at y 5, a move to y 405 and an up drag the header 400 pixels; the refresh reloads
		// the first page, taking the list back from 15 rows to 10.
		long t = SystemClock.uptimeMillis(); // pull the list down and let go
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 405, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 405, 0));
		TestSupport.idleUntil(() -> rows(list) == 10);
		// Tapping 202's acceptance message starts no activity.
		assertNull(tapMessage(a, "202", true));

		// a push opens it without the action: the header comes back from the stored log-in
		SharedPreferenceUtil.save(a, "token", ConstantValues.token);
		// A start with no action makes the screen rebuild the request header from the saved token
		// and phone; clearing ConstantValues.header first proves it was rebuilt.
		SharedPreferenceUtil.save(a, "telephone", ConstantValues.account);
		ConstantValues.header = null;
		RescueOfferMsgActivity push = Robolectric.buildActivity(RescueOfferMsgActivity.class).setup().get();
		assertEquals(ConstantValues.token, ConstantValues.header.getToken());
		final XListView pushList = (XListView) push.findViewById(R.id.lv_rescue_offer_msg);
		TestSupport.idleUntil(() -> rows(pushList) == 10);
		// Back from a list opened this way goes to the home screen and closes the list.
		push.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
		assertTrue(push.isFinishing());
	}

	@Test
	public void eleventhMessageLoadsOnTheSecondPage() throws Exception {
		// Deletes from the end until 11 messages remain: ten fill the first page and one is left
		// for the second.
		for (int i = server.store.table("messages").size() - 1; server.store.table("messages").size() > 11; i--) {
			server.store.table("messages").remove(i);
		}
		final XListView list = (XListView) openMessages(false).findViewById(R.id.lv_rescue_offer_msg);
		TextView hint = (TextView) footer(list).findViewById(R.id.xlistview_footer_hint_textview);
		// With one message still on the server, the footer must not claim that everything is
		// loaded.
		assertFalse("已经全部加载完毕".equals(hint.getText().toString()));
		footer(list).findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.idleUntil(() -> rows(list) == 11);
		assertEquals("已经全部加载完毕", hint.getText().toString());
	}

	@Test
	public void aFailedLoadMoreOfMessagesSkipsNoPage() throws Exception {
		final XListView list = (XListView) openMessages(false).findViewById(R.id.lv_rescue_offer_msg);
		// the server fails a load-more
		server.on("information/getListInformation", call -> {
			throw new IllegalStateException("server down");
		});
		footer(list).findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.idleUntil(() -> "查看更多".equals(
				((TextView) footer(list).findViewById(R.id.xlistview_footer_hint_textview)).getText().toString()));
		// The retry runs only after RescueApi has been built on the server again; 15 rows with 210
		// still on top show page two was appended under page one, with no page skipped and the
		// list not replaced.
		new RescueApi(server);
		// the next load-more brings the second page under the first
		footer(list).findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.idleUntil(() -> rows(list) == 15);
		assertEquals("210", ((MsgBean) list.getAdapter().getItem(1)).getShipperId());
	}

	@Test
	public void messageRoutesByGrabStatus() throws Exception {
		// Each route is a shipper id, the expected screen and the expected grabStatus extra, null
		// when none is sent: no grab opens the grab form, statuses 0 to 2 open the second grab
		// step, and 204 opens the completed-rescue detail.
		String[][] routes = { { "205", GrabOrderFirstActivity.class.getName(), null },
				{ "201", GrabOrderSecondActivity.class.getName(), "0" }, { "202", GrabOrderSecondActivity.class.getName(), "1" },
				{ "203", GrabOrderSecondActivity.class.getName(), "2" },
				{ "204", CompGrabOrderRescueDetailActivity.class.getName(), null } };
		for (String[] route : routes) {
			// Only 204's message needs the second page loaded before it can be tapped.
			RescueOfferMsgActivity a = openMessages("204".equals(route[0]));
			Intent intent = tapMessage(a, route[0], false);
			assertEquals(route[1], intent.getComponent().getClassName());
			assertEquals(route[0], intent.getStringExtra("shipperId"));
			assertEquals(route[2], intent.getStringExtra("grabStatus"));
			// Every route closes the message screen.
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void grabRescueWithPrice() throws Exception {
		final GrabOrderFirstActivity a = Robolectric.buildActivity(GrabOrderFirstActivity.class,
				tapMessage(openMessages(false), "209", false)).setup().get();
		TestSupport.idleUntil(() -> "孙先生".equals(text(a, R.id.tv_car_user_name)));
		assertEquals("浙江省金华市婺城区", text(a, R.id.tv_start_location));
		// The distance label is parsed back for the price check, e.g. 35.5 km gives 200 + 15.5 *
		// 10 = 355, shown as ￥355, with the int cast dropping any fraction.
		String km = text(a, R.id.tv_distance).replace("km", "");
		// as the tip says: the fixed 200 covers 20 km, then 10 per km
		assertEquals("￥" + (int) (200 + (Double.parseDouble(km) - 20) * 10), text(a, R.id.tv_price));

		a.findViewById(R.id.iv_tip).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		// The tip icon opens a dialog about the distance charge, and its cancel button dismisses
		// it.
		assertTrue(((TextView) tip.findViewById(R.id.tv_dialog_title)).getText().toString().startsWith("救援距离"));
		tip.findViewById(R.id.bt_dialog_cancle).performClick();
		assertFalse(tip.isShowing());

		// An empty offer field is rejected with exactly one toast.
		toastOnce(a, R.id.btn_drag_car, "报价不能为空!");
		((EditText) a.findViewById(R.id.et_my_price)).setText("450");
		a.findViewById(R.id.btn_drag_car).performClick();
		// A grab priced at 450 opens the grab records and toasts success.
		assertEquals(GrabOrderRecordActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals("抢单成功!", ShadowToast.getTextOfLatestToast());
		// the rescue is now this driver's grab, waiting for the shipper
		Intent second = tapMessage(openMessages(false), "209", false);
		// Rescue 209 now routes to the second step with grabStatus 0.
		assertEquals(GrabOrderSecondActivity.class.getName(), second.getComponent().getClassName());
		assertEquals("0", second.getStringExtra("grabStatus"));
	}

	@Test
	public void finishAcceptedRescue() throws Exception {
		final GrabOrderSecondActivity a = Robolectric.buildActivity(GrabOrderSecondActivity.class,
				tapMessage(openMessages(false), "202", false)).setup().get();
		TestSupport.idleUntil(() -> "李女士".equals(text(a, R.id.tv_car_user_name)));
		// With status 1, accepted, the waiting tip is hidden and the price and dial icon are
		// shown.
		assertEquals("800", text(a, R.id.tv_price));
		assertEquals(View.GONE, a.findViewById(R.id.tv_wait_resure).getVisibility());
		a.findViewById(R.id.iv_call).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000202", dial.getDataString());

		a.findViewById(R.id.btn_rescue_end).performClick();
		TestSupport.idleUntil(a::isFinishing);
		assertEquals("救援完成!", ShadowToast.getTextOfLatestToast());
		// Finishing sets the grab for order 412 to status 3 in the store.
		assertEquals("3", server.store.find("grabs", "orderId", "412").getString("status"));
	}

	@Test
	public void rescueNotAcceptedOrDoneCannotBeFinished() throws Exception {
		// the screen by the status it is given: waiting for the shipper, awaiting payment
		GrabOrderSecondActivity waiting = second("201", "0");
		// With status 0 the waiting tip shows and the finish button is hidden.
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.tv_wait_resure).getVisibility());
		assertEquals(View.GONE, waiting.findViewById(R.id.btn_rescue_end).getVisibility());
		assertEquals("等待货主支付...", text(second("203", "2"), R.id.tv_wait_resure));
		// a screen left open with an old status: the server refuses and the screen stays
		String[][] refused = { { "201", "货主尚未接受抢单，不能完成", "0" }, { "204", "订单已完成", "3" } };
		for (String[] r : refused) {
			// Each refused case opens with status 1 so that the finish button shows, while the
			// store holds the real status: 201 is not yet accepted (0) and 204 is already done
			// (3).
			final GrabOrderSecondActivity a = second(r[0], "1");
			a.findViewById(R.id.btn_rescue_end).performClick();
			TestSupport.idleUntil(() -> r[1].equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(a.isFinishing());
			// The refusal leaves the stored grab status as it was.
			assertEquals(r[2], server.store.find("grabs", "pulishId", r[0]).getString("status"));
		}
	}

	/**
	 * Builds the second grab step straight from extras, then waits until it shows the rescue's
	 * username from the store, which means its detail request has been answered.
	 */
	private GrabOrderSecondActivity second(String shipperId, String grabStatus) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrabOrderSecondActivity.class);
		intent.putExtra("shipperId", shipperId);
		intent.putExtra("grabStatus", grabStatus);
		final GrabOrderSecondActivity a = Robolectric.buildActivity(GrabOrderSecondActivity.class, intent).setup().get();
		final String name = server.store.find("rescues", "id", shipperId).getString("username");
		TestSupport.idleUntil(() -> name.equals(text(a, R.id.tv_car_user_name)));
		return a;
	}

	@Test
	public void payScreenSwitchesTypeAndPays() {
		PayActivity a = Robolectric.buildActivity(PayActivity.class).setup().get();
		CheckBox wx = (CheckBox) a.findViewById(R.id.cbox_wx_pay);
		CheckBox ali = (CheckBox) a.findViewById(R.id.cbox_ali_pay);
		// The wx box starts checked; tapping either row checks its own box and unchecks the other.
		assertTrue(wx.isChecked() && !ali.isChecked());
		a.findViewById(R.id.ll_ali_pay).performClick();
		assertTrue(!wx.isChecked() && ali.isChecked());
		a.findViewById(R.id.ll_wx_pay).performClick();
		assertTrue(wx.isChecked() && !ali.isChecked());
		// Pay now leads to the second grab step.
		a.findViewById(R.id.btn_pay_now).performClick();
		assertEquals(GrabOrderSecondActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rescueFirstListOpensGrab() {
		ReleaseRescueFirstActivity a = Robolectric.buildActivity(ReleaseRescueFirstActivity.class).setup().get();
		assertEquals("取消订单", text(a, R.id.tv_ope));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_ope).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.lv_emty_car);
		// The rescue-first screen has 4 rows right after setup; tapping row 2 opens the grab form.
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(null, 2, 2);
		assertEquals(GrabOrderFirstActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void needDepartPicksPlacesAndCarType() throws Exception {
		NeedDepartActivity a = Robolectric.buildActivity(NeedDepartActivity.class).setup().get();
		SelectFragment sf = picker(a, R.id.tv_start_location);
		ListView menu = (ListView) sf.getView().findViewById(R.id.lv_select_menu);
		// The menu has 7 entries; the province at index 2 offers 4 cities, and picking index 1
		// writes that city into the label and removes the picker fragment.
		assertEquals(7, menu.getAdapter().getCount());
		tap(sf, R.id.lv_select_menu, 2);
		assertEquals(4, sf.getSubjectList().size());
		String city = sf.getSubjectList().get(1);
		tap(sf, R.id.lv_select_subject, 1);
		assertEquals(city, text(a, R.id.tv_start_location));
		assertNull(a.getFragmentManager().findFragmentByTag("choiceSubject"));

		a.findViewById(R.id.tv_car_type).performClick();
		// The car-type list is a popup window; choosing index 2 sets the label, closes the popup
		// and records 2 as the adapter's checked id.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView types = (ListView) pop.getContentView().findViewById(R.id.lv_car_type);
		assertEquals(4, types.getAdapter().getCount());
		types.performItemClick(null, 2, 2);
		assertEquals("SUV车型", text(a, R.id.tv_car_type));
		assertFalse(pop.isShowing());
		assertEquals(2, ((CarTypeAdapter) types.getAdapter()).getCheckId());
	}
}
