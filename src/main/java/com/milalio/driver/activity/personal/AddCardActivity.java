/*
 * Collects a real name, a bank name and a card number to bind a bank card to the current user. The
 * button checks that no field is empty and then builds a CardBean from the session values in
 * ConstantValues and the three inputs. bindCard posts that bean as JSON in a "data" parameter.
 * When the reply carries status "100", the screen shows a toast, opens MineCardActivity and closes
 * itself.
 */
package com.milalio.driver.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.CardBean;
import com.milalio.driver.bean.request.CardBindRequest;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.StringUtil;
import com.milalio.driver.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 添加银行卡
 */
public class AddCardActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_real_name;
	private EditText et_bank_name;
	private EditText et_card_num;
	private Button btn_resure_binding;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_add_card, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		et_real_name = getView(R.id.et_real_name);
		et_bank_name = getView(R.id.et_bank_name);
		et_card_num = getView(R.id.et_card_num);
		btn_resure_binding = getView(R.id.btn_resure_binding);
	}

	@Override
	protected void addListener() {
		btn_resure_binding.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("添加银行卡");
	}

	private void bindCardProcess() {
		// The fields are checked in screen order: name, then bank, then card number. Only the
		// first empty one is reported, and no request is sent until all three have text.
		if (StringUtil.isEmpty(et_real_name.getText().toString()))
			ToastUtil.showLengthShort(currActivity, "姓名不能为空!");
		else if (StringUtil.isEmpty(et_bank_name.getText().toString()))
			ToastUtil.showLengthShort(currActivity, "银行名称不能为空!");
		else if (StringUtil.isEmpty(et_card_num.getText().toString()))
			ToastUtil.showLengthShort(currActivity, "卡号不能为空!");
		else {
			// The constructor takes the card number before the bank name, which is the reverse of
			// their order on screen.
			bindCard(new CardBean(ConstantValues.token, ConstantValues.account, ConstantValues.userId, et_real_name.getText()
					.toString(), et_card_num.getText().toString(), et_bank_name.getText().toString()));
		}
	}

	private void bindCard(CardBean cardBean) {
		String url = AppUtil.getBankCardUrl("addBankcard");
		CardBindRequest request = new CardBindRequest(cardBean);
		RequestParams params = new RequestParams();
		params.put("data", request.parseToJson());
		LogUtil.i(TAG, url + "?" + params.toString());
		// Only status "100" is acted on here; on any other status this handler shows nothing and
		// the form stays open.
		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Response r = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				if (r != null) {
					LogUtil.i(TAG, responseString);
					if ("100".equals(r.getMeta().getStatuscode())) {
						ToastUtil.showLengthShort(currActivity, "银行卡绑定成功!");
						startActivity(new Intent(getApplicationContext(), MineCardActivity.class));
						// finish runs after MineCardActivity is started, so Back from the card
						// list does not return to the filled-in form.
						finish();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_resure_binding:
			bindCardProcess();
			break;
		}
	}
}
