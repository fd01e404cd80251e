/*
 * Edits the user's name and sends it to the user service's updateUsername endpoint. The field is
 * prefilled from the intent's name extra. A clear icon is shown only while the field holds text,
 * kept in step by the text watcher and the clear action. Saving needs a non-empty name, which the
 * request bean combines with telephone, gender and address from shared preferences and the stored
 * id, token and account. On status code "100" the name is stored under nickName and the screen
 * closes; any other code shows the server's message.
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

public class ModifyUsernameActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private EditText et_user_name;
	private ImageView iv_clear;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_modify_username, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		tv_ope = getView(R.id.tv_ope);

		et_user_name = getView(R.id.et_user_name);
		iv_clear = getView(R.id.iv_clear);
	}

	@Override
	protected void addListener() {
		tv_ope.setOnClickListener(this);

		et_user_name.addTextChangedListener(this);
		iv_clear.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("名字");
		tv_ope.setVisibility(View.VISIBLE);
		// A missing or empty name extra gives an empty field instead of null text.
		et_user_name.setText(StringUtil.isEmpty(getIntent().getStringExtra("name"))?"":getIntent().getStringExtra("name"));
		
		// The clear icon is matched to the prefilled text; for example a name extra of "abc"
		// leaves it visible.
		if (!StringUtil.isEmpty(et_user_name.getText().toString())) {
			iv_clear.setVisibility(View.VISIBLE);
		} else {
			iv_clear.setVisibility(View.INVISIBLE);
		}
	}

	private void updateUserInfo(final UserInfoBean user) {
		String url = AppUtil.getUserUrl("updateUsername");
		RequestParams params = new RequestParams();
		params.put("data", new UpdateInfoRequest(user).parseToJson());
		LogUtil.i(TAG, url);
		LogUtil.i(TAG, params.toString());
		// The post is asynchronous, and user is final so the callback can store the same name it
		// sent.
		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, responseString);
				Response r = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				// A null parse result ends the callback with no toast, and the screen stays open.
				if (r != null) {
					// Only the exact string "100" counts as success; any other code falls to the
					// else branch and shows the server's msg.
					if ("100".equals(r.getMeta().getStatuscode())) {
						ToastUtil.showLengthShort(currActivity, "用户信息修改成功!");

						// Only nickName is updated locally; the other stored fields keep their
						// values.
						SharedPreferenceUtil.save(currActivity, "nickName", user.getUsername());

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
	@SuppressWarnings("unused")
	private void saveData(UserInfoBean user) {
		SharedPreferenceUtil.save(currActivity, "userId", user.getId());
		SharedPreferenceUtil.save(currActivity, "mobile", user.getMobile());
		SharedPreferenceUtil.save(currActivity, "gender", user.getSex());
		SharedPreferenceUtil.save(currActivity, "idcard", user.getIdcard());
		SharedPreferenceUtil.save(currActivity, "nickName", user.getUsername());
		SharedPreferenceUtil.save(currActivity, "address", user.getAddress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ope:
			// Emptiness is the only check made, so any other text is sent as the name.
			if (!StringUtil.isEmpty(et_user_name.getText().toString())) {
				// gender falls back to "0" when it was never stored, while telephone and address
				// fall back to an empty string.
				updateUserInfo(new UserInfoBean(ConstantValues.userId, (String) SharedPreferenceUtil.get(currActivity, "telephone", ""), (String) SharedPreferenceUtil.get(currActivity, "gender",
						"0"), et_user_name.getText().toString(), (String) SharedPreferenceUtil.get(currActivity, "address", ""), ConstantValues.token, ConstantValues.account));// 保存用户信息
			} else {
				ToastUtil.showLengthShort(currActivity, "请输入姓名");
			}
			break;
		case R.id.iv_clear:
			// Clearing the text also fires onTextChanged, which hides the icon too, so the
			// explicit hide only repeats that result.
			et_user_name.setText("");
			iv_clear.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on each edit, so the icon appears with the first character typed and disappears
		// when the field becomes empty.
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
