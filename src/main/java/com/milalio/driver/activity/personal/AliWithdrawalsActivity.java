/*
 * Withdraws money to an Alipay account. When an account is stored under the "alipayAccount"
 * preference, it is shown in a locked input and the top-right action becomes "解绑". Confirming
 * first binds the entered account, and only after that bind succeeds does withdraw send the
 * request. The amount sent is the stored "accountBalance" preference. Unbinding clears the stored
 * account and unlocks the input. Every request is posted as JSON in a "data" parameter, and status
 * "100" means success; any other status is shown to the user as the server's message.
 */
package com.milalio.driver.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.request.AlipayBindRequest;
import com.milalio.driver.bean.request.BindAlipayBean;
import com.milalio.driver.bean.request.UserBodyBean;
import com.milalio.driver.bean.request.UserInfoRequest;
import com.milalio.driver.bean.request.WithdrawBean;
import com.milalio.driver.bean.request.WithdrawRequest;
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
 * 支付宝提现
 */
public class AliWithdrawalsActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_ali_num;
	private Button btn_resure_withdrawals;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_ali_withdrawals, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		tv_ope = getView(R.id.tv_ope);
		et_ali_num = getView(R.id.et_ali_num);
		btn_resure_withdrawals = getView(R.id.btn_resure_withdrawals);
	}

	@Override
	protected void addListener() {
		btn_resure_withdrawals.setOnClickListener(this);
		tv_ope.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("支付宝提现");

		// An empty or missing stored account (default "") leaves the input editable and the action
		// text unchanged.
		if (!StringUtil.isEmpty((String) SharedPreferenceUtil.get(getApplicationContext(), "alipayAccount", ""))) {
			tv_ope.setText("解绑");

			et_ali_num.setText((String) SharedPreferenceUtil.get(getApplicationContext(), "alipayAccount", ""));
			// The input is locked so the withdrawal goes to the stored account unless the user
			// unbinds it first.
			et_ali_num.setEnabled(false);
		}
	}

	private void bindAlipayAccount(BindAlipayBean bindAlipayBean) {
		String url = AppUtil.getUserUrl("bindAlipay");
		AlipayBindRequest request = new AlipayBindRequest(bindAlipayBean);
		RequestParams params = new RequestParams();
		params.put("data", request.parseToJson());
		LogUtil.i(TAG, url + "?" + params.toString());

		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, "" + responseString);
				Response r = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				if (r != null) {
					if ("100".equals(r.getMeta().getStatuscode())) {
						// The withdrawal starts only from inside a successful bind, so a failed
						// bind never moves money. The amount is the whole stored balance, or "0"
						// if no balance was saved. The account is read from the input again at
						// this point.
						withdraw(new WithdrawBean(ConstantValues.token, ConstantValues.account, ConstantValues.userId,
								(String) SharedPreferenceUtil.get(currActivity, "accountBalance", "0"), "0", et_ali_num.getText()
										.toString()));
					} else
						ToastUtil.showLengthShort(currActivity, r.getMeta().getMsg());
				}
			}

		});
	}

	/**
	 * On success the "alipayAccount" preference and the input are cleared and the input unlocked,
	 * so another account can be entered and a withdrawal does not bind the old one again.
	 */
	private void unBindAlipay(UserBodyBean userBodyBean) {
		String url = AppUtil.getUserUrl("unBindAlipay");
		UserInfoRequest request = new UserInfoRequest(userBodyBean);
		RequestParams params = new RequestParams();
		params.put("data", request.parseToJson());
		LogUtil.i(TAG, url + "?" + params.toString());

		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, "" + responseString);
				Response r = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				if (r != null) {
					if ("100".equals(r.getMeta().getStatuscode())) {
						ToastUtil.showLengthShort(currActivity, "支付宝解绑成功!");
						SharedPreferenceUtil.save(currActivity, "alipayAccount", "");
						et_ali_num.setText("");
						// The input is emptied and enabled again so a different account can be
						// typed in and bound.
						et_ali_num.setEnabled(true);
					} else
						ToastUtil.showLengthShort(currActivity, r.getMeta().getMsg());
				}
			}

		});
	}

	private void withdraw(WithdrawBean withdrawBean) {
		String url = AppUtil.getWithdrawUrl("withdraw");
		WithdrawRequest request = new WithdrawRequest(withdrawBean);
		RequestParams params = new RequestParams();
		params.put("data", request.parseToJson());
		LogUtil.i(TAG, url + "?" + params.toString());

		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, "" + responseString);
				Response r = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				if (r != null) {
					if ("100".equals(r.getMeta().getStatuscode())) {
						ToastUtil.showLengthShort(currActivity, "提现成功!");

						// The screen closes only on status "100"; after any other status it stays
						// open with the server's message.
						finish();
					} else
						ToastUtil.showLengthShort(currActivity, r.getMeta().getMsg());
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_resure_withdrawals:
			// An empty input blocks both the bind and the withdrawal that depends on it.
			if (!StringUtil.isEmpty(et_ali_num.getText().toString()))
				bindAlipayAccount(new BindAlipayBean(ConstantValues.token, ConstantValues.account, ConstantValues.userId, et_ali_num
						.getText().toString()));
			else
				ToastUtil.showLengthShort(currActivity, "支付宝账户不能为空!");
			break;
		case R.id.tv_ope:
			// This click sends the unbind request whatever text the action view is showing.
			unBindAlipay(new UserBodyBean(null, ConstantValues.userId, ConstantValues.account, ConstantValues.token));
			break;
		}
	}
}
