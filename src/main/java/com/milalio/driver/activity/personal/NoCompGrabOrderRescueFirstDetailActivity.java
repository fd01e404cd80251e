/*
 * Shows one rescue request's details on a read-only screen with no actions. initData reads the
 * shipperId extra from the launching Intent and sets a waiting tip when the Intent's action is
 * WaitShipperPay. It then posts a getRescueInfoById request built from that id and the user id,
 * account and token held in ConstantValues. In the reply, the publish member of the data field is
 * mapped to a SupplyBean, whose fields fill the views looked up in initView.
 */
package com.milalio.driver.activity.personal;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.SupplyBean;
import com.milalio.driver.bean.request.RescueBodyBean;
import com.milalio.driver.bean.request.RescueRequest;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.StringUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class NoCompGrabOrderRescueFirstDetailActivity extends BaseActivity {
	private TextView tv_tip_msg, tv_car_user_name, tv_start_location, tv_end_location, tv_release_time,
			tv_order_status, tv_car_type, tv_remark, tv_price;
	private ImageView iv_car_user_header;
	/**
	 * Lookup key for the rescue record, taken from the Intent's shipperId extra; it is null if the
	 * extra is absent and is sent as is.
	 */
	private String shipperId;
	/**
	 * Holds the last parsed record and stays null until a reply with status code "100" is parsed.
	 */
	private SupplyBean supplyBean;
	public ImageView iv_record_type, iv_rescue_id;
	public TextView tv_rescue_or_release;
	
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_grab_order_no_complete_rescue_1, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		iv_car_user_header = getView(R.id.iv_car_user_header);
		tv_car_user_name = getView(R.id.tv_car_user_name);
		tv_start_location = getView(R.id.tv_start_location);
		tv_end_location = getView(R.id.tv_end_location);
		iv_record_type = getView(R.id.iv_record_type);
		iv_rescue_id = getView(R.id.iv_rescue_id);
		tv_rescue_or_release = getView(R.id.tv_rescue_or_release);
		tv_release_time = getView(R.id.tv_release_time);
		tv_order_status = getView(R.id.tv_order_status);
		tv_car_type = getView(R.id.tv_car_type);
		tv_remark = getView(R.id.tv_remark);
		tv_price = getView(R.id.tv_price);
		tv_tip_msg = getView(R.id.tv_tip_msg);
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected void initData() {
		tv_title.setText("我的抢单");
		shipperId = getIntent().getStringExtra("shipperId");
		// Putting the constant first keeps a null Intent action from throwing; any other action
		// leaves the tip text as the layout set it.
		if("WaitShipperPay".equals(getIntent().getAction())){
			tv_tip_msg.setText("等待货主支付...");
		}
		loadResuceOrReleaseDetail();
	}
	
	/** 加载救援和发布详情 **/
	private void loadResuceOrReleaseDetail(){
		String url = AppUtil.getShipperPublishUrl("getRescueInfoById");
		RescueRequest req = new RescueRequest(new RescueBodyBean(
			ConstantValues.userId, shipperId,ConstantValues.account,
			ConstantValues.token));
		RequestParams params = new RequestParams();
		// The whole request travels as one JSON string in the data form field.
		params.put("data",req.parseToJson());
		LogUtil.i(TAG, url+","+ params.toString());
		HttpClientUtil.getInstance().post(url, params,
			new MyTextHttpResponseHandler(currActivity, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
					Response response = JsonParseUtil.parseObject(currActivity,
							responseString, Response.class);
					LogUtil.i(TAG, responseString);
					if (response != null) {
						// Only status code "100" fills the views; any other code, or a null parse
						// result, leaves the screen as laid out and shows nothing here.
						if ("100".equals(response.getMeta().getStatuscode())) {
							// data is itself JSON text; its publish member is read back as text
							// and parsed a second time into SupplyBean.
							String publishStr = JSON.parseObject(response.getData()).getString("publish");
							supplyBean = JsonParseUtil.parseObject(currActivity, 
									publishStr, SupplyBean.class);
							
							if(supplyBean != null){
								// String concatenation turns a null field into the text "null"
								// instead of an empty view.
								tv_car_user_name.setText(supplyBean.getUsername()+"");
								ImageLoader.getInstance().displayImage(
									AppUtil.getImageUrl(supplyBean.getAvatarImage()), iv_car_user_header,
									ConstantValues.user_header_options);
								tv_release_time.setText(supplyBean.getTransportTime()+"");
								tv_start_location.setText(supplyBean.getStartAddress()+"");
								tv_end_location.setText(supplyBean.getEndAddress()+"");
								// Only the exact string "0" picks 本人; "1", null or any other value
								// picks 代叫.
								if("0".equals(supplyBean.getIsgeneration())){
									tv_rescue_or_release.setText("本人");
								}else{
									tv_rescue_or_release.setText("代叫");
								}
								tv_car_type.setText(supplyBean.getCarType()+"");
								// An empty or missing note is set to "" so the view never shows
								// the text "null".
								if(StringUtil.isEmpty(supplyBean.getNote())){
									tv_remark.setText("");
								}else{
									tv_remark.setText(supplyBean.getNote()+"");
								}
								tv_price.setText(supplyBean.getPreMoney()+"");
							}
						} 
					}
			}
		});
	} 
	
}
