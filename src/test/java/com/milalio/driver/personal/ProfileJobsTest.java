/*
 * Drives the driver app's profile screens under Robolectric against a StubServer that each test
 * starts and logs into, then checks both the views and the driver record the server holds. Tests
 * click rows and follow the intent the app started into the next screen through open and follow,
 * so the app's own extras reach each activity. Image flows go through pick, which taps a row and a
 * popup button, answers the gallery or camera request and then the crop request with a generated
 * bitmap. assertSameImage then compares the uploaded file pixel by pixel. Toasts are the main
 * signal: submitExpecting counts them and toast waits for one by its text.
 */
package com.milalio.driver.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.milalio.driver.R;
import com.milalio.driver.TestSupport;
import com.milalio.driver.activity.LoginActivity;
import com.milalio.driver.activity.ShowHtmlActivity;
import com.milalio.driver.activity.depart.SelectFragment;
import com.milalio.driver.activity.personal.BindPhoneActivity;
import com.milalio.driver.activity.personal.GrabOrderRecordActivity;
import com.milalio.driver.activity.personal.MenuShareActivity;
import com.milalio.driver.activity.personal.MineAccountActivity;
import com.milalio.driver.activity.personal.MineIntegralActivity;
import com.milalio.driver.activity.personal.ModifyBindNumActivity;
import com.milalio.driver.activity.personal.ModifySexActivity;
import com.milalio.driver.activity.personal.ModifyUsernameActivity;
import com.milalio.driver.activity.personal.PersonalCenterActivity;
import com.milalio.driver.activity.personal.PersonalInfoActivity;
import com.milalio.driver.activity.personal.QualificationCertificationActivity;
import com.milalio.driver.activity.personal.RealnameCertificationActivity;
import com.milalio.driver.activity.personal.ReleaseRecordActivity;
import com.milalio.driver.activity.personal.SuggestionActivity;
import com.milalio.driver.application.MyApplication;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.milalio.driver.wxapi.WXEntryActivity;
import com.milalio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** The personal center, personal info (avatar, region), name, sex, phone, the certifications, suggestion, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

	/**
	 * Started anew before each test; tests read its store to see what the app sent.
	 */
	private StubServer server;
	/**
	 * The logged-in driver's record as the server holds it: tests change it (certification, token)
	 * to alter what later requests see, and read it to check what the app uploaded.
	 */
	private JSONObject driver;
	private Context app;

	/**
	 * Runs before every test, so each test begins logged in as the demo driver against a newly
	 * started server.
	 */
	@Before
	public void logIn() throws Exception {
		server = TestSupport.startServer();
		driver = TestSupport.logInDemo(server);
		app = RuntimeEnvironment.getApplication();
		ConstantValues.screen_width = "480"; // as the splash leaves it
	}

	/**
	 * Forcing certification to 0 first makes the qualification row open its form instead of only
	 * showing a toast.
	 */
	@Test
	public void personalCenterShowsTheProfileAndOpensEveryMenu() throws Exception {
		driver.put("certification", "0");
		ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		final PersonalCenterActivity center = controller.get();
		// The name arrives from the server asynchronously, so the test waits for it before it
		// reads the avatar URL that the same load stores.
		TestSupport.idleUntil(() -> "张师傅".equals(text(center, R.id.tv_user_name)));
		assertEquals(server.url() + "/images/avatar_demo.png", SharedPreferenceUtil.get(app, "userHeadImg", ""));
		final ImageView avatar = (ImageView) center.findViewById(R.id.iv_user_header);
		// Passes only once the view holds a bitmap that was not created from the placeholder icon
		// resource, which means the downloaded avatar has been set.
		TestSupport.idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.icon);

		// rows and screens are parallel arrays: the loop pairs them by index, so both must keep
		// the same length and order.
		int[] rows = { R.id.ll_personal_info, R.id.ll_qualification_certification, R.id.ll_release_record, R.id.ll_my_grab_record,
				R.id.ll_my_account, R.id.ll_my_integral, R.id.ll_my_suggestion, R.id.ll_drive_notice, R.id.ll_share };
		Class<?>[] screens = { PersonalInfoActivity.class, QualificationCertificationActivity.class, ReleaseRecordActivity.class,
				GrabOrderRecordActivity.class, MineAccountActivity.class, MineIntegralActivity.class, SuggestionActivity.class,
				ShowHtmlActivity.class, MenuShareActivity.class };
		for (int i = 0; i < rows.length; i++) {
			center.findViewById(rows[i]).performClick();
			// getNextStartedActivity consumes the intent, so each pass of the loop sees only the
			// one that its own click started.
			Intent next = shadowOf(center).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only the notice row carries extras worth checking: a page URL on the stub server and
			// the screen title.
			if (screens[i] == ShowHtmlActivity.class) {
				assertEquals(server.url() + "/driver.html", next.getStringExtra("url"));
				assertEquals("司机须知", next.getStringExtra("title"));
			}
		}

		// certified on the server meanwhile: the next visit knows it and opens nothing
		driver.put("certification", "1");
		// A pause and resume makes the screen reload the profile, and the wait below confirms that
		// the new certification value reaches shared preferences.
		controller.pause().resume();
		TestSupport.idleUntil(() -> "1".equals(SharedPreferenceUtil.get(app, "certification", "0")));
		center.findViewById(R.id.ll_qualification_certification).performClick();
		assertEquals("已完成认证", ShadowToast.getTextOfLatestToast());
		// Null shows that the certified branch starts no activity and only shows the toast.
		assertNull(shadowOf(center).getNextStartedActivity());

		center.findViewById(R.id.ll_clear_cache).performClick();
		assertEquals("缓存清理成功!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Cancel must close the dialog and leave the stored user id and the screen as they were. Only
	 * ok clears ConstantValues.userId and the stored keys, finishes the center and starts the
	 * login screen.
	 */
	@Test
	public void logOutAsksThenClearsTheStoredUser() throws Exception {
		PersonalCenterActivity center = loadedCenter();
		center.findViewById(R.id.btn_quit).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确认退出吗？", ((TextView) ask.findViewById(R.id.tv_dialog_title)).getText().toString());
		ask.findViewById(R.id.bt_dialog_cancle).performClick();
		assertFalse(ask.isShowing());
		assertEquals("1", SharedPreferenceUtil.get(app, "userId", ""));
		assertNull(shadowOf(center).getNextStartedActivity());

		center.findViewById(R.id.btn_quit).performClick();
		// The second click builds a new dialog, so the latest dialog is fetched again.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
		assertEquals("", ConstantValues.userId);
		for (String key : new String[] { "userId", "telephone", "nickName", "userHeadImg", "mobile" }) {
			// A default of "-" tells a removed key apart from one stored as empty, and the key is
			// passed as the failure message.
			assertEquals(key, "-", SharedPreferenceUtil.get(app, key, "-"));
		}
		assertTrue(center.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
	}

	/** The avatar from the gallery and from the camera, cropped and uploaded: the server keeps the same image. */
	@Test
	public void avatarIsCroppedUploadedAndShown() throws Exception {
		// The info screen is built from the center's own intent, so its extras are the ones the
		// app sets.
		ActivityController<PersonalInfoActivity> controller = openInfo();
		final PersonalInfoActivity info = controller.get();
		assertEquals("张师傅", text(info, R.id.tv_user_name));
		assertEquals("已认证", text(info, R.id.tv_is_resure));
		assertEquals("13800000000", text(info, R.id.tv_bind_phone));

		// Red with a white corner, so the pixel at (10,10) is red and serves as the colour
		// compared on screen.
		final Bitmap picked = picture(Color.rgb(200, 40, 40));
		pick(controller, R.id.ll_personal_header, R.id.bt_pic, picked);
		toast("用户头像修改成功!");
		// The server stores a relative path under images/upload. The toast wait above ensures that
		// the upload reply has arrived.
		String path = driver.getString("avatarImage");
		assertTrue(path, path.startsWith("images/upload"));
		assertSameImage(picked, path);
		// Straight after the upload, the view already shows the picked colour, before any reload.
		assertEquals(picked.getPixel(10, 10), avatarPixel(info));
		// back from another screen: the new avatar, now from the server
		controller.pause().stop().restart().resume();
		assertEquals(server.url() + "/" + path, SharedPreferenceUtil.get(app, "userHeadImg", ""));
		TestSupport.idleUntil(() -> avatarPixel(info) == picked.getPixel(10, 10));

		Bitmap photo = picture(Color.rgb(40, 40, 200));
		// Same flow through the camera button: the crop still answers with a bitmap, and the
		// upload replaces the stored avatar path.
		pick(controller, R.id.ll_personal_header, R.id.bt_camera, photo);
		toast("用户头像修改成功!");
		assertSameImage(photo, driver.getString("avatarImage"));
	}

	@Test
	public void regionPickerSavesProvinceAndCity() throws Exception {
		final MyApplication application = (MyApplication) app;
		// The application fills the region lists asynchronously, and cityNameList is indexed by
		// province position, so all 34 entries must be loaded before the picker opens.
		TestSupport.idleUntil(() -> application.cityNameList.size() == 34);
		PersonalInfoActivity info = openInfo().get();
		info.findViewById(R.id.ll_address).performClick();
		// The fragment is added asynchronously, so the main looper is idled before the fragment is
		// looked up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		SelectFragment select = (SelectFragment) info.getFragmentManager().findFragmentByTag("choiceSubject");
		// The city list is taken at the same index as the province in proNameList, and the city
		// click uses a position inside that list.
		int province = application.proNameList.indexOf("广东省");
		shadowOf((ListView) select.getView().findViewById(R.id.lv_select_menu)).performItemClick(province);
		List<String> cities = application.cityNameList.get(province);
		shadowOf((ListView) select.getView().findViewById(R.id.lv_select_subject)).performItemClick(cities.indexOf("广州市"));
		toast("用户地区修改成功!");
		assertEquals("广东省广州市", text(info, R.id.tv_address));
		assertEquals("广东省广州市", driver.getString("address"));
		// Choosing a city must also remove the picker fragment.
		assertNull(info.getFragmentManager().findFragmentByTag("choiceSubject"));
	}

	@Test
	public void nameSexAndPhoneChangeOnTheServer() throws Exception {
		ActivityController<PersonalInfoActivity> controller = openInfo();
		PersonalInfoActivity info = controller.get();

		info.findViewById(R.id.ll_user_name).performClick();
		ModifyUsernameActivity name = follow(ModifyUsernameActivity.class);
		assertEquals("张师傅", text(name, R.id.et_user_name));
		// The clear icon empties the field, so the next submit must show exactly the empty-name
		// message.
		name.findViewById(R.id.iv_clear).performClick();
		submitExpecting(name, "请输入姓名");
		type(name, R.id.et_user_name, "李师傅");
		name.findViewById(R.id.tv_ope).performClick();
		toast("用户信息修改成功!");
		assertTrue(name.isFinishing());
		assertEquals("李师傅", driver.getString("username"));

		info.findViewById(R.id.ll_sex).performClick();
		ModifySexActivity sex = follow(ModifySexActivity.class);
		sex.findViewById(R.id.ll_select_woman).performClick();
		// Reset because the success text awaited next is the same as the name change's, so without
		// a reset the wait would pass on the earlier toast.
		ShadowToast.reset();
		sex.findViewById(R.id.tv_ope).performClick();
		toast("用户信息修改成功!");
		assertTrue(sex.isFinishing());
		assertEquals("1", driver.getString("sex"));

		info.findViewById(R.id.ll_bind_phone).performClick();
		BindPhoneActivity bind = follow(BindPhoneActivity.class);
		assertEquals("13800000000", text(bind, R.id.tv_bind_phone));
		bind.findViewById(R.id.ll_change_bind_phone).performClick();
		ModifyBindNumActivity number = follow(ModifyBindNumActivity.class);
		submitExpecting(number, "请输入手机号");
		// Ten digits: the number passes the empty check but fails the format check that follows
		// it.
		type(number, R.id.et_phone_num, "1391234567");
		submitExpecting(number, "请输入正确的手机号格式!");
		type(number, R.id.et_phone_num, "13912345678");
		number.findViewById(R.id.tv_ope).performClick();
		toast("手机号绑定成功!");
		assertTrue(number.isFinishing());
		assertEquals("13912345678", driver.getString("mobile"));

		// After a pause and resume, the info screen must show all three values the server now
		// holds.
		controller.pause().resume();
		assertEquals("李师傅", text(info, R.id.tv_user_name));
		assertEquals("女", text(info, R.id.tv_sex));
		assertEquals("13912345678", text(info, R.id.tv_bind_phone));

		// a refused change shows the server's message and keeps the screen
		driver.put("token", "expired");
		info.findViewById(R.id.ll_user_name).performClick();
		name = follow(ModifyUsernameActivity.class);
		// The unchanged name is submitted. The awaited text has not been shown before in this
		// test, so the wait cannot pass early, and the screen must stay open.
		name.findViewById(R.id.tv_ope).performClick();
		toast("登录已失效，请重新登录");
		assertFalse(name.isFinishing());
	}

	@Test
	public void qualificationChecksInOrderThenSubmitsFourImages() throws Exception {
		// With certification 0, the center's row opens the form; with 1 it would only show a
		// toast.
		driver.put("certification", "0");
		loadedCenter().findViewById(R.id.ll_qualification_certification).performClick();
		// The form is set up from the intent that the center's click started.
		ActivityController<QualificationCertificationActivity> controller = open(QualificationCertificationActivity.class);
		QualificationCertificationActivity form = controller.get();
		// Each submitExpecting fills one more field and expects the next check in a fixed order:
		// name, ID presence, ID format, brand, plate, then the four images in the order the slots
		// are picked.
		submitExpecting(form, "用户姓名不能为空!");
		type(form, R.id.et_user_real_name, "张三");
		submitExpecting(form, "身份证号不能为空!");
		// The trailing A makes the number fail the format check, while the X-ended number next
		// passes it.
		type(form, R.id.et_user_ids_num, "11010119800101001A");
		submitExpecting(form, "身份证号格式不正确!");
		type(form, R.id.et_user_ids_num, "11010119800101001X");
		submitExpecting(form, "车辆品牌不能为空!");
		type(form, R.id.et_car_type, "解放");
		submitExpecting(form, "车牌号不能为空!");
		type(form, R.id.et_car_plate, "京A12345");
		submitExpecting(form, "请添加身份证图片!");
		// Four distinct colours, so each stored file can be matched to the slot it was picked for.
		Bitmap id = picture(Color.RED), vehicle = picture(Color.GREEN), licence = picture(Color.BLUE), car = picture(Color.MAGENTA);
		pick(controller, R.id.tv_ids_num, R.id.bt_pic, id);
		submitExpecting(form, "请添加行驶证图片!");
		pick(controller, R.id.tv_driving_lience, R.id.bt_pic, vehicle);
		submitExpecting(form, "请添加驾照图片!");
		pick(controller, R.id.tv_drive_lience, R.id.bt_pic, licence);
		submitExpecting(form, "请添加车辆正面图片!");
		pick(controller, R.id.tv_car_pic, R.id.bt_pic, car);

		form.findViewById(R.id.tv_ope).performClick();
		toast("认证信息提交成功!");
		assertTrue(form.isFinishing());
		assertEquals("解放", driver.getString("carName"));
		assertEquals("京A12345", driver.getString("plate"));
		// After a successful submit, the server record carries authentication "1" along with the
		// car fields.
		assertEquals("1", driver.getString("authentication"));
		assertSameImage(id, driver.getString("idcardImage"));
		assertSameImage(vehicle, driver.getString("vehicleImage"));
		assertSameImage(licence, driver.getString("drivingLicenceImage"));
		assertSameImage(car, driver.getString("carImage"));
	}

	/** The system recreates the screen while the camera is in front: the photo still fills its slot. */
	@Test
	public void cameraPhotoArrivesAfterTheScreenIsRecreated() throws Exception {
		ActivityController<PersonalInfoActivity> info = openInfo();
		Bitmap photo = picture(Color.rgb(40, 40, 200));
		// The final true recreates the activity between the camera request and its answer, so the
		// photo result and the crop result reach a new instance.
		pick(info, R.id.ll_personal_header, R.id.bt_camera, photo, true);
		toast("用户头像修改成功!");
		assertSameImage(photo, driver.getString("avatarImage"));

		// Built directly, without an intent from the center, so the form starts with no extras.
		ActivityController<QualificationCertificationActivity> controller = Robolectric.buildActivity(
				QualificationCertificationActivity.class).setup();
		type(controller.get(), R.id.et_user_real_name, "张三");
		type(controller.get(), R.id.et_user_ids_num, "110101198001010011");
		type(controller.get(), R.id.et_car_type, "解放");
		type(controller.get(), R.id.et_car_plate, "京A12345");
		// The second image slot is filled from the camera across a recreation and the first from
		// the gallery. The third image message shows that both earlier slots kept their pictures.
		pick(controller, R.id.tv_driving_lience, R.id.bt_camera, picture(Color.GREEN), true);
		pick(controller, R.id.tv_ids_num, R.id.bt_pic, picture(Color.RED));
		submitExpecting(controller.get(), "请添加驾照图片!");
	}

	@Test
	public void realnameCertificationStartedByIntent() throws Exception {
		// Built from a plain explicit intent instead of being followed from another screen.
		ActivityController<RealnameCertificationActivity> controller = Robolectric.buildActivity(RealnameCertificationActivity.class,
				new Intent(app, RealnameCertificationActivity.class)).setup();
		RealnameCertificationActivity form = controller.get();
		submitExpecting(form, "用户姓名不能为空!");
		type(form, R.id.et_user_real_name, "王五");
		submitExpecting(form, "身份证号不能为空!");
		// Too short for the ID format, so it passes the empty check and fails the format check.
		type(form, R.id.et_user_ids_num, "1101011980");
		submitExpecting(form, "身份证号格式不正确!");
		type(form, R.id.et_user_ids_num, "110101198001010022");
		submitExpecting(form, "请添加身份证图片!");
		Bitmap id = picture(Color.YELLOW);
		// The ID photo comes from the camera; this form's validation asks for this one image only.
		pick(controller, R.id.iv_ids_phone, R.id.bt_camera, id);
		form.findViewById(R.id.tv_ope).performClick();
		toast("认证信息提交成功!");
		assertTrue(form.isFinishing());
		// The real name is kept in local preferences, while the ID number and image are checked on
		// the server record.
		assertEquals("王五", SharedPreferenceUtil.get(app, "realName", ""));
		assertEquals("110101198001010022", driver.getString("idcard"));
		assertEquals("1", driver.getString("authentication"));
		assertSameImage(id, driver.getString("idcardImage"));
	}

	@Test
	public void suggestionIsStored() throws Exception {
		loadedCenter().findViewById(R.id.ll_my_suggestion).performClick();
		SuggestionActivity suggestion = follow(SuggestionActivity.class);
		submitExpecting(suggestion, "请输入投诉内容!");
		type(suggestion, R.id.et_comlain_content, "货源再多一些");
		suggestion.findViewById(R.id.tv_ope).performClick();
		toast("建议内容已提交");
		assertTrue(suggestion.isFinishing());
		// Expects the submitted suggestion to be the first row of the complaints table.
		JSONObject stored = server.store.table("complaints").get(0);
		assertEquals("货源再多一些", stored.getString("content"));
		// appealby is the demo driver's user id, the same "1" that the other tests find stored as
		// userId.
		assertEquals("1", stored.getString("appealby"));
		assertEquals("1", stored.getString("complainType"));
	}

	/** WeChat's answer reaches WXEntryActivity: 分享成功 as the stand-in answers, the other two by their codes. */
	@Test
	public void shareToWeChatShowsTheResult() throws Exception {
		loadedCenter().findViewById(R.id.ll_share).performClick();
		MenuShareActivity share = follow(MenuShareActivity.class);
		share.findViewById(R.id.tv_share_wechat).performClick();
		// Tapping a share target finishes the menu at once.
		assertTrue(share.isFinishing());
		Intent answer = shadowOf(share).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		expectShareResult(answer, "分享成功");

		// A new menu is built because the first one has already finished.
		share = Robolectric.buildActivity(MenuShareActivity.class).setup().get();
		share.findViewById(R.id.tv_share_wechat_moment).performClick();
		answer = shadowOf(share).getNextStartedActivity();
		// putExtra replaces the same key, so one intent is reused first with code -2 and then with
		// -4.
		expectShareResult(answer.putExtra("wx_resp_errcode", -2), "取消分享");
		expectShareResult(answer.putExtra("wx_resp_errcode", -4), "分享失败");
	}

	/**
	 * Builds WXEntryActivity from the given intent, waits until it finishes on its own, and then
	 * expects its last toast to carry the message.
	 */
	private static void expectShareResult(Intent answer, String message) throws Exception {
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		TestSupport.idleUntil(entry::isFinishing);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	private PersonalCenterActivity loadedCenter() throws Exception {
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// Returns the center only once the stored user id reads "1", so callers can click its
		// rows.
		TestSupport.idleUntil(() -> "1".equals(SharedPreferenceUtil.get(app, "userId", "")));
		return center;
	}

	/**
	 * Opens the info screen the way a user does, from the center's row, and returns its
	 * controller.
	 */
	private ActivityController<PersonalInfoActivity> openInfo() throws Exception {
		loadedCenter().findViewById(R.id.ll_personal_info).performClick();
		return open(PersonalInfoActivity.class);
	}

	/** Taps the image row, then camera or gallery in the popup; the host's apps answer, the crop with the picture. */
	private static void pick(ActivityController<? extends Activity> controller, int row, int button, Bitmap cropped)
			throws Exception {
		// Delegates with recreated false, so the activity instance stays the same throughout.
		pick(controller, row, button, cropped, false);
	}

	/**
	 * As above; recreated: the system destroys and recreates the screen while the host's app is in front. The camera's
	 * photo file is the app's own, and is gone once cropped.
	 */
	private static void pick(ActivityController<? extends Activity> controller, int row, int button, Bitmap cropped,
			boolean recreated) throws Exception {
		Activity screen = controller.get();
		// Reset so that toasts awaited after the pick come from this pick.
		ShadowToast.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its storage card
		// Registers MediaScanner under the MediaStore authority, so platform calls to that
		// authority during the flow reach it.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		screen.findViewById(row).performClick();
		// The popup is found through the application's shadow, which records the latest
		// PopupWindow shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(button).performClick();
		// Either button must close the popup before its request starts.
		assertFalse(popup.isShowing());
		// The request that the popup's button started: a gallery pick or a camera capture.
		IntentForResult source = shadowOf(screen).getNextStartedActivityForResult();
		Intent result = new Intent();
		// The file the camera flow is expected to use, temp_photo.jpg in the app's external
		// pictures directory. Its file URI is the expected crop source unless the gallery branch
		// replaces it.
		File photo = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_photo.jpg");
		Uri picture = Uri.fromFile(photo);
		if (button == R.id.bt_pic) {
			assertEquals(Intent.ACTION_PICK, source.intent.getAction());
			// Sets and assigns in one step: the gallery answer carries this content URI, and the
			// crop request must then use the same URI as its data.
			result.setData(picture = Uri.parse("content://media/external/images/media/7"));
		} else {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, source.intent.getAction());
			// The camera answer stays an empty intent, so the app must rely on its own file, which
			// is created here if absent.
			assertTrue(photo.isFile() || photo.createNewFile()); // the camera's photo
		}
		if (recreated) {
			// Destroys and rebuilds the activity before the answer arrives. From here on,
			// controller.get() is the new instance.
			controller.recreate();
		}
		answer(controller, source.intent, result);
		// Read from the current instance, which after a recreation is not the screen that made the
		// first request.
		IntentForResult crop = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop must start from the gallery's content URI, or for the camera from the photo's
		// file URI.
		assertEquals(picture, crop.intent.getData());
		// The crop answers with the bitmap in the "data" extra.
		answer(controller, crop.intent, new Intent().putExtra("data", cropped));
		// Once the crop is handled, the photo file must not exist; in the camera branch this means
		// the app deleted it.
		assertFalse(photo.exists());
	}

	/** The screen stops while the host's app runs, and gets its answer as it starts again. */
	private static void answer(ActivityController<? extends Activity> controller, Intent request, Intent result) {
		// Mirrors the lifecycle while another app is in front: the result is delivered after
		// restart and before resume.
		controller.pause().stop().restart();
		shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, result);
		controller.resume();
	}

	/** The host's media scanner, which the platform asks to turn the camera's file:// output into a content:// one. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}

		/**
		 * The remaining overrides do nothing: onCreate reports success and the rest return null or
		 * 0.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The image the server keeps at path, decoded, has the sent picture's every pixel. */
	private void assertSameImage(Bitmap sent, String path) throws Exception {
		// The stored bytes are decoded with javax ImageIO, so the upload must be in a format
		// ImageIO can read.
		BufferedImage stored = ImageIO.read(new ByteArrayInputStream(server.store.file(path)));
		// Sizes are compared as one "WxH" string, so a failure shows both dimensions.
		assertEquals(sent.getWidth() + "x" + sent.getHeight(), stored.getWidth() + "x" + stored.getHeight());
		for (int x = 0; x < sent.getWidth(); x++) {
			for (int y = 0; y < sent.getHeight(); y++) {
				// Exact equality, since getRGB and getPixel both give ARGB ints, so any scaling or
				// lossy re-encoding of the upload fails here.
				assertEquals(sent.getPixel(x, y), stored.getRGB(x, y));
			}
		}
	}

	/** A small square picture: one colour with a white block in a corner. */
	private static Bitmap picture(int color) {
		// 80 by 80 pixels in ARGB_8888, so each pixel carries its full colour and alpha.
		Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// The white block covers x and y from 50 to 79, a 30 by 30 corner, so (10,10) keeps the
		// base colour.
		for (int x = 50; x < 80; x++) {
			for (int y = 50; y < 80; y++) {
				bitmap.setPixel(x, y, Color.WHITE);
			}
		}
		return bitmap;
	}

	private static int avatarPixel(Activity info) {
		Drawable shown = ((ImageView) info.findViewById(R.id.iv_user_header)).getDrawable();
		// 0 when the view holds no bitmap yet, a value that no opaque colour from picture() can
		// equal.
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getPixel(10, 10) : 0;
	}

	/** A tap on submit shows this one message, once. */
	private static void submitExpecting(Activity form, String message) {
		// Counting toasts makes the check fail when the click shows none, because the latest text
		// would be stale, or when it shows more than one.
		int shown = ShadowToast.shownToastCount();
		form.findViewById(R.id.tv_ope).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertEquals(shown + 1, ShadowToast.shownToastCount());
	}

	private static <T extends Activity> T follow(Class<T> cls) throws Exception {
		return open(cls).get();
	}

	/** The screen the app started last, set up from the app's own intent. */
	private static <T extends Activity> ActivityController<T> open(Class<T> cls) throws Exception {
		// A one-element array lets the lambda store the intent it finds.
		final Intent[] next = new Intent[1];
		// Polls the application's started-activity queue, because the start may come only after an
		// asynchronous server reply.
		TestSupport.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		// setup runs the new activity through create, start and resume.
		return Robolectric.buildActivity(cls, next[0]).setup();
	}

	/**
	 * Matches only the latest toast's text, so callers reset or expect distinct texts to avoid
	 * matching an earlier toast.
	 */
	private static void toast(String expected) throws Exception {
		TestSupport.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
