/*
 * Bank-card placeholder screen that shows only a title and an add icon. Tapping the icon opens the
 * add-card screen and closes this one.
 */
package com.milalio.driver.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;

/**
 * 首次添加银行卡
 */
public class MineEmptyCardActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_ope;
	
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_emtpy_card, null);
		
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		iv_ope = getView(R.id.iv_ope);
	}

	@Override
	protected void addListener() {
		iv_ope.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("我的银行卡");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ope:
			startActivity(new Intent(getApplicationContext(), AddCardActivity.class));
			// Finishing removes the placeholder from the back stack, so it is not left behind the
			// add-card screen.
			finish();
			break;
		default:
			break;
		}
	}

}
