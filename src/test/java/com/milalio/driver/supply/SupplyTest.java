/*
 * Drives the driver app's supply screens under Robolectric against an in-process server whose
 * store each test reads or changes directly. Each test follows the same pattern. It clicks a view,
 * takes the intent Robolectric recorded for the next activity and builds that activity by hand,
 * because a started activity is never launched on its own. It then polls with
 * TestSupport.idleUntil until the list, text or toast it expects appears. The private helpers at
 * the bottom read the loads out of a list's adapter, tap rows, fake a pull-to-refresh gesture and
 * work the province/city panel and date picker.
 */
package com.milalio.driver.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.milalio.driver.R;
import com.milalio.driver.TestSupport;
import com.milalio.driver.activity.MainActivity;
import com.milalio.driver.activity.personal.GrabOrderRecordActivity;
import com.milalio.driver.activity.supply.SupplyDetailActivity;
import com.milalio.driver.activity.supply.SupplyFilterActivity;
import com.milalio.driver.activity.supply.SupplyFilterResultActivity;
import com.milalio.driver.activity.supply.SupplyHallActivity;
import com.milalio.driver.application.MyApplication;
import com.milalio.driver.bean.SupplyBean;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.DensityUtil;
import com.milalio.driver.view.XListView;
import com.milalio.stub.StubServer;
import com.milalio.stub.SupplyApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The supply hall, the filter, a load's detail and the grab, with the stand-in server in-process. */
@RunWith(RobolectricTestRunner.class)
public class SupplyTest {

