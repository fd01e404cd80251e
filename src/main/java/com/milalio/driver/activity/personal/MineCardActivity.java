/*
 * Lists the user's bank cards, lets one be picked, and submits a withdrawal to that card. The list
 * is fetched once, when the screen is created. The parsed list and an adapter built from it are
 * kept in fields. A list tap stores the picked position in the adapter, and the confirm button
 * reads that position back from the same list, so both refer to the same items. Confirming posts a
 * withdrawal request and closes the screen when the server answers "100". The add-card icon
 * switches to the add-card screen.
 */
package com.milalio.driver.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.adapter.personal.CardInfoAdapter;
import com.milalio.driver.bean.CardInfoBean;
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
import com.milalio.driver.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的银行卡
 */
public class MineCardActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	private ImageView iv_ope;
	private ListView lv_card;
	private Button btn_resure_card;
	private CardInfoAdapter cardInfoAdapter;
	/**
	 * This is the same list object handed to the adapter, so adapter positions index straight into
	 * it.
	 */
	private List<CardInfoBean> cardInfoList;
	
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_mine_card, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		iv_ope = getView(R.id.iv_ope);
		lv_card = getView(R.id.lv_card);
		btn_resure_card = getView(R.id.btn_resure_card);
	}

	@Override
	protected void addListener() {
		iv_ope.setOnClickListener(this);
		lv_card.setOnItemClickListener(this);
		btn_resure_card.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("我的银行卡");
		// Loaded only here and not on resume, so the list shows what was fetched when the screen
		// was created.
		loadCardList();
	}
	private void loadCardList() {
		String url = AppUtil.getBankCardUrl("list");

		/*封装请求参数*/
		UserInfoRequest infoRequest = new UserInfoRequest(
				new UserBodyBean(null, ConstantValues.userId,ConstantValues.account,ConstantValues.token));
		/*创建参数对象*/
		RequestParams params = new RequestParams();
		// Unlike the three-argument body used for account and points, this user body takes an
		// extra leading argument, passed as null.
		params.put("data", infoRequest.parseToJson());

		LogUtil.i(TAG, url);
		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity,true) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				if(response==null) return ;
				LogUtil.i(TAG, responseString);

				String statuscode = response.getMeta().getStatuscode();
				if("100".equals(statuscode)){
					// The TypeReference gives the parser List<CardInfoBean> as its target type
					// instead of a raw list.
					cardInfoList = JsonParseUtil.parseObject(currActivity, response.getData(), new TypeReference<List<CardInfoBean>>(){});
					// Each successful load replaces the adapter, which drops any earlier pick.
					cardInfoAdapter = new CardInfoAdapter(inflater, cardInfoList);
					lv_card.setAdapter(cardInfoAdapter);
				}
			}
		});
	}
	/**
	 * 发起提现申请
	 * */
	private void withdraw(WithdrawBean withdrawBean) {
		String url = AppUtil.getWithdrawUrl("withdraw");

		/*封装请求参数*/
		WithdrawRequest infoRequest = new WithdrawRequest(withdrawBean);
		/*创建参数对象*/
		RequestParams params = new RequestParams();
		params.put("data", infoRequest.parseToJson());

		LogUtil.i(TAG, url);
		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity,true) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, responseString);
				Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				if(response==null)return ;

				String code = response.getMeta().getStatuscode();
				// On "100" the screen closes after the toast. On any other code the server's own
				// message is shown and the user stays on the screen.
				if("100".equals(code)){
					ToastUtil.showLengthShort(currActivity, "提现成功!");
					finish();
				}else{
					ToastUtil.showLengthShort(currActivity, response.getMeta().getMsg());
				}
			}
			
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps that arrive before the list has loaded are ignored.
		if(cardInfoAdapter!=null){
			cardInfoAdapter.setCheckId(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_resure_card:
			if(cardInfoAdapter!=null){
				if(cardInfoList!=null){
					// The target card is whichever position the adapter holds as picked, so the
					// selection stored by onItemClick decides where the money goes.
					CardInfoBean cardInfoBean = cardInfoList.get(cardInfoAdapter.getCheckId());
					if(cardInfoBean!=null){
						// The amount is the "accountBalance" preference that
						// MineIntegralActivity.saveData stores from the customer's money, or "0"
						// when nothing has been saved. The card id comes from the picked item.
						withdraw(new WithdrawBean(ConstantValues.token, ConstantValues.account, ConstantValues.userId, 
								(String)SharedPreferenceUtil.get(currActivity, "accountBalance", "0"),
								"1", cardInfoBean.getId()));
					}
				}
			}
			break;
		case R.id.iv_ope:
			startActivity(new Intent(getApplicationContext(), AddCardActivity.class));
			// finish() removes this list from the back stack once the add-card screen has been
			// started.
			finish();
			break;
		default:
			break;
		}
	}

}
