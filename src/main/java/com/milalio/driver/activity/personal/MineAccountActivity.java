/*
 * Shows the driver's account balance, income and withdrawn totals, and opens the detail and
 * withdrawal screens. Each time the screen resumes, it posts the session's user id, account and
 * token to the getUserAccount endpoint and keeps the parsed result in the account field. That
 * field is the only state shared between the response callback and the click handler. The withdraw
 * row does nothing until a response has filled it, and then opens the withdrawal-type screen only
 * for a positive balance.
 */
package com.milalio.driver.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.AccountBean;
import com.milalio.driver.bean.request.UserBodyBean;
import com.milalio.driver.bean.request.UserInfoRequest;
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
 * 我的账户
 */
public class MineAccountActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_account_balance;
	private TextView tv_income;
	private TextView tv_get_money;
	private LinearLayout ll_balance_propose;	//余额提现
	private LinearLayout ll_look_detail;		//查看明细
	/**
	 * Null until a "100" response has been parsed, and refreshed on every resume.
	 */
	private AccountBean account;
	
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_mine_account, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		tv_account_balance = getView(R.id.tv_account_balance);
		tv_income = getView(R.id.tv_income);
		tv_get_money = getView(R.id.tv_get_money);
		ll_balance_propose = getView(R.id.ll_balance_propose);
		// addListener relies on these lookups having run first, because it attaches listeners to
		// the two rows found here.
		ll_look_detail = getView(R.id.ll_look_detail);
	}

	@Override
	protected void addListener() {
		ll_balance_propose.setOnClickListener(this);
		ll_look_detail.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("我的账户");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in initData refreshes the figures each time the user comes back
		// to the screen, such as after a withdrawal.
		loadUserAccount();
	}
	private void loadUserAccount(){
		String url = AppUtil.getUserUrl("getUserAccount");

		/*封装请求参数*/
		UserInfoRequest infoRequest = new UserInfoRequest(
				new UserBodyBean(ConstantValues.userId,ConstantValues.account,ConstantValues.token));
		/*创建参数对象*/
		RequestParams params = new RequestParams();
		// The whole request travels as one JSON string in the "data" form field.
		params.put("data", infoRequest.parseToJson());
		LogUtil.i(TAG, url);
		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, false) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				LogUtil.i(TAG, responseString);
				if(response==null) return ;

				// Only status "100" updates the views. A null parse returns early, and any other
				// code leaves the previous figures on screen.
				String code = response.getMeta().getStatuscode();
				if("100".equals(code)){
					account = JsonParseUtil.parseObject(currActivity,response.getData(), AccountBean.class);
					if(account!=null){
						// For money "12.5" the balance reads "￥12.5". The empty-string prefixes
						// turn both totals into text before they reach setText.
						tv_account_balance.setText("￥"+account.getMoney());
						tv_income.setText(""+account.getInmoney());
						tv_get_money.setText(""+account.getOutmoney());
					}else{
						// A "100" response whose data does not parse shows zeros instead of
						// leaving stale numbers.
						tv_account_balance.setText("￥0");
						tv_income.setText("0");
						tv_get_money.setText("0");
					}
				}
			}
		});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_look_detail:
			Intent intent = new Intent(getApplicationContext(), AccountDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_balance_propose:
			// Before any successful load, the tap is ignored without a toast. With money "12.5",
			// the converted 12.5 passes the check and the balance string goes along as the
			// "accountBalance" extra. A balance of "0" or below shows the insufficient-balance
			// toast instead.
			if(account!=null){
				/*当账户余额大于0时可进行提现*/
				if(StringUtil.toDouble(account.getMoney(),0)>0){
					Intent withdrawIntent = new Intent(getApplicationContext(), WithdrawalsTypeActivity.class);
					withdrawIntent.putExtra("accountBalance", account.getMoney());
					startActivity(withdrawIntent);
				}else{
					ToastUtil.showLengthShort(currActivity, "账户余额不足!");
				}
			}
			break;
		default:
			break;
		}
	}

}
