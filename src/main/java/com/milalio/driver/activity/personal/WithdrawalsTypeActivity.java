/*
 * Lets the driver choose how to withdraw the balance, by bank card or by Alipay, and routes to the
 * next screen. The balance text comes from the accountBalance intent extra. The two option rows
 * toggle a pair of checkboxes through changePayType, which also records the choice in currPayType.
 * On confirm, the Alipay choice opens AliWithdrawalsActivity directly. The card choice first asks
 * the server for the driver's bound cards and opens either the empty-card screen or the card-list
 * screen, depending on the result. The activity finishes when it hands off to the next screen.
 */
package com.milalio.driver.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.CardInfoBean;
import com.milalio.driver.bean.request.UserBodyBean;
import com.milalio.driver.bean.request.UserInfoRequest;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 
 * <p>
 * Title: WithdrawalsTypeActivity.java
 * 
 * <p>
 * Description:提现方式
 */
public class WithdrawalsTypeActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_card;

	private CheckBox cbox_card_pay;

	private LinearLayout ll_ali_pay;

	private CheckBox cbox_ali_pay;

	private TextView tv_pay_money;// 余额

	private Button btn_pay_now;// 确定按钮

	// 0: 银行卡, 1: 支付宝
	private int currPayType;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_withdrawals, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);

		ll_card = getView(R.id.ll_card);
		cbox_card_pay = getView(R.id.cbox_card_pay);

		ll_ali_pay = getView(R.id.ll_ali_pay);
		cbox_ali_pay = getView(R.id.cbox_ali_pay);

		tv_pay_money = getView(R.id.tv_pay_money);

		btn_pay_now = getView(R.id.btn_pay_now);
	}

	@Override
	protected void addListener() {
		ll_card.setOnClickListener(this);
		ll_ali_pay.setOnClickListener(this);
		btn_pay_now.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("提现方式");
		// A missing extra shows 0 instead of leaving the balance text blank.
		if (getIntent().getStringExtra("accountBalance") != null) {
			tv_pay_money.setText(getIntent().getStringExtra("accountBalance"));
		} else {
			tv_pay_money.setText("0");
		}
		// currPayType starts at the int default 0, so the bank card row is checked when the screen
		// opens.
		changePayType(currPayType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_card:
			changePayType(0);
			break;
		case R.id.ll_ali_pay:
			changePayType(1);
			break;
		case R.id.btn_pay_now:
			// Any value other than 0 takes the Alipay branch; the click handlers only ever store 0
			// or 1.
			if (currPayType == 0) {
				loadCardList();
			} else {
				Intent intent = new Intent(getApplicationContext(),
						AliWithdrawalsActivity.class);
				startActivity(intent);
				finish();
			}

			break;
		}
	}

	/**
	 * Stores the choice before touching the checkboxes so the confirm button reads the latest
	 * selection. A value other than 0 or 1 would be stored but leave both checkboxes unchanged.
	 */
	private void changePayType(int currPayType) {
		this.currPayType = currPayType;
		if (currPayType == 0) {
			cbox_card_pay.setChecked(true);
			cbox_ali_pay.setChecked(false);
		} else if (currPayType == 1) {
			cbox_card_pay.setChecked(false);
			cbox_ali_pay.setChecked(true);
		}
	}

	// 获取银行卡列表
	private void loadCardList() {

		String url = AppUtil.getBankCardUrl("list");
		// The first constructor argument is passed as null; the user id, account and token
		// identify whose cards to list.
		UserBodyBean userBodyBean = new UserBodyBean(null,
				ConstantValues.userId, ConstantValues.account,
				ConstantValues.token);
		UserInfoRequest userInfoRequest = new UserInfoRequest(userBodyBean);
		RequestParams params = new RequestParams();
		params.put("data", userInfoRequest.parseToJson());
		LogUtil.i(TAG, url);
		HttpClientUtil.getInstance().post(url, params,
				new MyTextHttpResponseHandler(currActivity, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						Response response = JsonParseUtil.parseObject(currActivity,
								responseString, Response.class);
						if (response != null) {
							LogUtil.i(TAG, responseString);

							String statuscode = response.getMeta()
									.getStatuscode();
							// Only status 100 moves on. Other codes and a null parse leave the
							// driver on this screen without a toast.
							if ("100".equals(statuscode)) {
								List<CardInfoBean> cardInfoList = JsonParseUtil.parseObject(currActivity,
										response.getData(),
										new TypeReference<List<CardInfoBean>>() {
										});
								// A null or empty list counts as having no bound card and opens
								// MineEmptyCardActivity; one or more cards open MineCardActivity.
								// The fetched list is not put into either intent.
								if (cardInfoList == null
										|| cardInfoList.size() == 0) {
									Intent intent = new Intent(
											getApplicationContext(),
											MineEmptyCardActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(
											getApplicationContext(),
											MineCardActivity.class);
									startActivity(intent);
								}
								// Finishing after either start drops this chooser from the back
								// stack, so Back from the card screens skips it.
								finish();
							}
						}
					}
				});
	}
}