	/**
	 * Created in setUp before every test and stopped in tearDown after it, so each test works
	 * against its own started and logged-in server.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// The server is started before the demo login, since logging in talks to it.
		server = TestSupport.startServer();
		TestSupport.logInDemo(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void hallFillsBothTabsLoadsMoreRefreshesAndOpensALoad() throws Exception {
		// The screens below are opened only once the app has a location fix stored in
		// userLatitude.
		TestSupport.idleUntil(() -> ConstantValues.userLatitude != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.view_menulayout)).getChildAt(1).performClick();
		SupplyHallActivity hall = Robolectric.buildActivity(SupplyHallActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Index 0 of the hall's viewList is the time tab and index 1 is the distance tab, as
		// list() reads them.
		XListView byTime = list(hall, 0);
		TestSupport.idleUntil(() -> ids(byTime).size() == 10);
		assertEquals("124", ids(byTime).get(0));
		hall.findViewById(R.id.rb_distance).performClick();
		XListView byDistance = list(hall, 1);
		TestSupport.idleUntil(() -> ids(byDistance).size() == 10);
		assertEquals("101", ids(byDistance).get(0));
		hall.findViewById(R.id.rb_time).performClick();

		// Clicking the footer asks for the next page; the list must grow from 10 to 20 with the
		// second page appended, so 114 lands at index 10.
		byTime.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.idleUntil(() -> ids(byTime).size() == 20);
		assertEquals("114", ids(byTime).get(10));

		// Load 110 is cloned and the copy gets a new id and a later create time, so a refresh must
		// show it first; adding a clone leaves row 110 itself unchanged.
		JSONObject fresh = (JSONObject) server.store.find("loads", "id", "110").clone();
		fresh.put("id", "125");
		fresh.put("createTime", "2026-12-17 18:00");
		server.store.table("loads").add(fresh);
		// A pull-to-refresh reloads the first page only: the list drops back to 10 rows, with the
		// new 125 on top.
		pull(byTime);
		TestSupport.idleUntil(() -> ids(byTime).size() == 10 && "125".equals(ids(byTime).get(0)));

		// Adapter position 0 is the XListView header, so position 2 is the second load after the
		// refresh: 125 is at 1 and 124 at 2.
		tap(byTime, 2);
		Intent toDetail = shadowOf(hall).getNextStartedActivity();
		assertEquals(SupplyDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		assertEquals("124", toDetail.getStringExtra("shipperId"));
	}

	@Test
	public void distanceTabIsNearestToTheDriverFirstAndLoadMoreStopsAtTheTotal() throws Exception {
		// the location stand-in reports Guangzhou this time
		System.setProperty("baidu.location.latitude", "23.13");
		System.setProperty("baidu.location.longitude", "113.26");
		try {
			// The properties are cleared in finally, even if the wait fails, so later tests read
			// the file's location again.
			TestSupport.idleUntil(() -> "23.13".equals(ConstantValues.userLatitude));
		} finally {
			System.clearProperty("baidu.location.latitude");
			System.clearProperty("baidu.location.longitude");
		}
		SupplyHallActivity hall = Robolectric.buildActivity(SupplyHallActivity.class).setup().get();
		hall.findViewById(R.id.rb_distance).performClick();
		XListView byDistance = list(hall, 1);
		TestSupport.idleUntil(() -> ids(byDistance).size() == 10);
		// The footer's hint view is looked up once and read after each load-more.
		TextView footerHint = (TextView) byDistance.findViewById(R.id.xlistview_footer_hint_textview);
		byDistance.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.idleUntil(() -> ids(byDistance).size() == 20);
		byDistance.findViewById(R.id.xlistview_footer_content).performClick();
		// With 21 matching loads, pages of 10 give 10, then 20, then 21. The third page's single
		// row ends the list and the footer shows the all-loaded text.
		TestSupport.idleUntil(() -> ids(byDistance).size() == 21);
		assertEquals("已经全部加载完毕", footerHint.getText().toString());
		// A further footer click after the total keeps the same hint and adds no rows.
		byDistance.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("已经全部加载完毕", footerHint.getText().toString());

		// 122 starts in Guangzhou; each next load starts no nearer to the driver
		assertEquals("122", ids(byDistance).get(0));
		LatLng driver = new LatLng(23.13, 113.26);
		// Starting from 0, each load's distance from the driver to its start point must be at
		// least the one before. The load id is the assertion message, so a failure names the load
		// out of order.
		double last = 0;
		for (SupplyBean load : loads(byDistance)) {
			double d = DistanceUtil.getDistance(driver,
					new LatLng(Double.parseDouble(load.getStartLat()), Double.parseDouble(load.getStartLng())));
			assertTrue(load.getId(), d >= last);
			last = d;
		}
	}

	@Test
	public void aTabSwitchedWhileLoadingKeepsEachTabsOwnList() throws Exception {
		TestSupport.idleUntil(() -> ConstantValues.userLatitude != null);
		SupplyHallActivity hall;
		// Holding the store's monitor keeps the server from answering until the block ends, so
		// both tabs' first requests are in flight at the same time.
		synchronized (server.store) { // the server answers once both tabs have asked
			hall = Robolectric.buildActivity(SupplyHallActivity.class).setup().get();
			hall.findViewById(R.id.rb_distance).performClick();
		}
		XListView byTime = list(hall, 0);
		XListView byDistance = list(hall, 1);
		TestSupport.idleUntil(() -> ids(byTime).size() == 10 && ids(byDistance).size() == 10);
		assertEquals("124", ids(byTime).get(0));
		assertEquals("101", ids(byDistance).get(0));

		hall.findViewById(R.id.rb_time).performClick();
		// The time tab's load-more is sent and the tab switched before its reply, to check the
		// reply still lands in the time list.
		synchronized (server.store) { // load more, then swipe to the other tab before the answer
			byTime.findViewById(R.id.xlistview_footer_content).performClick();
			hall.findViewById(R.id.rb_distance).performClick();
		}
		TestSupport.idleUntil(() -> ids(byTime).size() == 20);
		assertEquals("114", ids(byTime).get(10));
		// The distance list must stay at its own 10 rows, untouched by the time tab's second page.
		assertEquals(10, ids(byDistance).size());
		assertEquals("101", ids(byDistance).get(0));
	}

	@Test
	public void aFailedLoadMoreSkipsNoPage() throws Exception {
		SupplyHallActivity hall = Robolectric.buildActivity(SupplyHallActivity.class).setup().get();
		XListView byTime = list(hall, 0);
		TestSupport.idleUntil(() -> ids(byTime).size() == 10);
		// the server fails a load-more
		server.on("shipperPublish/getListShipper", call -> {
			throw new IllegalStateException("server down");
		});
		byTime.findViewById(R.id.xlistview_footer_content).performClick();
		// The footer hint showing its idle text again marks the failed request as finished.
		TestSupport.idleUntil(() -> "查看更多".equals(
				((TextView) byTime.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString()));
		// Building a SupplyApi on the server is followed by a load-more that must succeed, so
		// normal answers are served again from here.
		new SupplyApi(server);
		// the next load-more brings the second page under the first
		byTime.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.idleUntil(() -> ids(byTime).size() == 20);
		assertEquals("124", ids(byTime).get(0));
		// 114 at index 10 shows the failed request did not move the page on; the second page
		// follows the first directly.
		assertEquals("114", ids(byTime).get(10));
	}

	@Test
	public void filterByCitiesAndDateListsTheMatchAndOpensIt() throws Exception {
		SupplyHallActivity hall = Robolectric.buildActivity(SupplyHallActivity.class).setup().get();
		hall.findViewById(R.id.tv_ope).performClick();
		SupplyFilterActivity filter = Robolectric.buildActivity(SupplyFilterActivity.class,
				shadowOf(hall).getNextStartedActivity()).setup().get();
		pick(filter, R.id.tv_start_location, "浙江省", "杭州市");
		pick(filter, R.id.tv_end_location, "广东省", "广州市");
		// pickDate takes a calendar month from 1 to 12 and converts it for the picker.
		pickDate(filter, 2026, 12, 22);
		assertEquals("浙江省杭州市", ((TextView) filter.findViewById(R.id.tv_start_location)).getText().toString());
		assertEquals("2026-12-22", ((TextView) filter.findViewById(R.id.tv_start_date)).getText().toString());

		// Only load 107 matches Hangzhou to Guangzhou on that day, and tapping row 0 opens its
		// detail.
		SupplyFilterResultActivity result = results(filter);
		ListView found = (ListView) result.findViewById(R.id.lv_filter_result);
		assertEquals(Arrays.asList("107"), ids(found));
		tap(found, 0);
		Intent toDetail = shadowOf(result).getNextStartedActivity();
		assertEquals(SupplyDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		assertEquals("107", toDetail.getStringExtra("shipperId"));
	}

	@Test
	public void filterMatchesStartEndAndDayOfOpenLoadsOnly() throws Exception {
		SupplyFilterActivity filter = Robolectric.buildActivity(SupplyFilterActivity.class).setup().get();
		// With nothing chosen, the filter button only shows a toast and starts no activity.
		filter.findViewById(R.id.btn_filter).performClick();
		assertEquals("请选择出发地", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(filter).getNextStartedActivity());

		// no date: both open Hangzhou→Guangzhou loads, newest first; 102 is taken, 111 and 113 go elsewhere
		pick(filter, R.id.tv_start_location, "浙江省", "杭州市");
		pick(filter, R.id.tv_end_location, "广东省", "广州市");
		assertEquals(Arrays.asList("109", "107"), ids((ListView) results(filter).findViewById(R.id.lv_filter_result)));

		// the picker's unpadded "2027-1-4" is the day of 123 ("2027-01-04")
		filter = Robolectric.buildActivity(SupplyFilterActivity.class).setup().get();
		pick(filter, R.id.tv_start_location, "山东省", "青岛市");
		pick(filter, R.id.tv_end_location, "河北省", "石家庄市");
		pickDate(filter, 2027, 1, 4);
		assertEquals("2027-1-4", ((TextView) filter.findViewById(R.id.tv_start_date)).getText().toString());
		assertEquals(Arrays.asList("123"), ids((ListView) results(filter).findViewById(R.id.lv_filter_result)));
	}

	@Test
	public void detailShowsTheLoadAndItsTipsAndGrabsWithMyPrice() throws Exception {
		SupplyDetailActivity detail = detail("119");
		// The static screen width is set from this window before the tip dialogs are opened.
		ConstantValues.screen_width = String.valueOf(DensityUtil.getScreenWidth(detail.getWindowManager()));
		assertEquals("陕西省西安市", text(detail, R.id.tv_end_location));
		assertEquals("780.0km", text(detail, R.id.tv_distance));
		assertEquals("2026-12-23", text(detail, R.id.tv_end_date));
		assertEquals("是", text(detail, R.id.tv_is_kepp_price));
		// 1250 + 2 × (780 − 500) + 200 pick-up + 5000 for "50-100万"
		assertEquals("￥7010", text(detail, R.id.tv_trans_price));

		// Each tip icon opens an AlertDialog; its title is read from the dialog's window, and its
		// cancel button must dismiss it.
		detail.findViewById(R.id.iv_keep_price).performClick();
		AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("运输险是车辆档次里车辆价值最高档的千分之五",
				((TextView) tip.getWindow().findViewById(R.id.tv_dialog_title)).getText().toString());
		tip.getWindow().findViewById(R.id.bt_dialog_cancle).performClick();
		assertFalse(tip.isShowing());
		detail.findViewById(R.id.iv_trans_price).performClick();
		tip = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(((TextView) tip.getWindow().findViewById(R.id.tv_dialog_title)).getText().toString()
				.startsWith("运车参考运价计算标准"));
		tip.getWindow().findViewById(R.id.bt_dialog_cancle).performClick();

		// The grabs row count is taken before grabbing, so the new row is expected at exactly that
		// index.
		int grabs = server.store.table("grabs").size();
		// An empty offer is refused with a toast before any request, and no activity is started.
		detail.findViewById(R.id.btn_grab_order).performClick();
		assertEquals("报价不能为空!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());

		((EditText) detail.findViewById(R.id.et_my_offer)).setText("2600");
		detail.findViewById(R.id.btn_grab_order).performClick();
		TestSupport.idleUntil(() -> "抢单成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(GrabOrderRecordActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// A successful grab opens the grab record screen and finishes the detail screen.
		assertTrue(detail.isFinishing());
		List<JSONObject> rows = server.store.table("grabs");
		assertEquals(grabs + 1, rows.size());
		JSONObject grab = rows.get(grabs);
		// The new row must carry the demo driver's id, the load id, zero for the rescue flag and
		// status, and the offered price, in this order.
		assertEquals(Arrays.asList("1", "119", "0", "0", "2600"), Arrays.asList(grab.getString("driverId"),
				grab.getString("pulishId"), grab.getString("isrescue"), grab.getString("status"), grab.getString("preMoney")));
	}

	@Test
	public void aSecondGrabOfTheSameLoadIsRefused() throws Exception {
		// the demo driver's grab 401 is on load 101 already
		SupplyDetailActivity detail = detail("101");
		// A refused second grab must leave the grabs table at its prior size, keep the screen open
		// and start nothing.
		int grabs = server.store.table("grabs").size();
		((EditText) detail.findViewById(R.id.et_my_offer)).setText("3000");
		detail.findViewById(R.id.btn_grab_order).performClick();
		TestSupport.idleUntil(() -> "您已抢过该单，请勿重复抢单".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertFalse(detail.isFinishing());
		assertEquals(grabs, server.store.table("grabs").size());
	}

	private static SupplyDetailActivity detail(String id) throws Exception {
		// The load id travels as the shipperId extra, which the detail screen reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplyDetailActivity.class).putExtra("shipperId", id);
		SupplyDetailActivity detail = Robolectric.buildActivity(SupplyDetailActivity.class, intent).setup().get();
		// A non-empty start location marks the load's data as having arrived and been shown.
		TestSupport.idleUntil(() -> text(detail, R.id.tv_start_location).length() > 0);
		return detail;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static XListView list(SupplyHallActivity hall, int tab) {
		// The tab lists are read from the activity's private viewList field by reflection.
		ArrayList<XListView> lists = ReflectionHelpers.getField(hall, "viewList");
		return lists.get(tab);
	}

	/** The loads a list shows (an XListView's header and footer left out). */
	private static List<SupplyBean> loads(ListView list) {
		List<SupplyBean> loads = new ArrayList<SupplyBean>();
		ListAdapter adapter = list.getAdapter();
		// A null adapter yields an empty list. Rows that are not SupplyBean, such as the XListView
		// header and footer, are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof SupplyBean) {
				loads.add((SupplyBean) adapter.getItem(i));
			}
		}
		return loads;
	}

	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (SupplyBean load : loads(list)) {
			ids.add(load.getId());
		}
		return ids;
	}

	private static void tap(ListView list, int position) {
		// The row view is built through the adapter so performItemClick gets a real view, with the
		// position also used as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A finger pulling the list down far past its header, then letting go. */
	private static void pull(ListView list) {
		// All four events share one down time. The move events go from y 10 to 300 and then 600 at
		// x 100, 50 ms apart, before the finger lifts at 600.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** Opens the province/city panel from a label and taps the province, then the city. */
	private static void pick(SupplyFilterActivity filter, int label, String province, String city) throws Exception {
		MyApplication app = (MyApplication) filter.getApplication();
		// Waits until the app's province list holds the province and the city lists reach its
		// index. The city lists line up with the provinces by index, so the same index picks both
		// the province row and its cities.
		TestSupport.idleUntil(() -> app.proNameList.contains(province)
				&& app.cityNameList.size() > app.proNameList.indexOf(province));
		filter.findViewById(label).performClick();
		// The panel is a fragment tagged choiceSubject. It appears after the label is tapped and
		// must be gone once a city is chosen.
		TestSupport.idleUntil(() -> filter.getFragmentManager().findFragmentByTag("choiceSubject") != null);
		android.view.View panel = filter.getFragmentManager().findFragmentByTag("choiceSubject").getView();
		tap((ListView) panel.findViewById(R.id.lv_select_menu), app.proNameList.indexOf(province));
		ListView cities = (ListView) panel.findViewById(R.id.lv_select_subject);
		tap(cities, app.cityNameList.get(app.proNameList.indexOf(province)).indexOf(city));
		TestSupport.idleUntil(() -> filter.getFragmentManager().findFragmentByTag("choiceSubject") == null);
	}

	private static void pickDate(SupplyFilterActivity filter, int year, int month, int day) throws Exception {
		filter.findViewById(R.id.tv_start_date).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so pickDate(2027, 1, 4) calls updateDate(2027, 0, 4).
		dialog.getDatePicker().updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the dialog to close after the positive button is pressed, so the date label
		// has been set when this returns.
		TestSupport.idleUntil(() -> !dialog.isShowing());
	}

	/** Taps 筛选 and opens the result screen it starts; waits for its list. */
	private static SupplyFilterResultActivity results(SupplyFilterActivity filter) throws Exception {
		// A click that starts nothing would pass a null intent to buildActivity, so callers must
		// have picked both places first.
		filter.findViewById(R.id.btn_filter).performClick();
		SupplyFilterResultActivity result = Robolectric.buildActivity(SupplyFilterResultActivity.class,
				shadowOf(filter).getNextStartedActivity()).setup().get();
		// The result list counts as loaded once its adapter is set.
		TestSupport.idleUntil(() -> ((ListView) result.findViewById(R.id.lv_filter_result)).getAdapter() != null);
		return result;
	}
}
