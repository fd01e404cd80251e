/*
 * Login screen. It checks the phone and password, then posts the phone, the MD5 password, the
 * device token and ConstantValues.TYPE to the login endpoint. On status "100", the returned
 * customer fills the static session fields in ConstantValues and the shared request header. The
 * customer is then saved to shared preferences, and MainActivity is started. The register and
 * forgot-password links open their screens for a result, and onActivityResult fills in the phone
 * number either returns. The protocol link opens ShowHtmlActivity with a URL and title.
 */
package com.milalio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milalio.driver.R;
import com.milalio.driver.bean.request.LoginRequest;
import com.milalio.driver.bean.request.UserBean;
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

import org.apache.http.Header;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_username, et_pwd;
	private Button btn_login;
	private TextView tv_register, tv_forget_pwd, tv_user_protocal;
	/** 注册的requestCode */
	private static final int REQUEST_FOR_REGISTER = 1;
	/**忘记密码的requestCode  */
	private static final int REQUEST_FOR_BACKPWD = 2;
	
	
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_user_login, null);
	}

	@Override
	protected void initView() {
		et_username = getView(R.id.et_username);
		et_pwd = getView(R.id.et_pwd);
		tv_register = getView(R.id.tv_register);
		tv_forget_pwd = getView(R.id.tv_forget_pwd);
		btn_login = getView(R.id.btn_login);
		tv_user_protocal = getView(R.id.tv_user_protocal);
	}

	@Override
	protected void addListener() {
		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		tv_user_protocal.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_protocal:
			// This screen's own intent is retargeted rather than a new one built, so any extras it
			// already holds also reach ShowHtmlActivity.
			Intent intent = this.getIntent();
			intent.setClass(currActivity, ShowHtmlActivity.class);
			intent.putExtra("url", ConstantValues.SERVER_URL + "/protocol.html");
			intent.putExtra("title", "用户服务协议");
			this.startActivity(intent);
			break;
		case R.id.btn_login:
			loginProcess();
			break;	
		case R.id.tv_register:
			Intent regIntent = new Intent(this, RegisterActivity.class);
			// Each child screen is started with its own request code so onActivityResult can tell
			// which one returned.
			this.startActivityForResult(regIntent, REQUEST_FOR_REGISTER);
			break;
		case R.id.tv_forget_pwd:
			Intent foundBackIntent = new Intent(this, FindPswActivity.class);
			this.startActivityForResult(foundBackIntent, REQUEST_FOR_BACKPWD);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//注册成功或者成功找回密码后填充进手机号码
		super.onActivityResult(requestCode, resultCode, data);
		// FindPswActivity returns the phone under "regPhoneNum". A return without RESULT_OK, or
		// with no data, leaves the field unchanged.
		if((requestCode == REQUEST_FOR_REGISTER || requestCode == REQUEST_FOR_BACKPWD)
				&& resultCode == RESULT_OK && data != null){
			String phone = data.getStringExtra("regPhoneNum");
			et_username.setText(phone);
		}
	}

	/**
	 * 登录
	 */
	private void loginProcess() {
		String phoneNum = et_username.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		// The phone pattern and the 6–18 character rule match FindPswActivity, so input accepted
		// there is also accepted here.
		if (StringUtil.isEmpty(phoneNum)) {
			ToastUtil.showLengthShort(this, "手机号码不能为空");
		}else if(!phoneNum.matches("^[1][3-8]\\d{9}$")){
			ToastUtil.showLengthShort(this, "请输入正确格式的手机号码");
		}else if (StringUtil.isEmpty(pwd)) {
			ToastUtil.showLengthShort(this, "登录密码不能为空");
		}else if(pwd.length() < 6 || pwd.length() > 18){
			ToastUtil.showLengthShort(this, "请输入6-18位的密码!");
		}else{
			String url = AppUtil.getUserUrl("login");
			
			UserBean userBean = new UserBean(phoneNum, StringUtil.md5(pwd), ConstantValues.header.getDevicetoken());
			userBean.setType(ConstantValues.TYPE);
			
			final LoginRequest request = new LoginRequest(userBean); 
			
			RequestParams params = new RequestParams();
			
			// The request is serialized with fastjson here, while FindPswActivity uses the
			// request's own parseToJson.
			params.put("data", JSON.toJSONString(request));
			
			LogUtil.i(TAG, url);
			HttpClientUtil.getInstance().post(url, params,
					new MyTextHttpResponseHandler(LoginActivity.this, true, "正在登录中...") {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							LogUtil.i(TAG, responseString);
							Response userResponse = JsonParseUtil.parseObject(LoginActivity.this, 
									responseString, Response.class);
							if (userResponse != null) {
								if ("100".equals(userResponse.getMeta().getStatuscode())) {
									// The customer is parsed from the response's data field. If
									// parsing yields null, MainActivity is started without setting
									// any session fields.
									CustomerBean customer = JsonParseUtil.parseObject(LoginActivity.this, userResponse.getData(), CustomerBean.class);
									if (customer == null) {
										startActivity(new Intent(getApplicationContext(), MainActivity.class));
										return;
									}
									ConstantValues.userId = customer.getUserid();
									ConstantValues.account = customer.getAccount();
									ConstantValues.token = customer.getToken();
									// The password copied here is the MD5 digest from the request
									// body. saveData then stores it under "userpwd".
									customer.setPassword(request.getBody().getPassword());

									
									// The static userId, account and token are set in every case;
									// the shared header is updated only when it exists.
									if(ConstantValues.header != null){
										ConstantValues.header.setToken(customer.getToken());
										ConstantValues.header.setAccount(customer.getAccount());
									}					
									
									
									saveData(customer);
									//进入综合类主页面
									if (!StringUtil.isEmpty(ConstantValues.userId)) {
										startActivity(new Intent(getApplicationContext(), MainActivity.class));
									}
								} else {
									ToastUtil.showLengthShort(LoginActivity.this, userResponse.getMeta().getMsg());
								}
							}
						};
						
					});

		}
	}

	
	/**
	 * 将用户信息保存到sp
	 * @param data
	 */
	private void saveData(CustomerBean data) {
		SharedPreferenceUtil.save(this, "userId", data.getUserid());
		SharedPreferenceUtil.save(this, "userpwd", data.getPassword());
		SharedPreferenceUtil.save(this, "telephone", data.getAccount());
		SharedPreferenceUtil.save(this, "token", data.getToken());	
		SharedPreferenceUtil.save(this, "accountBalance", data.getMoney());	
		SharedPreferenceUtil.save(this, "userHeadImg", data.getAvatarImage());	
		SharedPreferenceUtil.save(this, "nickName", data.getUsername());	
		SharedPreferenceUtil.save(this, "realName", data.getRealname());
		SharedPreferenceUtil.save(this, "status", data.getStatus());
		SharedPreferenceUtil.save(this, "gender", data.getSex());
	}

}
