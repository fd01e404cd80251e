/*
 * Shows a read-only detail page for one shipper publication that the driver has grabbed. initData
 * reads the "shipperId" extra and the intent action, then loadResuceOrReleaseDetail posts that id
 * with the stored account and token and copies the returned SupplyBean into the TextViews.
 * initData and the response callback both use views bound in initView, so initView must run first.
 */
package com.milalio.driver.activity.personal;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.SupplyBean;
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
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class NoCompGrabOrderReleaseDetailActivity extends BaseActivity {

	private ImageView iv_car_user_header;
	private TextView tv_car_user_name;
	/**
	 * Holds the last parsed publication; it stays null until a response with status "100" parses,
	 * and each load replaces it.
	 */
	private SupplyBean supplyBean;
	/**
	 * Id of the publication to fetch, taken from the "shipperId" intent extra; null when the extra
	 * is absent.
	 */
	private String shipperId;
	private TextView tv_start_location;
	private TextView tv_end_location;
	private TextView tv_distance;
	private TextView tv_end_date;
	private TextView tv_car_type;
	private TextView tv_num;
	private TextView tv_is_run_normal;
	private TextView tv_is_picking_car;
	private TextView tv_car_value;
	private TextView tv_is_kepp_price;
	private TextView tv_release_time;
	private TextView tv_remark;
	private TextView tv_offer_price;
	/**
	 * Rewritten only for the WaitShipperPay action; otherwise it keeps the text from the layout.
	 */
	private TextView tv_tip_msg;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		// Inflated with a null root, so the layout_* attributes of the root element are not
		// applied at inflation time.
		view = inflater.inflate(R.layout.activity_grab_order_no_complete_release, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		iv_car_user_header = getView(R.id.iv_car_user_header);
		tv_car_user_name = getView(R.id.tv_car_user_name);
		tv_start_location = getView(R.id.tv_start_location);
		tv_end_location = getView(R.id.tv_end_location);
		tv_distance = getView(R.id.tv_distance);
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
		tv_tip_msg = getView(R.id.tv_tip_msg);
	}

	@Override
	protected void addListener() {
		
	}

	@Override
	protected void initData() {
		tv_title.setText("我的抢单");
		shipperId = getIntent().getStringExtra("shipperId");
		// The constant-first comparison lets a launch with no action skip the tip change instead
		// of throwing.
		if("WaitShipperPay".equals(getIntent().getAction())){
			tv_tip_msg.setText("等待货主支付...");
		}
		loadResuceOrReleaseDetail();
	}
	
	/**
	 * Fetches the publication by shipperId and fills the views only when the status code is "100"
	 * and both parses return a bean; in every other case the views keep their initial text.
	 */
	private void loadResuceOrReleaseDetail() {
		String url = AppUtil.getShipperPublishUrl("getCarShipperById");
		UserInfoRequest request = new UserInfoRequest(new UserBodyBean(shipperId, ConstantValues.account, ConstantValues.token));
		RequestParams params = new RequestParams();
		// The whole request goes as a single JSON string in the form field "data".
		params.put("data", request.parseToJson());
		// params carry the account token, so only the url is logged
		LogUtil.i(TAG, url);
		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				LogUtil.i(TAG, responseString);
				
				if(response != null){
					if("100".equals(response.getMeta().getStatuscode())){
						// The data payload is JSON in its own right; its "publish" member is read
						// as a string and parsed a second time into SupplyBean.
						String publish = JSON.parseObject(response.getData()).getString("publish");
						supplyBean = JsonParseUtil.parseObject(currActivity, publish, SupplyBean.class);
						if(supplyBean != null){
							// Concatenating with "" turns a null field into the text "null"
							// instead of throwing.
							tv_car_user_name.setText(""+supplyBean.getUsername());
							ImageLoader.getInstance().displayImage(AppUtil.getImageUrl(supplyBean.getAvatarImage()), iv_car_user_header, ConstantValues.user_header_options);
							tv_car_type.setText(""+supplyBean.getCarType());
							tv_car_value.setText(""+supplyBean.getVehicle());
							tv_distance.setText(StringUtil.calculateDistanceStr(supplyBean.getDistance()));
							tv_release_time.setText(""+supplyBean.getTransportTime());
							try {
								// Keeps the part before the first space, so "a b" shows "a"; a
								// value made only of spaces splits into an empty array, [0]
								// throws, and the catch shows the raw value.
								tv_end_date.setText(String.valueOf(supplyBean.getValidTime()).split(" ")[0]);
							} catch (Exception e) {
								e.printStackTrace();
								tv_end_date.setText(""+supplyBean.getValidTime());
							}
							tv_end_location.setText(""+supplyBean.getEndAddress());
							// These flags are strings, and only exactly "1" counts as yes; null,
							// "0" or any other value shows the negative text.
							tv_is_kepp_price.setText("1".equals(supplyBean.getIsTransportMoney())?"是":"否");
							tv_is_picking_car.setText("1".equals(supplyBean.getIspickCar())?"是":"否");
							tv_is_run_normal.setText("1".equals(supplyBean.getIsnormal())?"能":"否");
							tv_num.setText(""+supplyBean.getAmount());
							if(StringUtil.isEmpty(supplyBean.getNote())){
								tv_remark.setText("");
							}else{
								tv_remark.setText(""+supplyBean.getNote());
							}
							tv_start_location.setText(""+supplyBean.getStartAddress());
							tv_offer_price.setText(""+supplyBean.getPreMoney());
						}					
					}
				}
			}
		});
	}
}
