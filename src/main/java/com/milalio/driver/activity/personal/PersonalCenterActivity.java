/*
 * Shows the driver's personal center: it paints the avatar and name from shared preferences at
 * once, then, on each resume, posts a user-info request built from the session values in
 * ConstantValues. A successful reply updates those session values and the stored profile keys, and
 * the screen is then redrawn from preferences. Each row opens a sub-screen through one click
 * listener, and the quit button clears all stored data after a confirmation dialog. initView must
 * run before addListener and initData, because both use the view fields it fills.
 */
package com.milalio.driver.activity.personal;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.activity.LoginActivity;
import com.milalio.driver.activity.ShowHtmlActivity;
import com.milalio.driver.application.MyApplication;
import com.milalio.driver.bean.request.UserBodyBean;
import com.milalio.driver.bean.request.UserInfoRequest;
import com.milalio.driver.bean.response.CustomerBean;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.milalio.driver.util.StringUtil;
import com.milalio.driver.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

	/** 个人信息 */
	private LinearLayout ll_personal_info;

	/** 承运商头像 */
	private ImageView iv_user_header;
	/** 承运商名称 */
	private TextView tv_user_name;

	/** 资质认证 */
	private LinearLayout ll_qualification_certification;
	/** 我的抢单记录 */
	private LinearLayout ll_my_grab_record;
	/** 我的发布记录 */
	private LinearLayout ll_release_record;
	/** 我的账户 */
	private LinearLayout ll_my_account;
	/** 我的积分 */
	private LinearLayout ll_my_integral;
	/** 意见建议 */
	private LinearLayout ll_my_suggestion;
	/** 司机须知 */
	private LinearLayout ll_drive_notice;
	/** 推荐有奖 */
	private LinearLayout ll_share;
	/** 清除缓存 */
	private LinearLayout ll_clear_cache;
	/** 退出登录 */
	private Button btn_quit;

	private String[] statusStr = {"未认证", "已认证"};

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		// The parent is null, so the root is not attached here; the inherited view field holds the
		// inflated layout that getView looks up in.
		view = inflater.inflate(R.layout.activity_personal_center, null);
	}

	@Override
	protected void initView() {
		// tv_title is an inherited field, filled here like the rest so that initData can set its
		// text.
		tv_title = getView(R.id.tv_title);

		ll_personal_info = getView(R.id.ll_personal_info);

		iv_user_header = getView(R.id.iv_user_header);
		tv_user_name = getView(R.id.tv_user_name);

		ll_qualification_certification = getView(R.id.ll_qualification_certification);
		ll_my_grab_record = getView(R.id.ll_my_grab_record);
		ll_release_record = getView(R.id.ll_release_record);
		ll_my_account = getView(R.id.ll_my_account);
		ll_my_integral = getView(R.id.ll_my_integral);
		ll_my_suggestion = getView(R.id.ll_my_suggestion);
		ll_drive_notice = getView(R.id.ll_drive_notice);
		ll_share = getView(R.id.ll_share);
		ll_clear_cache = getView(R.id.ll_clear_cache);
		btn_quit = getView(R.id.btn_quit);
	}

	@Override
	protected void addListener() {
		// Every clickable row shares this activity as its listener, and onClick tells them apart
		// by view id.
		ll_personal_info.setOnClickListener(this);

		ll_qualification_certification.setOnClickListener(this);
		ll_my_grab_record.setOnClickListener(this);
		ll_release_record.setOnClickListener(this);
		ll_my_account.setOnClickListener(this);
		ll_my_integral.setOnClickListener(this);
		ll_my_suggestion.setOnClickListener(this);
		ll_drive_notice.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_clear_cache.setOnClickListener(this);
		btn_quit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Showing cached values first keeps the header filled while the network request from
		// onResume is in flight.
		tv_title.setText("个人中心");
		// 显示用户信息
		showUserInfo();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// The request runs on every resume, not only on creation, so returning from the info or
		// certification screens shows the server's latest profile.
		loadUserInfo();
	}

	/**
	 * 加载网络数据
	 */
	private void loadUserInfo() {
		String url = AppUtil.getUserUrl("userInfo");
		// The request carries the session's userId, account and token; if these are still empty,
		// the server decides the outcome.
		UserInfoRequest userInfoRequest = new UserInfoRequest(new UserBodyBean(ConstantValues.userId, ConstantValues.account, ConstantValues.token));
		RequestParams params = new RequestParams();
		// The whole request object is sent as one JSON string in the form field "data".
		params.put("data", JSON.toJSONString(userInfoRequest));
		LogUtil.i(TAG, url);
		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(this, false) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, responseString);
				Response userResponse = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				// Only the status code string "100" counts as success; a null parse or any other
				// code leaves both ConstantValues and the stored profile as they were.
				if (userResponse != null && "100".equals(userResponse.getMeta().getStatuscode())) {
					// The data field is parsed a second time, into CustomerBean; a null result
					// also skips every update.
					CustomerBean customerBean = JsonParseUtil.parseObject(currActivity, userResponse.getData(), CustomerBean.class);
					if (customerBean != null) {
						// userId
						ConstantValues.userId = customerBean.getId();
						ConstantValues.header.setAccount(customerBean.getAccount());
						// The in-memory session is updated before preferences are written, so
						// later requests use the server's id and account.
						saveData(customerBean);
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success and after failure, so the header is always redrawn;
				// after a failure it simply shows the previously cached values.
				showUserInfo();
			}
		});
	}

	/**
	 * 保存用户信息
	 */
	private void saveData(CustomerBean customerBean) {
		// Each field goes under its own key, and showUserInfo, the certification check in onClick
		// and other screens read these keys back.
		SharedPreferenceUtil.save(currActivity, "userId", customerBean.getId());
		SharedPreferenceUtil.save(currActivity, "telephone", customerBean.getAccount());
		SharedPreferenceUtil.save(currActivity, "accountBalance", customerBean.getMoney());
		// The avatar path from the server is made absolute; on Android File.separator is "/", so a
		// path "img/a.png" becomes SERVER_URL + "/img/a.png".
		SharedPreferenceUtil.save(currActivity, "userHeadImg", ConstantValues.SERVER_URL + File.separator + customerBean.getAvatarImage());
		SharedPreferenceUtil.save(currActivity, "nickName", customerBean.getUsername());
		SharedPreferenceUtil.save(currActivity, "realName", customerBean.getRealname());
		// status and certification are stored separately; only certification is read on this
		// screen.
		SharedPreferenceUtil.save(currActivity, "status", customerBean.getStatus());
		SharedPreferenceUtil.save(currActivity, "gender", customerBean.getSex());
		SharedPreferenceUtil.save(currActivity, "address", customerBean.getAddress());
		// 绑定手机号 (个人信息与绑定手机界面显示)
		SharedPreferenceUtil.save(currActivity, "mobile", customerBean.getMobile());
		SharedPreferenceUtil.save(currActivity, "alipayAccount", customerBean.getAlipayAccount());
		// 账户金额
		SharedPreferenceUtil.save(currActivity, "money", customerBean.getMoney());
		// 资质认证所需数据
		// 是否认证
		SharedPreferenceUtil.save(currActivity, "certification", customerBean.getCertification());
		// 车辆图片
		SharedPreferenceUtil.save(currActivity, "vehicleImage", customerBean.getVehicleImage());
		// 认证状态
		SharedPreferenceUtil.save(currActivity, "authentication", customerBean.getAuthentication());
		// -身份证照片
		SharedPreferenceUtil.save(currActivity, "idcardImage", customerBean.getIdcardImage());
		// -驾证照片
		SharedPreferenceUtil.save(currActivity, "drivingLicenceImage", customerBean.getDrivingLicenceImage());
		// -车辆状态
		SharedPreferenceUtil.save(currActivity, "carStatus", customerBean.getCarStatus());
		// -车辆图片
		SharedPreferenceUtil.save(currActivity, "carImage", customerBean.getCarImage());
		// 身份证件号码
		SharedPreferenceUtil.save(currActivity, "idcard", customerBean.getIdcard());
	}

	/**
	 * 显示用户信息
	 */
	private void showUserInfo() {
		// 用户头像
		ImageLoader.getInstance().displayImage((String) SharedPreferenceUtil.get(currActivity, "userHeadImg", ""), iv_user_header, ConstantValues.user_header_options);
		// 用户名
		if (!StringUtil.isEmpty((String) SharedPreferenceUtil.get(currActivity, "nickName", ""))) {
			// The nickname is preferred, with the telephone as fallback; when both are empty the
			// text view keeps whatever it showed before.
			tv_user_name.setText((String) SharedPreferenceUtil.get(currActivity, "nickName", ""));
		} else if (!StringUtil.isEmpty((String) SharedPreferenceUtil.get(currActivity, "telephone", ""))) {
			tv_user_name.setText((String) SharedPreferenceUtil.get(currActivity, "telephone", ""));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_personal_info:// 个人信息
			startActivity(new Intent(getApplicationContext(), PersonalInfoActivity.class));
			break;
		case R.id.ll_qualification_certification:// 资质认证
			// A stored "1" means certification is done and only a toast appears; the default "0"
			// or any other value opens the certification form.
			if ("1".equals(SharedPreferenceUtil.get(currActivity, "certification", "0"))) {
				ToastUtil.showLengthShort(currActivity, "已完成认证");
			} else {
				startActivity(new Intent(getApplicationContext(), QualificationCertificationActivity.class));
			}
			break;
		case R.id.ll_release_record:// 我的发布记录
			startActivity(new Intent(getApplicationContext(), ReleaseRecordActivity.class));
			break;
		case R.id.ll_my_grab_record:// 我的抢单记录
			startActivity(new Intent(getApplicationContext(), GrabOrderRecordActivity.class));
			break;
		case R.id.ll_my_account:// 我的账户
			startActivity(new Intent(getApplicationContext(), MineAccountActivity.class));
			break;
		case R.id.ll_my_integral:// 我的积分
			startActivity(new Intent(getApplicationContext(), MineIntegralActivity.class));
			break;
		case R.id.ll_my_suggestion:// 意见建议
			startActivity(new Intent(getApplicationContext(), SuggestionActivity.class));
			break;
		case R.id.ll_drive_notice:// 司机须知
			// This reuses the activity's own launch intent, so any extras it already carries are
			// passed to the HTML screen along with url and title.
			Intent helpIntent = getIntent();
			helpIntent.setClass(currActivity, ShowHtmlActivity.class);
			helpIntent.putExtra("url", ConstantValues.SERVER_URL + "/driver.html");
			helpIntent.putExtra("title", "司机须知");
			startActivity(helpIntent);
			break;
		case R.id.ll_share:// 推荐有奖
			Intent intent = new Intent(currActivity, MenuShareActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_clear_cache:// 清除缓存
			// Clearing the cache does not touch preferences, so the profile and header stay as
			// they are.
			clearCache();
			break;
		case R.id.btn_quit:
			quit();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		// The success toast appears at once; clearing then runs on a separate thread, so it may
		// not be finished when the toast shows.
		ToastUtil.showLengthShort(currActivity, "缓存清理成功!");
		new Thread() {
			@Override
			public void run() {
				ImageLoader.getInstance().clearDiscCache();
				ImageLoader.getInstance().clearMemoryCache();
			};
		}.start();
	}

	/**
	 * 退出登录
	 */
	private void quit() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window is sized and given its content, and the layout and
		// content calls come after show.
		dialog.show();

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The width is 70% of the stored screen width, truncated to int; for "1080" this gives 756
		// pixels. A value that is not a plain integer makes parseInt throw NumberFormatException.
		params.width = (int) (Integer.parseInt(ConstantValues.screen_width) * 0.7);
		params.height = LayoutParams.WRAP_CONTENT;
		window.setLayout(params.width, params.height);

		window.setContentView(R.layout.alert_dialog_layout);
		TextView tv_dialog_title = ((TextView) window.findViewById(R.id.tv_dialog_title));
		tv_dialog_title.setText("您确认退出吗？");

		Button bt_dialog_cancle = (Button) window.findViewById(R.id.bt_dialog_cancle);
		Button bt_dialog_ok = (Button) window.findViewById(R.id.bt_dialog_ok);
		// Only the OK label is set here; the cancel button keeps the text from
		// alert_dialog_layout.
		bt_dialog_ok.setText("确认");

		bt_dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling only closes the dialog, and no stored data changes.
				dialog.cancel();
			}
		});
		bt_dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The in-memory id is reset as well as the stored one, so code still running in
				// this process does not keep the old session.
				ConstantValues.userId = "";
				SharedPreferenceUtil.remove(currActivity, "userId");
				SharedPreferenceUtil.remove(currActivity, "telephone");
				SharedPreferenceUtil.remove(currActivity, "userpwd");
				// removeAll clears every stored key, including the whole profile written by
				// saveData, not just the three keys removed above.
				SharedPreferenceUtil.removeAll(currActivity);
				((MyApplication) getApplication()).exit(false);
				// The login screen is started after the application's exit call, so it is the
				// screen the user lands on after logging out.
				startActivity(new Intent(currActivity, LoginActivity.class));
			}
		});
	}
}
