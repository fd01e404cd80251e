/*
 * Shows one shipper's rescue request in detail, prices it, and lets the driver bid on it. initData
 * reads the shipperId extra. loadResuceOrReleaseDetail then fetches the record, lifts the nested
 * publish object out of the data field into supplyBean and fills the labels. These include a
 * distance from the start and end coordinates and a fare derived from that distance. The grab
 * button runs grabOrderProcess, which checks that an id and a bid are present and builds a
 * GrabOrderBean from session values, the current location and the typed price; grabOrder posts it,
 * then opens the record list and closes this screen on success. The tip icon shows the fare rule
 * in a dialog.
 */
package com.milalio.driver.activity.release;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.activity.personal.GrabOrderRecordActivity;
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
 * 
 * <p>
 * Title: GrabOrderFirstActivity.java
 * 
 * <p>
 * Description: 货主订单详情页
 */
public class GrabOrderFirstActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_car_user_header;// 头像

	private TextView tv_car_user_name;// 姓名

	private TextView tv_start_location;// 起点

	private TextView tv_end_location;// 终点

	public ImageView iv_record_type;// 救援记录

	public ImageView iv_rescue_id;// 救援编号

	public TextView tv_rescue_or_release;// 本人还是代叫

	private TextView tv_release_time;// 发布时间

	private TextView tv_order_status;// 当前状态

	private TextView tv_car_type;// 车型

	private TextView tv_remark;// 备注

	private TextView tv_distance;// 距离

	private TextView tv_price;// 运费

	private EditText et_my_price;// 我的报价

	private ImageView iv_tip;// 运费提示

	private Button btn_drag_car;// 立即抢单

	/**
	 * Detail record from the last successful fetch; it stays null until then and only feeds the
	 * labels.
	 */
	private SupplyBean supplyBean;

	/**
	 * Id of the publish record from the launching intent. It keys both the detail fetch and the
	 * grab request, and an empty value blocks grabbing.
	 */
	private String shipperId;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_msg_grab_order_first, null);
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
		tv_distance = getView(R.id.tv_distance);
		tv_price = getView(R.id.tv_price);
		et_my_price = getView(R.id.et_my_price);
		iv_tip = getView(R.id.iv_tip);
		btn_drag_car = getView(R.id.btn_drag_car);
	}

	@Override
	protected void addListener() {
		btn_drag_car.setOnClickListener(this);
		iv_tip.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("我的抢单");
		// Read before loading because the detail request sends it as the record id.
		shipperId = getIntent().getStringExtra("shipperId");
		loadResuceOrReleaseDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 抢单
		case R.id.btn_drag_car:
			grabOrderProcess();
			break;
		// 运费提示
		case R.id.iv_tip:
			// The dialog states the same rule that loadResuceOrReleaseDetail uses to compute
			// tv_price.
			showTipDialog("救援距离20公里以内固定运费200元，超过20公里后，每增加1公里增加10元运费。");
			break;

		default:
			break;
		}
	}

	private void loadResuceOrReleaseDetail() {

		String url = AppUtil.getShipperPublishUrl("getRescueInfoById");

		RescueBodyBean rescueBodyBean = new RescueBodyBean(
				ConstantValues.userId, shipperId, ConstantValues.account,
				ConstantValues.token);
		RescueRequest rescueRequest = new RescueRequest(rescueBodyBean);
		RequestParams params = new RequestParams();
		params.put("data", rescueRequest.parseToJson());
		LogUtil.i(TAG, url);
		HttpClientUtil.getInstance().post(url, params,
				new MyTextHttpResponseHandler(currActivity, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Response response = JsonParseUtil.parseObject(currActivity,
								responseString, Response.class);
						LogUtil.i(TAG, responseString);
						if (response != null) {
							String statuscode = response.getMeta()
									.getStatuscode();
							if ("100".equals(statuscode)) {
								// The data payload is a JSON object whose publish member holds the
								// record. That member is read back as a JSON string and then
								// mapped onto SupplyBean.
								String result = JSON
										.parseObject(response.getData())
										.getString("publish");
								supplyBean = JsonParseUtil.parseObject(currActivity,
										result, SupplyBean.class);
								// A record that fails to map leaves every label at its layout
								// default.
								if (supplyBean != null) {
									tv_car_user_name.setText(""
											+ supplyBean.getUsername());
									ImageLoader
											.getInstance()
											.displayImage(
													AppUtil.getImageUrl(supplyBean
															.getAvatarImage()),
													iv_car_user_header,
													ConstantValues.user_header_options);
									tv_release_time.setText(""
											+ supplyBean.getTransportTime());
									tv_start_location.setText(""
											+ supplyBean.getStartAddress());
									tv_end_location.setText(""
											+ supplyBean.getEndAddress());

									// 本人还是代叫
									if ("0".equals(supplyBean
											.getIsgeneration())) {
										// Only the exact string 0 means the shipper called for
										// themselves; any other value, null included, shows 代叫.
										tv_rescue_or_release.setText("本人");
									} else {
										tv_rescue_or_release.setText("代叫");
									}

									tv_car_type.setText(""
											+ supplyBean.getCarType());
									if (StringUtil
											.isEmpty(supplyBean.getNote())) {
										// An empty note blanks the remark instead of showing what
										// the layout held.
										tv_remark.setText("");
									} else {
										tv_remark.setText(""
												+ supplyBean.getNote());
									}

									// 计算距离
									String distacneStr = StringUtil
											.calculateDistanceStr(
													supplyBean.getStartLat(),
													supplyBean.getStartLng(),
													supplyBean.getEndLat(),
													supplyBean.getEndLng());
									// The label shows the distance string as computed, while the
									// fare below uses its parsed numeric value.
									tv_distance.setText(distacneStr + "km");
									double distanceKilos = StringUtil.toDouble(
											distacneStr, 0);
									//救援算法: the fixed 200 covers 20 km, then 10 per km, as the tip (iv_tip) says
									double fixDistance = 20;
									double kilosPrice = 10;
									double initPrice = 200;
									double disPrice = 0;
									// Example: 23.5 km adds (23.5 − 20) × 10 = 35, giving 235.
									// Anything up to 20 km, a distance of 0 included, stays at the
									// flat 200.
									if (distanceKilos - fixDistance > 0) {
										disPrice = (distanceKilos - fixDistance)
												* kilosPrice;
									}
									//总共支付的金额
									int totalPrice = (int) (initPrice + disPrice);
									// The int cast drops the fraction, so 23.55 km gives 235.5 and
									// shows ￥235.
									tv_price.setText("￥" + totalPrice);
								}
							}

						}
					}
				});
	}

	private void grabOrderProcess() {
		// The id check runs first, so a missing record reports a load failure even when a bid was
		// typed.
		if (StringUtil.isEmpty(shipperId)) {
			ToastUtil.showLengthShort(currActivity, "货源获取失败，请返回重试!");
		} else if (StringUtil.isEmpty(et_my_price.getText().toString())) {
			ToastUtil.showLengthShort(currActivity, "报价不能为空!");
		} else {
			GrabOrderBean grabOrderBean = new GrabOrderBean();
			grabOrderBean.setUserId(ConstantValues.userId);
			grabOrderBean.setToken(ConstantValues.token);
			grabOrderBean.setAccount(ConstantValues.account);
			grabOrderBean.setPublishId(shipperId);
			grabOrderBean.setLat(ConstantValues.userLatitude);
			grabOrderBean.setLng(ConstantValues.userLongitude);
			// The bid is sent as the typed text, and the session coordinates place the driver at
			// grab time.
			grabOrderBean.setPreMoney(et_my_price.getText().toString());
			grabOrder(grabOrderBean);
		}
	}

	private void grabOrder(GrabOrderBean grabOrderBean) {
		String url = AppUtil.getGrabOrderUrl("grabOrder");
		GrabOrderRequest grabOrderRequest = new GrabOrderRequest(grabOrderBean);
		RequestParams params = new RequestParams();
		params.put("data", grabOrderRequest.parseToJson());
		LogUtil.i(TAG, url);
		HttpClientUtil.getInstance().post(url, params,
				new MyTextHttpResponseHandler(currActivity, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Response response = JsonParseUtil.parseObject(currActivity,
								responseString, Response.class);
						LogUtil.i(TAG, responseString);
						if (response != null) {
							String statuscode = response.getMeta()
									.getStatuscode();
							// Success opens the grab record list and finishes this screen, so Back
							// does not return to an order already grabbed. Any other code shows
							// the server's msg and leaves the bid in place for a retry.
							if ("100".equals(statuscode)) {
								ToastUtil.showLengthShort(currActivity, "抢单成功!");
								startActivity(new Intent(currActivity,
										GrabOrderRecordActivity.class));
								finish();
							} else {
								ToastUtil.showLengthShort(currActivity, response
										.getMeta().getMsg());
							}
						}
					}
				});
	}

	// 运费提示
	private void showTipDialog(String tipStr) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// show() must come before getWindow().setContentView because an AlertDialog builds its own
		// content when first shown and would replace a layout set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		// The width is 70% of the screen width stored as a string, so 1080 gives 756 pixels; the
		// height wraps the content.
		window.setLayout(
				(int) (Integer.parseInt(ConstantValues.screen_width) * 0.70),
				LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.alert_resure_dialog_layout);
		TextView tv_dialog_title = (TextView) window
				.findViewById(R.id.tv_dialog_title);
		tv_dialog_title.setText("" + tipStr);
		Button bt_dialog_cancle = (Button) window
				.findViewById(R.id.bt_dialog_cancle);
		// The only button dismisses the dialog; there is no confirm action.
		bt_dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

}
