/*
 * Registers a driver account in two steps: the user asks the server for a verification code for a
 * phone number, then submits the number, the code and a password. Clicks on the send button, the
 * register button and the protocol link all go through onClick, which dispatches to sendCheckCode,
 * registerProcess or ShowHtmlActivity. registerProcess validates the input locally and calls
 * register only when every check passes. A successful registration stores the returned token in
 * ConstantValues and hands the phone number back to the caller with RESULT_OK.
 */
package com.milalio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.bean.request.CodeRequest;
import com.milalio.driver.bean.request.LoginRequest;
import com.milalio.driver.bean.request.PhoneBean;
import com.milalio.driver.bean.request.UserBean;
import com.milalio.driver.bean.response.CustomerBean;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.StringUtil;
import com.milalio.driver.util.TimeCount;
import com.milalio.driver.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	// 发送验证码按钮
	private Button bt_send_check_code;

	// 提交注册按钮
	private Button bt_post_register;

	private EditText et_mine_pwd;
	private EditText et_phone_num;
	private EditText et_check_code;
	/**
	 * Countdown bound to the send-code button. It is built in initData from the button that
	 * initView looks up, started in sendCheckCode and cancelled in onDestroy.
	 */
	private TimeCount time;
	private TextView tv_user_protocal;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_register, null);
	}

	@Override
	protected void initView() {

		et_phone_num = getView(R.id.et_phone_num);
		et_check_code = getView(R.id.et_check_code);
		et_mine_pwd = getView(R.id.et_mine_pwd);

		bt_send_check_code = getView(R.id.bt_send_check_code);
		bt_post_register = getView(R.id.bt_post_register);

		tv_user_protocal = getView(R.id.tv_user_protocal);
	}

	@Override
	protected void addListener() {
		bt_send_check_code.setOnClickListener(this);
		bt_post_register.setOnClickListener(this);
		tv_user_protocal.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// The arguments give a 60-second span that ticks once per second.
		time = new TimeCount(bt_send_check_code, 60000, 1000);// 构造CountDownTimer对象

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send_check_code:
			sendCheckCode();
			break;
		case R.id.tv_user_protocal:
			// Reuses this screen's own launch Intent, retargeted to ShowHtmlActivity, which reads
			// the url and title extras in its initData.
			Intent intent = getIntent();
			intent.setClass(currActivity, ShowHtmlActivity.class);
			intent.putExtra("url",
					ConstantValues.SERVER_URL + "/protocol.html");
			intent.putExtra("title", "用户服务协议");

			startActivity(intent);
			break;
		case R.id.bt_post_register:
			registerProcess();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void sendCheckCode() {
		String phoneNum = et_phone_num.getText().toString().trim();

		// Accepts exactly 11 digits that start with 1 and have 3 to 8 as the second digit. For
		// example, 13812345678 passes, while 12812345678 and 1381234567 fail.
		if (!phoneNum.matches("^[1][3-8]\\d{9}$")) {
			ToastUtil.showLengthShort(this, "请输入正确的手机号码");
		} else {
			// The countdown starts as soon as the number is valid, before the server has answered.
			time.start();
			String url = AppUtil.getUserUrl("getRegistCode");

			CodeRequest request = new CodeRequest(new PhoneBean(phoneNum, ConstantValues.TYPE
					+ ""));

			RequestParams params = new RequestParams();
			params.put("data", request.parseToJson());

			LogUtil.i(TAG, url);
			LogUtil.i(TAG, params.toString());

			HttpClientUtil.getInstance().post(url, params,
					new MyTextHttpResponseHandler(this) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							LogUtil.i(TAG, responseString);
							Response commonResponse = JsonParseUtil.parseObject(
									RegisterActivity.this, responseString,
									Response.class);
							// A null parse result leaves this handler silent. Otherwise status
							// "100" shows a sent notice, and any other status shows the server's
							// message.
							if (commonResponse != null) {
								if ("100".equals(commonResponse.getMeta()
										.getStatuscode())) {
									ToastUtil.showLengthShort(
											RegisterActivity.this, "验证码已发送，请注意查收!");
								} else {
									LogUtil.i(TAG, commonResponse.getMeta()
											.getMsg());
									ToastUtil.showLengthShort(
											RegisterActivity.this,
											commonResponse.getMeta().getMsg());
								}
							}
						}
					});
		}
	}

	/**
	 * 注册
	 */
	private void registerProcess() {
		// All three fields are trimmed, so surrounding spaces never count toward the password
		// length.
		String checkCode = et_check_code.getText().toString().trim();
		String phoneNum = et_phone_num.getText().toString().trim();
		String pwd = et_mine_pwd.getText().toString().trim();

		// Checks run in order and stop at the first failure, showing one toast. For example, a
		// valid number with an empty code reports the code and never looks at the password.
		if (StringUtil.isEmpty(phoneNum)) {
			ToastUtil.showLengthShort(this, "手机号码不能为空");
		} else if (!phoneNum.matches("^[1][3-8]\\d{9}$")) {
			ToastUtil.showLengthShort(this, "请输入正确格式的手机号码");
		} else if (StringUtil.isEmpty(checkCode)) {
			ToastUtil.showLengthShort(this, "请填写验证码");
		} else if (StringUtil.isEmpty(pwd)) {
			ToastUtil.showLengthShort(this, "登录密码不能为空");
		} else if (pwd.length() < 6 || pwd.length() > 18) {
			ToastUtil.showLengthShort(this, "请输入6-18位的密码");
		} else {
			register(checkCode, phoneNum, pwd);
		}
	}

	private void register(final String checkCode, final String phoneNum,
			final String pwd) {

		String url = AppUtil.getUserUrl("register");

		// The value StringUtil.md5 returns for the password is sent, not the typed text, together
		// with phone, code and type.
		LoginRequest request = new LoginRequest(new UserBean(phoneNum, StringUtil.md5(pwd), checkCode, ConstantValues.TYPE));

		RequestParams params = new RequestParams();
		params.put("data", request.parseToJson());

		LogUtil.i(TAG, url);

		HttpClientUtil.getInstance().post(url, params,
				new MyTextHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						LogUtil.i(TAG, responseString);
						Response userResponse = JsonParseUtil.parseObject(
								RegisterActivity.this, responseString,
								Response.class);

						if (userResponse != null) {
							if ("100".equals(userResponse.getMeta()
									.getStatuscode())) {
								ToastUtil.showLengthLong(RegisterActivity.this,
										"注册成功!");

								// The result Intent is this activity's own launch Intent with
								// regPhoneNum added, so the caller also gets its original extras
								// back.
								Intent data = getIntent();
								CustomerBean customerBean = JsonParseUtil.parseObject(RegisterActivity.this, userResponse.getData(), CustomerBean.class);
								// If the data block does not parse into a CustomerBean, the
								// success toast has already shown, but the screen stays open and
								// no result is set.
								if(customerBean != null){
									ConstantValues.token = customerBean.getToken();
									// Expects ConstantValues.header to exist; SplashActivity
									// creates it at start-up.
									ConstantValues.header.setToken(customerBean.getToken());
									data.putExtra("regPhoneNum", phoneNum);
									setResult(RESULT_OK,data);
									finish();
								}


							} else {
								ToastUtil.showLengthShort(RegisterActivity.this,
										userResponse.getMeta().getMsg());
							}
						}
					}
				});

	}

	@Override
	protected void onDestroy() {
		// The countdown holds this screen's button; it stops with the screen.
		time.cancel();
		super.onDestroy();
	}

}
