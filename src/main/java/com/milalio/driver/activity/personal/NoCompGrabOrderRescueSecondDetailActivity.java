/*
 * Shows a rescue request's details and lets the driver end the transport. initData takes orderId
 * and shipperId from the launching Intent, then posts getRescueInfoById with shipperId and the
 * session values from ConstantValues. The publish member of the reply's data field becomes a
 * SupplyBean, which fills the views, with its flag fields shown as yes or no text. Pressing
 * btn_end_trans_car builds a GrabOrderBean from orderId, shipperId and the session token and
 * account, then posts it to finishOrder. A status code of "100" shows a toast and closes the
 * activity; any other code shows the server's message.
 */
package com.milalio.driver.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.SupplyBean;
import com.milalio.driver.bean.request.GrabOrderBean;
import com.milalio.driver.bean.request.GrabOrderRequest;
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
import com.milalio.driver.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class NoCompGrabOrderRescueSecondDetailActivity extends BaseActivity
		implements View.OnClickListener {
	private TextView tv_car_user_name, tv_car_type, tv_car_value, tv_start_date,
			tv_end_date, tv_distance, tv_is_run_normal, tv_is_picking_car,
			tv_is_kepp_price, tv_num, tv_remark, tv_start_location, tv_end_location,
			tv_offer_price, tv_release_time;
	private ImageView iv_car_user_header;
	/**
	 * Both come from Intent extras in initData. shipperId is the lookup key for the details
	 * request and the publishId sent when finishing; orderId names the order to finish.
	 */
	private String orderId, shipperId;
	/**
	 * Stays null until a details reply with status code "100" is parsed; finishing the order does
	 * not read it.
	 */
	private SupplyBean supplyBean;
	private Button btn_end_trans_car;
	
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_grab_order_no_complete_rescue_2, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		iv_car_user_header = getView(R.id.iv_car_user_header);
		tv_car_user_name = getView(R.id.tv_car_user_name);
		tv_start_location = getView(R.id.tv_start_location);
		tv_end_location = getView(R.id.tv_end_location);
		tv_distance = getView(R.id.tv_distance);
		tv_start_date = getView(R.id.tv_start_date);
		tv_end_date = getView(R.id.tv_end_date);
		tv_car_type = getView(R.id.tv_car_type);
		tv_num = getView(R.id.tv_num);
		tv_is_run_normal = getView(R.id.tv_is_run_normal);
		tv_is_picking_car = getView(R.id.tv_is_picking_car);
		tv_car_value = getView(R.id.tv_car_value);
		tv_is_kepp_price = getView(R.id.tv_is_kepp_price);
		tv_release_time = getView(R.id.tv_release_time);
		tv_remark = getView(R.id.tv_remark);
		tv_offer_price = getView(R.id.tv_offer_price);
		btn_end_trans_car  = getView(R.id.btn_end_trans_car);
		
	}

	@Override
	protected void addListener() {
		btn_end_trans_car.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("抢单记录");
		orderId = getIntent().getStringExtra("orderId");
		shipperId = getIntent().getStringExtra("shipperId");
		// The details request runs only once, here, so the screen does not refresh itself after
		// the order is finished.
		loadResuceOrReleaseDetail();
	}
	
	/** 加载救援和发布详情 **/
	private void loadResuceOrReleaseDetail(){
		String url = AppUtil.getShipperPublishUrl("getRescueInfoById");
		RescueRequest req = new RescueRequest(new RescueBodyBean(
			ConstantValues.userId, shipperId,ConstantValues.account,
			ConstantValues.token));
		RequestParams params = new RequestParams();
		// The request body is sent as one JSON string under the data form field, the same form the
		// finishOrder call uses.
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
						// Any status code other than "100", or a null parse result, leaves the
						// views as laid out without a message.
						if ("100".equals(response.getMeta().getStatuscode())) {
							// The publish member is read as text and parsed again into SupplyBean.
							String publishStr = JSON.parseObject(response.getData()).getString("publish");
							supplyBean = JsonParseUtil.parseObject(currActivity, 
									publishStr, SupplyBean.class);
							
							if(supplyBean != null){
								tv_car_user_name.setText(supplyBean.getUsername() + "");
			                    ImageLoader.getInstance().displayImage(
			                    	AppUtil.getImageUrl(supplyBean.getAvatarImage()), iv_car_user_header,
			                    	ConstantValues.user_header_options);
			                    tv_car_type.setText(supplyBean.getCarType() + "");
			                    tv_car_value.setText(supplyBean.getVehicle() + "");
			                    // The unit is appended to the raw value, so a distance of 12.5
			                    // shows as "12.5km" and a null one as "nullkm".
			                    tv_distance.setText(supplyBean.getDistance() + "km");
			                    tv_release_time.setText(supplyBean.getTransportTime()
			                    		+ "");
					 			tv_end_date.setText(supplyBean.getValidTime() + "");
			                    tv_end_location.setText(supplyBean.getEndAddress() + "");
			                    // Only the exact string "1" shows 是; "0", null or any other value
			                    // shows 否.
			                    tv_is_kepp_price.setText("1".equals(supplyBean.getIsTransportMoney()) ? 
								  "是" : "否");
			                    tv_is_picking_car.setText("1".equals(supplyBean.getIspickCar()) ? 
									  "是" : "否");
							    // Same rule as the two flags above, but the positive label here is
							    // 能.
							    tv_is_run_normal.setText("1".equals(supplyBean.getIsnormal()) ? 
									  "能" : "否");
			                    tv_num.setText(supplyBean.getAmount() + "");
			                    // An empty or missing note becomes "" so the view never shows the
			                    // text "null".
			                    if(StringUtil.isEmpty(supplyBean.getNote())){
			                    	tv_remark.setText("");
			                    }else{
			                    	tv_remark.setText(supplyBean.getNote() + "");
			                    }
			                    tv_start_location.setText(supplyBean.getStartAddress() + "");
			                    tv_offer_price.setText(supplyBean.getCarryMoney() + "");
							}
						} 
					}
			}
		});
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The switch has only this case, so clicks from any other view do nothing.
		case R.id.btn_end_trans_car:
			transCarEndProcess();
			break;
		}
	}
	
	private void transCarEndProcess(){
		// An empty shipperId gets a toast asking the user to go back and retry, and no request is
		// sent.
		if(StringUtil.isEmpty(shipperId)){
			ToastUtil.showLengthShort(currActivity, "货源获取失败，请返回重试!");
		}else{
			// The bean carries the publish id, order id and session credentials that the
			// finishOrder endpoint receives.
			GrabOrderBean grabOrderBean = new GrabOrderBean();
	        grabOrderBean.setOrderId(orderId);
	        grabOrderBean.setToken(ConstantValues.token);
	        grabOrderBean.setAccount(ConstantValues.account);
	        grabOrderBean.setPublishId(shipperId);
	        finishOrder(grabOrderBean);
		}
	}
	
	private void finishOrder(GrabOrderBean grabOrderBean){
		// This goes to the order service URL, not the shipper-publish URL used for loading
		// details.
		String url = AppUtil.getOrderUrl("finishOrder");
		GrabOrderRequest req = new GrabOrderRequest(grabOrderBean);
		RequestParams params = new RequestParams();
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
						// On success, the toast is shown before finish() closes the screen and
						// returns to the previous activity.
						if ("100".equals(response.getMeta().getStatuscode())) {
							ToastUtil.showLengthShort(currActivity, "订单完成!");
							finish();
						} else {
							// On failure, the server's own message is shown and the screen stays
							// open so the user can press the button again.
							ToastUtil.showLengthShort(currActivity, response.getMeta().getMsg());
						}
					}
			}
		});
	}
	
}
