/*
 * Password-reset screen: the user enters a phone number, requests a code, then submits the code
 * with a new password. sendCheckCode checks the number, starts a countdown on the send button, and
 * posts the phone and ConstantValues.TYPE to getResetPwdCode. findPswProcess checks the fields and
 * passes them to backPassword. backPassword posts the MD5 of the new password with the phone, code
 * and type to updatePwd. On status "100" it returns the phone number to the calling screen with
 * RESULT_OK and finishes; any other status shows the server's message as a toast.
 */
package com.milalio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milalio.driver.R;
import com.milalio.driver.bean.request.CodeRequest;
import com.milalio.driver.bean.request.NewPswBean;
import com.milalio.driver.bean.request.PhoneBean;
import com.milalio.driver.bean.request.UpdatePswRequest;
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
 * 找回密码
 */
public class FindPswActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_phone_num, et_check_code, et_mine_pwd;
	private Button bt_send_check_code, bt_find_psw;
	private TimeCount time;
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_find_psw, null);
	}

	@Override
	protected void initView() {
		et_phone_num = getView(R.id.et_phone_num);
		et_check_code = getView(R.id.et_check_code);
		et_mine_pwd = getView(R.id.et_mine_pwd);
		bt_send_check_code = getView(R.id.bt_send_check_code);
		bt_find_psw = getView(R.id.bt_find_psw);
	}

	@Override
	protected void addListener() {
		bt_send_check_code.setOnClickListener(this);
		bt_find_psw.setOnClickListener(this);
	}

	/**
	 * The countdown lasts 60000 ms and ticks every 1000 ms, so 60 one-second ticks on the send
	 * button. It must exist before any click, because sendCheckCode starts it.
	 */
	@Override
	protected void initData() {
		//计时器
		time = new TimeCount(bt_send_check_code, 60000, 1000);// 构造CountDownTimer对象
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send_check_code:
			sendCheckCode();		
			break;
		case R.id.bt_find_psw:
			findPswProcess();
			
			break;

		default:
			break;
		}
	}
	/**
	 *发送验证码 
	 */
	private void sendCheckCode() {
		String phoneNum = et_phone_num.getText().toString().trim();
		
		// The pattern needs 11 digits: a leading 1, a second digit from 3 to 8, then nine more. A
		// 10-digit entry, or one starting with 12, is refused.
		if(!phoneNum.matches("^[1][3-8]\\d{9}$")){
			ToastUtil.showLengthShort(this, "请输入正确的手机号码");
		} else {
			// The countdown starts before the request is sent, so it runs whether or not the
			// server accepts the number.
			time.start();
			String url = AppUtil.getUserUrl("getResetPwdCode");
			PhoneBean phoneBean = new PhoneBean(phoneNum, String.valueOf(ConstantValues.TYPE));
			CodeRequest request = new CodeRequest(phoneBean);
			RequestParams params = new RequestParams();
			params.put("data", request.parseToJson());
			LogUtil.i(TAG, url);
			LogUtil.i(TAG, params.toString());
			HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					LogUtil.i(TAG, responseString);
					Response response = JsonParseUtil.parseObject(
							currActivity, responseString, Response.class);
					if (response != null) {
						// "100" is the success status. Any other status shows the server's msg. If
						// the response cannot be parsed, nothing is shown.
						if ("100".equals(response.getMeta().getStatuscode())) {
							ToastUtil.showLengthShort(currActivity, "验证码已发送，请注意查收!");							
						} else {
							LogUtil.i(TAG, response.getMeta().getMsg());
							ToastUtil.showLengthShort(currActivity, response.getMeta().getMsg());
						}
					}
					
				};
				
			});
			
		}
	}
	
	
	/**
	 * 找回密码
	 */
	private void findPswProcess() {
		String checkCode = et_check_code.getText().toString().trim();
		String phoneNum = et_phone_num.getText().toString().trim();
		final String pwd = et_mine_pwd.getText().toString().trim();
		// The checks run in this order and stop at the first failure, so the user sees one toast
		// at a time.
		if (StringUtil.isEmpty(phoneNum)) {
			ToastUtil.showLengthShort(this, "手机号码不能为空");
		}else if(!phoneNum.matches("^[1][3-8]\\d{9}$")){
			ToastUtil.showLengthShort(this, "请输入正确格式的手机号码");
		}else if (StringUtil.isEmpty(checkCode)) {
			ToastUtil.showLengthShort(this, "请填写验证码");
		}else if (StringUtil.isEmpty(pwd)) {
			ToastUtil.showLengthShort(this, "新密码不能为空");
		}else if(pwd.length() < 6 || pwd.length() > 18){
			ToastUtil.showLengthShort(this, "请输入6-18位的密码");
		}else{
			backPassword(checkCode, phoneNum, pwd);
		}
		
	}

	private void backPassword(String checkCode, final String phoneNum, final String pwd) {
		String url = AppUtil.getUserUrl("updatePwd");
		// Only the MD5 digest of the password goes into the request; the plain text is not sent.
		NewPswBean passwordBean = new NewPswBean(StringUtil.md5(pwd), phoneNum,checkCode, String.valueOf(ConstantValues.TYPE));
		UpdatePswRequest request = new UpdatePswRequest(passwordBean);
		RequestParams params = new RequestParams();
		params.put("data", request.parseToJson());
		LogUtil.i(TAG, url);
		HttpClientUtil.getInstance().post(url, params,
				new MyTextHttpResponseHandler(this, true, "正在提交...") {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtil.i(TAG, responseString);
						Response userResponse = JsonParseUtil.parseObject(FindPswActivity.this,
								responseString, Response.class);						
						if (userResponse != null) {
							if ("100".equals(userResponse.getMeta().getStatuscode())) {
								ToastUtil.showLengthLong(FindPswActivity.this, "成功找回密码!");
								// The result reuses the intent this screen was started with.
								// LoginActivity reads regPhoneNum from it to fill in its phone
								// field.
								Intent data = FindPswActivity.this.getIntent();
								data.putExtra("regPhoneNum", phoneNum);
								setResult(RESULT_OK, data);
								
								finish();
								
							} else {
								ToastUtil.showLengthShort(FindPswActivity.this, userResponse.getMeta().getMsg());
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
