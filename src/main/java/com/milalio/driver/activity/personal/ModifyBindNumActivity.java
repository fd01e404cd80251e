/*
 * Lets the user type a phone number and bind it to the account through the user service's
 * updateMobile endpoint. The text watcher and the clear icon keep that icon visible only while the
 * field holds text. Tapping the header action first checks that the input is non-empty and a valid
 * phone number. It then wraps the number with the stored user id, token and account in a request
 * bean and posts it as JSON under the data parameter. On status code "100" the number is saved
 * under mobile and the screen closes; any other code shows the server's message.
 */
package com.milalio.driver.activity.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.request.UpdateInfoRequest;
import com.milalio.driver.bean.request.UserInfoBean;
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

public class ModifyBindNumActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private EditText et_phone_num;
	/**
	 * Clear icon whose visibility follows whether et_phone_num holds text; initData, onTextChanged
	 * and the clear branch of onClick all set it.
	 */
	private ImageView iv_clear;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_modify_bind_num, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		tv_ope = getView(R.id.tv_ope);

		et_phone_num = getView(R.id.et_phone_num);
		iv_clear = getView(R.id.iv_clear);
	}

	@Override
	protected void addListener() {
		// These calls use the views looked up in initView, so that lookup has to run first or they
		// fail with a null reference.
		tv_ope.setOnClickListener(this);

		et_phone_num.addTextChangedListener(this);
		iv_clear.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("绑定手机号");
		tv_ope.setVisibility(View.VISIBLE);

		// The clear icon's starting state is derived from the field's current text rather than
		// assumed.
		if (!StringUtil.isEmpty(et_phone_num.getText().toString())) {
			iv_clear.setVisibility(View.VISIBLE);
		} else {
			iv_clear.setVisibility(View.INVISIBLE);
		}
	}

	private void bindMobile(final UserInfoBean user) {
		String url = AppUtil.getUserUrl("updateMobile");
		RequestParams params = new RequestParams();
		params.put("data", new UpdateInfoRequest(user).parseToJson());
		LogUtil.i(TAG, url);
		LogUtil.i(TAG, params.toString());
		// The post is asynchronous, and user is final so the callback can save the same number it
		// sent; only onSuccess is overridden here.
		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, responseString);
				Response r = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				// When parsing yields null the callback ends with no toast, and the screen stays
				// open.
				if (r != null) {
					// Only the exact string "100" counts as success; any other code, for example
					// "200", goes to the else branch and shows the server's msg.
					if ("100".equals(r.getMeta().getStatuscode())) {
						ToastUtil.showLengthShort(currActivity, "手机号绑定成功!");
						SharedPreferenceUtil.save(currActivity, "mobile", user.getMobile());// 保存手机号信息

						finish();
					} else {
						ToastUtil.showLengthShort(currActivity, r.getMeta().getMsg());
					}
				}
			}
		});
	}

	/**
	 * 保存用户信息到本地
	 * 
	 * @param user
	 */
	private void saveData(UserInfoBean user) {
		SharedPreferenceUtil.save(currActivity, "userId", user.getId());
		SharedPreferenceUtil.save(currActivity, "mobile", user.getMobile());
		// The keys written here (gender, nickName, address) are the same ones the sex and name
		// screens read back.
		SharedPreferenceUtil.save(currActivity, "gender", user.getSex());
		SharedPreferenceUtil.save(currActivity, "idcard", user.getIdcard());
		SharedPreferenceUtil.save(currActivity, "nickName", user.getUsername());
		SharedPreferenceUtil.save(currActivity, "address", user.getAddress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ope:
			// Checks run in order: empty input gets the enter-a-number toast, malformed input gets
			// the format toast, and only text passing StringUtil.isValidePhone reaches bindMobile.
			if (!StringUtil.isEmpty(et_phone_num.getText().toString())) {
				if (StringUtil.isValidePhone(et_phone_num.getText().toString())) {
					// Only the id, the typed number, token and account are passed; the three nulls
					// leave the remaining constructor arguments unset for this request.
					bindMobile(new UserInfoBean(ConstantValues.userId, et_phone_num.getText().toString(), null, null, null, ConstantValues.token, ConstantValues.account));// 保存用户信息
				} else {
					ToastUtil.showLengthShort(currActivity, "请输入正确的手机号格式!");
				}
			} else {
				ToastUtil.showLengthShort(currActivity, "请输入手机号");
			}
			break;
		case R.id.iv_clear:
			// Clearing the text also fires onTextChanged, which hides the icon as well, so the
			// explicit hide below only repeats that result.
			et_phone_num.setText("");
			iv_clear.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit, so typing the first character shows the icon and deleting the last
		// one hides it.
		if (!StringUtil.isEmpty(s.toString())) {
			iv_clear.setVisibility(View.VISIBLE);
		} else {
			iv_clear.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
