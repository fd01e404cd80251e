/*
 * Covers the personal account screens with Robolectric against an in-process StubServer whose
 * tables the tests read and change directly. The screens are the balance and paged income records,
 * withdrawal through the type screen to an Ali account or a bank card, card binding, and the
 * points screen. logIn runs before each test: it starts the server, logs in the demo driver and
 * caches that driver's money under accountBalance. Screens are reached through follow, which waits
 * for the next activity started anywhere in the application and builds it from that intent. The
 * driver record returned by the log-in reflects the app's changes, so tests read balances and
 * bound accounts from it.
 */
package com.milalio.driver.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.milalio.driver.R;
import com.milalio.driver.TestSupport;
import com.milalio.driver.activity.personal.AccountDetailActivity;
import com.milalio.driver.activity.personal.AddCardActivity;
import com.milalio.driver.activity.personal.AliWithdrawalsActivity;
import com.milalio.driver.activity.personal.MineAccountActivity;
import com.milalio.driver.activity.personal.MineCardActivity;
import com.milalio.driver.activity.personal.MineEmptyCardActivity;
import com.milalio.driver.activity.personal.MineIntegralActivity;
import com.milalio.driver.activity.personal.WithdrawalsTypeActivity;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.milalio.driver.view.XListView;
import com.milalio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My account: balance, records, withdrawals to Alipay and to a card, cards; and my points. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private StubServer server;
	/**
	 * The demo driver's record from the server; tests set state on it and read back what the app
	 * changed, such as money and alipayAccount.
	 */
	private JSONObject driver;
	/**
	 * The application context, used for the preference cache the screens read and write.
	 */
	private Context app;

	@Before
	public void logIn() throws Exception {
		server = TestSupport.startServer();
		// Each test gets a new server, so money and tables start from the demo values every time.
		driver = TestSupport.logInDemo(server);
		app = RuntimeEnvironment.getApplication();
		// the cached balance a log-in leaves; the withdrawal screens send it
		SharedPreferenceUtil.save(app, "accountBalance", driver.getString("money"));
	}

	@Test
	public void balanceAndRecordsWithRefreshAndLoadMore() throws Exception {
		final MineAccountActivity account = Robolectric.buildActivity(MineAccountActivity.class).setup().get();
		// 1280.00 is the demo driver's money. Income and withdrawn total agree with it: 1880.00 −
		// 600.00 = 1280.00.
		TestSupport.idleUntil(() -> "￥1280.00".equals(text(account, R.id.tv_account_balance)));
		assertEquals("1880.00", text(account, R.id.tv_income));
		assertEquals("600.00", text(account, R.id.tv_get_money));

		account.findViewById(R.id.ll_look_detail).performClick();
		AccountDetailActivity detail = follow(AccountDetailActivity.class);
		final XListView list = (XListView) detail.findViewById(R.id.lv_account_income);
		// A full first page is 10 records.
		TestSupport.idleUntil(() -> rows(list) == 10);
		// Amounts carry a sign, + for income and - for an expense, and an expense's type label
		// reads 支出.
		assertEquals("+100.00", rowText(list, 0, R.id.tv_amount));
		assertEquals("2025-03-28 18:00:00", rowText(list, 0, R.id.tv_time));
		assertEquals("-150.00", rowText(list, 1, R.id.tv_amount));
		assertEquals("支出", rowText(list, 1, R.id.tv_income_type));

		final View more = list.findViewById(R.id.xlistview_footer_content);
		// A full first page leaves the footer visible, so more can be asked for.
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// Page 2 holds 2 records, so the list grows to 12 and its last row is +300.00.
		TestSupport.idleUntil(() -> rows(list) == 12);
		assertEquals("+300.00", rowText(list, 11, R.id.tv_amount));
		// A click past the last page adds nothing and hides the footer.
		more.performClick();
		TestSupport.idleUntil(() -> more.getVisibility() == View.GONE);
		assertEquals(12, rows(list));

		// The pull reloads page 1 and replaces the list, dropping 12 rows back to 10.
		pullDown(list);
		TestSupport.idleUntil(() -> rows(list) == 10);
		assertEquals("+100.00", rowText(list, 0, R.id.tv_amount));
		// a full first page again: the rest can be loaded again
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		TestSupport.idleUntil(() -> rows(list) == 12);
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
		final XListView list = (XListView) Robolectric.buildActivity(AccountDetailActivity.class).setup().get()
				.findViewById(R.id.lv_account_income);
		TestSupport.idleUntil(() -> rows(list) == 10);
		final View more = list.findViewById(R.id.xlistview_footer_content);
		final TextView hint = (TextView) list.findViewById(R.id.xlistview_footer_hint_textview);
		// SERVER_URL is a static field that every request reads, so it is put back before the
		// retry or every later request would fail too.
		ConstantValues.SERVER_URL = server.url() + "-down"; // the server can't be reached for a moment
		more.performClick();
		// After the failure the footer returns to its idle hint without adding rows.
		TestSupport.idleUntil(() -> "查看更多".equals(hint.getText().toString()));
		ConstantValues.SERVER_URL = server.url();
		more.performClick();
		// The retry asks for page 2 again, the page that failed, not page 3: 10 + 2 = 12, ending
		// with that page's +300.00.
		TestSupport.idleUntil(() -> rows(list) == 12);
		assertEquals("+300.00", rowText(list, 11, R.id.tv_amount));
	}

	@Test
	public void withdrawToAlipayAfterUnbindingTheOldAccount() throws Exception {
		// bound earlier; a profile load has cached it
		driver.put("alipayAccount", "old@example.com");
		// The same account is cached, as a profile load would leave it, so the screen starts in
		// its bound state.
		SharedPreferenceUtil.save(app, "alipayAccount", "old@example.com");
		AliWithdrawalsActivity ali = openWithdrawal(true, AliWithdrawalsActivity.class);
		final EditText number = (EditText) ali.findViewById(R.id.et_ali_num);
		// With an account bound, the operation label reads 解绑 and the number field is locked.
		assertEquals("解绑", text(ali, R.id.tv_ope));
		assertEquals("old@example.com", number.getText().toString());
		assertFalse(number.isEnabled());

		ali.findViewById(R.id.tv_ope).performClick();
		toast("支付宝解绑成功!");
		// Unbinding clears the account both on the server record and in the local cache.
		assertEquals("", driver.getString("alipayAccount"));
		assertEquals("", SharedPreferenceUtil.get(app, "alipayAccount", "?"));
		assertTrue(number.isEnabled());
		assertEquals("", number.getText().toString()); // a withdrawal now does not bind the old one again

		// An empty number is refused with a toast before any withdrawal happens.
		number.setText("");
		ali.findViewById(R.id.btn_resure_withdrawals).performClick();
		toast("支付宝账户不能为空!");
		number.setText("new@example.com");
		ali.findViewById(R.id.btn_resure_withdrawals).performClick();
		toast("提现成功!");
		// Success finishes the screen, binds the typed account and takes the whole balance:
		// 1280.00 − 1280.00 = 0.00.
		assertTrue(ali.isFinishing());
		assertEquals("new@example.com", driver.getString("alipayAccount"));
		assertEquals("0.00", driver.getString("money"));

		final MineAccountActivity account = Robolectric.buildActivity(MineAccountActivity.class).setup().get();
		TestSupport.idleUntil(() -> "￥0.00".equals(text(account, R.id.tv_account_balance)));
		// With 0.00 left the balance entry only warns. The application's shadow is checked, so a
		// start from any activity would be caught.
		account.findViewById(R.id.ll_balance_propose).performClick();
		assertEquals("账户余额不足!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void addCardsWhenThereIsNoneThenWithdrawToTheChosenOne() throws Exception {
		// The card route returns nothing; the server's answer about the driver's cards decides the
		// next screen, here the empty-card one.
		openWithdrawal(false, null);
		MineEmptyCardActivity empty = follow(MineEmptyCardActivity.class);
		empty.findViewById(R.id.iv_ope).performClick();
		AddCardActivity add = follow(AddCardActivity.class);
		View bind = add.findViewById(R.id.btn_resure_binding);
		// Fields are checked in order: name, bank, card number. Each click with one more field
		// filled gets the next message, and the cards table stays empty until all three are set.
		bind.performClick();
		assertEquals("姓名不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_real_name)).setText("张三");
		bind.performClick();
		assertEquals("银行名称不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_bank_name)).setText("工商银行");
		bind.performClick();
		assertEquals("卡号不能为空!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.store.table("cards").size());
		((EditText) add.findViewById(R.id.et_card_num)).setText("6222020200001111");
		bind.performClick();
		toast("银行卡绑定成功!");

		// Binding opens the card list, which waits for the server's single card.
		MineCardActivity cards = follow(MineCardActivity.class);
		final ListView list = (ListView) cards.findViewById(R.id.lv_card);
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		cards.findViewById(R.id.iv_ope).performClick();
		add = follow(AddCardActivity.class);
		((EditText) add.findViewById(R.id.et_real_name)).setText("张三");
		((EditText) add.findViewById(R.id.et_bank_name)).setText("建设银行");
		((EditText) add.findViewById(R.id.et_card_num)).setText("6217000000002222");
		add.findViewById(R.id.btn_resure_binding).performClick();
		toast("银行卡绑定成功!");

		cards = follow(MineCardActivity.class);
		final ListView bothCards = (ListView) cards.findViewById(R.id.lv_card);
		TestSupport.idleUntil(() -> bothCards.getAdapter() != null && bothCards.getAdapter().getCount() == 2);
		assertEquals("建设银行", rowText(bothCards, 1, R.id.tv_bank_name));
		assertEquals("6217000000002222", rowText(bothCards, 1, R.id.tv_card_num));
		// The first card starts checked; clicking row 1 moves the check away from it.
		assertTrue(checked(bothCards, 0));
		shadowOf(bothCards).performItemClick(1);
		assertFalse(checked(bothCards, 0));
		assertTrue(checked(bothCards, 1));
		// Withdraws the whole cached balance to the checked card, the second one.
		cards.findViewById(R.id.btn_resure_card).performClick();
		toast("提现成功!");
		assertEquals("0.00", driver.getString("money"));
		// The newest income record holds the withdrawal: 1280.00, with the second card's id as its
		// target.
		List<JSONObject> records = server.store.table("incomes");
		JSONObject last = records.get(records.size() - 1);
		assertEquals("1280.00", last.getString("money"));
		assertEquals(server.store.table("cards").get(1).getString("id"), last.getString("target"));
	}

	/** A stale cached balance: more than the real one is refused, less is taken off it. */
	@Test
	public void withdrawalIsCheckedAgainstTheRealBalanceAndTakenOffIt() throws Exception {
		// A card put straight into the server's cards table, so the list shows one without going
		// through binding.
		JSONObject card = new JSONObject();
		card.put("id", "701");
		card.put("driverId", "1");
		card.put("realName", "张三");
		card.put("bankName", "工商银行");
		card.put("bankAccount", "6222020200001111");
		server.store.table("cards").add(card);
		MineCardActivity cards = Robolectric.buildActivity(MineCardActivity.class).setup().get();
		final ListView list = (ListView) cards.findViewById(R.id.lv_card);
		TestSupport.idleUntil(() -> list.getAdapter() != null);

		// A cached 1500.00 exceeds the server's 1280.00; the server refuses, names the real
		// amount, and the record keeps its money.
		SharedPreferenceUtil.save(app, "accountBalance", "1500.00");
		cards.findViewById(R.id.btn_resure_card).performClick();
		toast("账户余额不足，可提现金额为1280.00元");
		assertEquals("1280.00", driver.getString("money"));
		assertFalse(cards.isFinishing());

		// 1000.00 fits within the real balance and is taken off it: 1280.00 − 1000.00 = 280.00.
		SharedPreferenceUtil.save(app, "accountBalance", "1000.00");
		cards.findViewById(R.id.btn_resure_card).performClick();
		toast("提现成功!");
		assertEquals("280.00", driver.getString("money"));

		final MineAccountActivity account = Robolectric.buildActivity(MineAccountActivity.class).setup().get();
		TestSupport.idleUntil(() -> "￥280.00".equals(text(account, R.id.tv_account_balance)));
		// The withdrawn total grows by the same amount, 600.00 + 1000.00 = 1600.00, and the new
		// -1000.00 record comes first.
		assertEquals("1600.00", text(account, R.id.tv_get_money));
		account.findViewById(R.id.ll_look_detail).performClick();
		final XListView records = (XListView) follow(AccountDetailActivity.class).findViewById(R.id.lv_account_income);
		TestSupport.idleUntil(() -> rows(records) == 10);
		assertEquals("-1000.00", rowText(records, 0, R.id.tv_amount));
		assertEquals("支出", rowText(records, 0, R.id.tv_income_type));
	}

	@Test
	public void pointsAndAvatarFromTheServerAndTheRules() throws Exception {
		// The points screen reads this static width; userId is cleared so the assertion below
		// shows the screen set it from the server.
		ConstantValues.screen_width = "480"; // as the splash leaves it
		ConstantValues.userId = null;
		final MineIntegralActivity points = Robolectric.buildActivity(MineIntegralActivity.class).setup().get();
		// 320 points. The same response also fills userId and caches the avatar URL, balance and
		// nickname, all checked below.
		TestSupport.idleUntil(() -> "320".equals(text(points, R.id.tv_my_integral)));
		assertEquals("1", ConstantValues.userId);
		assertEquals(server.url() + "/images/avatar_demo.png", SharedPreferenceUtil.get(app, "userHeadImg", ""));
		assertEquals("1280.00", SharedPreferenceUtil.get(app, "accountBalance", ""));
		assertEquals("张师傅", SharedPreferenceUtil.get(app, "nickName", ""));
		final ImageView avatar = (ImageView) points.findViewById(R.id.iv_user_header);
		// The avatar counts as loaded once it is a bitmap not created from R.drawable.icon.
		TestSupport.idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.icon);

		points.findViewById(R.id.tv_ope).performClick();
		Dialog rules = ShadowDialog.getLatestDialog();
		// The rules dialog opens with a title that starts with the ways points are earned.
		assertTrue(rules.isShowing());
		assertTrue(((TextView) rules.findViewById(R.id.tv_dialog_title)).getText().toString().startsWith("积分获得方式"));
		rules.findViewById(R.id.bt_dialog_cancle).performClick();
		assertFalse(rules.isShowing());
	}

	/** From my account through the withdrawal type screen; Alipay opens cls, the card route asks the server. */
	private <T extends Activity> T openWithdrawal(boolean alipay, Class<T> cls) throws Exception {
		// Waits until the real balance is on screen before clicking, so the type screen receives
		// 1280.00.
		final MineAccountActivity account = Robolectric.buildActivity(MineAccountActivity.class).setup().get();
		TestSupport.idleUntil(() -> "￥1280.00".equals(text(account, R.id.tv_account_balance)));
		account.findViewById(R.id.ll_balance_propose).performClick();
		WithdrawalsTypeActivity type = follow(WithdrawalsTypeActivity.class);
		assertEquals("1280.00", text(type, R.id.tv_pay_money));
		type.findViewById(alipay ? R.id.ll_ali_pay : R.id.ll_card).performClick();
		type.findViewById(R.id.btn_pay_now).performClick();
		// The card route returns null; the caller follows whatever screen the server's card lookup
		// leads to.
		return alipay ? follow(cls) : null;
	}

	private <T extends Activity> T follow(Class<T> cls) throws Exception {
		// A one-slot array keeps the intent the lambda took, since getNextStartedActivity removes
		// it and a second call would not return it.
		final Intent[] next = new Intent[1];
		TestSupport.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// An intent without a component fails here with a clear message rather than a
		// NullPointerException on the next line.
		assertNotNull(next[0].getComponent());
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	private void toast(final String expected) throws Exception {
		TestSupport.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ListAdapter rowsOf(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Lists with a header or footer wrap their adapter; others are returned as they are.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int rows(ListView list) {
		// Returns -1 while no adapter is set, so a wait for a row count cannot match before
		// loading ends.
		return rowsOf(list) == null ? -1 : rowsOf(list).getCount();
	}

	private static String rowText(ListView list, int row, int id) {
		// Asks the adapter for a fresh row view with nothing to recycle, so the text is what the
		// adapter gives that row, not a view on screen.
		return ((TextView) rowsOf(list).getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static boolean checked(ListView list, int row) {
		// Reads the check state the adapter gives the row, which is how the single chosen card is
		// seen.
		return ((CheckBox) rowsOf(list).getView(row, null, list).findViewById(R.id.cbox_is_check)).isChecked();
	}

	/** A finger pulling the list down from its top, then letting go. */
	private static void pullDown(ListView list) {
		// Every event shares one timestamp, and onTouchEvent is called on the list itself,
		// skipping dispatch to its children.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		// Eight moves of 50 px each, from 50 to 400, so the pull grows step by step before the
		// release at 400.
		for (int y = 50; y <= 400; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}
}
