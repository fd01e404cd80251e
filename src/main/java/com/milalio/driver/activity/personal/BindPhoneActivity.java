/*
 * Shows the phone number stored under the "mobile" preference and opens ModifyBindNumActivity when
 * the change row is tapped.
 */
package com.milalio.driver.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.util.SharedPreferenceUtil;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_bind_phone;
	private LinearLayout ll_change_bind_phone;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_bind_phone, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		tv_bind_phone = getView(R.id.tv_bind_phone);
		ll_change_bind_phone = getView(R.id.ll_change_bind_phone);
	}

	@Override
	protected void addListener() {
		ll_change_bind_phone.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("绑定手机");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The number is read again on every resume rather than once in initData, so a value saved
		// while another screen was on top is shown on return.
		tv_bind_phone.setText((String) SharedPreferenceUtil.get(currActivity, "mobile", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_change_bind_phone:
			startActivity(new Intent(currActivity, ModifyBindNumActivity.class));
			break;
		}
	}
}
