/*
 * Shows one order the driver has grabbed, lets the driver dial the shipper and lets them mark the
 * order finished. initData reads shipperId and grabStatus from the launching Intent, picks which
 * status view is visible, then posts a detail request. Its success callback fills the views and
 * stores supplyBean and orderId. The call button and the finish flow later read those two fields.
 * Finishing posts orderId and shipperId to the order endpoint and closes the screen when the
 * server answers with status code "100".
 */
package com.milalio.driver.activity.release;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

/**
 * 描述：我的抢单
 */
public class GrabOrderSecondActivity extends BaseActivity implements View.OnClickListener {

	/**拨打电话**/
	private ImageView iv_call;

	/**头像**/
	private ImageView iv_car_user_header;
	/**用户名字**/
	private TextView tv_car_user_name;
	/**车类型**/
	private TextView tv_car_type;
	/**
	 * Shows 本人 when the order's isgeneration value is "0" and 代叫 otherwise.
	 */
	public TextView tv_rescue_or_release;
	/**启运时间**/
	private TextView tv_release_time;
	/**备注**/
	private TextView tv_remark;
	/**运费**/
	private TextView tv_price;
	/**抢单成功**/
	private TextView tv_wait_resure;
	/**起始地址**/
	private TextView tv_start_location;
	/**目的地地址**/
	private TextView tv_end_location;
	/**放货完成**/
	private Button btn_rescue_end;
	/**
	 * Comes from the launching Intent; it is sent as the publish id in both the detail and the
	 * finish request.
	 */
	private String shipperId;
	/**
	 * Stays null until the detail response is parsed, and is then copied from supplyBean for the
	 * finish request.
	 */
	private String orderId;
	/**
	 * Null until the detail request succeeds, so the call button checks it before dialing.
	 */
	private SupplyBean supplyBean;
	/**
	 * Expected as "0", "1" or "2"; any other value, including null, leaves both status views as
	 * the layout declares them.
	 */
	private String grabStatus;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_msg_grab_order_second, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		iv_car_user_header = getView(R.id.iv_car_user_header);
		tv_car_user_name = getView(R.id.tv_car_user_name);
		tv_rescue_or_release = getView(R.id.tv_rescue_or_release);
		tv_start_location = getView(R.id.tv_start_location);
		tv_end_location = getView(R.id.tv_end_location);
		tv_car_type = getView(R.id.tv_car_type);
		tv_release_time = getView(R.id.tv_release_time);
		tv_remark = getView(R.id.tv_remark);
		tv_price = getView(R.id.tv_price);
		tv_wait_resure = getView(R.id.tv_wait_resure);
		iv_call = getView(R.id.iv_call);
		btn_rescue_end = getView(R.id.btn_rescue_end);
	}
	
	@Override
	protected void addListener() {
		iv_call.setOnClickListener(this);
		btn_rescue_end.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		tv_title.setText("我的抢单");
		shipperId = getIntent().getStringExtra("shipperId");
		grabStatus = getIntent().getStringExtra("grabStatus");
		// "0" keeps the layout's text in tv_wait_resure and hides the finish button; "1" shows
		// only the finish button; "2" reuses tv_wait_resure to say the shipper has not paid yet.
		if ("0".equals(grabStatus)) {
			tv_wait_resure.setVisibility(View.VISIBLE);
			btn_rescue_end.setVisibility(View.GONE);
		}else if ("1".equals(grabStatus)) {
			tv_wait_resure.setVisibility(View.GONE);
			btn_rescue_end.setVisibility(View.VISIBLE);
		}else if ("2".equals(grabStatus)) {
			tv_wait_resure.setText("等待货主支付...");
			tv_wait_resure.setVisibility(View.VISIBLE);
			btn_rescue_end.setVisibility(View.GONE);
		}
		// 抢单详情
		loadResuceOrReleaseDetail();
	}
	
	/**发布抢单的详细数据**/
	private void loadResuceOrReleaseDetail() {
		String url = AppUtil.getShipperPublishUrl("getRescueInfoById");
		// The body combines the shared session values in ConstantValues with the shipperId from
		// this screen.
		RescueRequest request = new RescueRequest(new RescueBodyBean(ConstantValues.userId, shipperId, ConstantValues.account, ConstantValues.token));
		RequestParams params = new RequestParams();
		// The whole request goes as one JSON string in a single "data" form field; finishOrder
		// uses the same shape.
		params.put("data", request.parseToJson());
		LogUtil.i(TAG, url);
		
		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(
				currActivity, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				final Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				LogUtil.i(TAG, responseString);
				if (null != response) {
					// Only status code "100" fills the views; any other code, or a response that
					// fails to parse, leaves the screen unchanged with no message.
					if ("100".equals(response.getMeta().getStatuscode())) {
						// 返回结果的response
						JSONObject responseJsonObj = JSON.parseObject(response.getData());
						// The order details sit under the "publish" key inside the response's data
						// object.
						String bodyStr = responseJsonObj.getString("publish");
						supplyBean = JsonParseUtil.parseObject(currActivity, bodyStr, SupplyBean.class);
						if (null != supplyBean) {
							orderId = supplyBean.getOrderId();
							// Appending "" turns each value into a String, so a null field appears
							// as the text null.
							tv_car_user_name.setText(supplyBean.getUsername()+"");
							ImageLoader.getInstance().displayImage(AppUtil.getImageUrl(supplyBean.getAvatarImage()),iv_car_user_header,ConstantValues.user_header_options);
							tv_car_type.setText(supplyBean.getCarType()+"");
							tv_release_time.setText(supplyBean.getTransportTime()+"");
							tv_end_location.setText(supplyBean.getEndAddress()+"");
							// 本人0或者代叫
							if("0".equals(supplyBean.getIsgeneration())){
								tv_rescue_or_release.setText("本人");
							}else{
								tv_rescue_or_release.setText("代叫");
							}
							
							// An empty note explicitly clears the remark view instead of showing
							// its text.
							if (StringUtil.isEmpty(supplyBean.getNote())) {
								tv_remark.setText("");
							}else {
								tv_remark.setText(supplyBean.getNote()+"");
							}
							tv_start_location.setText(supplyBean.getStartAddress()+"");
							tv_price.setText(supplyBean.getPreMoney()+"");
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_call:
			//拨打电话
			if (supplyBean != null) {
				//Intent回拨  
		        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + supplyBean.getMobile()));
		        startActivity(intent); 
			}
			break;
		case R.id.btn_rescue_end:
			// 完成救援
			transCarEndProcess();
			break;
		default:
			break;
		}
	}
	
	private void transCarEndProcess() {
		// Only shipperId is checked here; orderId is sent as it stands, which is null if the
		// detail has not loaded yet.
		if (StringUtil.isEmpty(shipperId)) {
			ToastUtil.showLengthShort(currActivity, "货源获取失败，请返回重试!");
		}else {
			GrabOrderBean grabOrderBean = new GrabOrderBean();
			grabOrderBean.setOrderId(orderId);
			grabOrderBean.setToken(ConstantValues.token);
			grabOrderBean.setAccount(ConstantValues.account);
			grabOrderBean.setPublishId(shipperId);
			finishOrder(grabOrderBean);
		}
	}
	
	
	private void finishOrder(GrabOrderBean grabOrderBean) {
		String url = AppUtil.getOrderUrl("finishOrder");
		GrabOrderRequest request = new GrabOrderRequest(grabOrderBean);
		RequestParams params = new RequestParams();
		params.put("data", request.parseToJson());
		LogUtil.i(TAG, url);
		
		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				final Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				LogUtil.i(TAG, responseString);
				if (null != response) {
					// Success shows a toast and closes this activity; another status code shows
					// the server's message; an unparsable response does nothing.
					if ("100".equals(response.getMeta().getStatuscode())) {
						ToastUtil.showLengthShort(currActivity, "救援完成!");
						finish();
					}else {
						ToastUtil.showLengthShort(currActivity, response.getMeta().getMsg());
					}
				}
			}
		});
	}
}
