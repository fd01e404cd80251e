/*
 * Lets the user pick one of two payment methods: tapping either payment row ticks that row's check
 * box and clears the other, and the pay button opens the next order step.
 */
package com.milalio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.activity.release.GrabOrderSecondActivity;

public class PayActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_wx_pay, ll_ali_pay;
	private CheckBox cbox_wx_pay, cbox_ali_pay;
	/**
	 * 0 selects the first payment row and 1 the second. As an int field it starts at 0, so
	 * initData preselects the first row.
	 */
	private int currPayType;
	private Button btn_pay_now;
	@Override
	protected void setConvertView(Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_pay, null);

	}

	@Override
	protected void initView() {
		
		tv_title=getView(R.id.tv_title);
		ll_wx_pay=getView(R.id.ll_wx_pay);
		ll_ali_pay=getView(R.id.ll_ali_pay);
		cbox_wx_pay=getView(R.id.cbox_wx_pay);
		cbox_ali_pay=getView(R.id.cbox_ali_pay);
		btn_pay_now=getView(R.id.btn_pay_now);
	}

	@Override
	protected void addListener() {
		
		ll_wx_pay.setOnClickListener(this);
		ll_ali_pay.setOnClickListener(this);
		btn_pay_now.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
		tv_title.setText("支付");
		changePayType(currPayType);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_wx_pay:
			//微信支付
			changePayType(0);
			break;
		case R.id.ll_ali_pay:
			//支付宝支付
			changePayType(1);
			break;
		case R.id.btn_pay_now:
			//立即支付
			startActivity(new Intent(getApplicationContext(), GrabOrderSecondActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 		支付方式切换
	 * @param payType		0：微信支付；1：支付宝支付
	 */
	private void changePayType(int payType) {
		
		currPayType=payType;
		// A value other than 0 or 1 is still stored in currPayType but leaves both check boxes
		// unchanged.
		if (payType==0) {
			cbox_wx_pay.setChecked(true);
			cbox_ali_pay.setChecked(false);
		}else if (payType==1) {
			
			cbox_wx_pay.setChecked(false);
			cbox_ali_pay.setChecked(true);
		}
	}
}
