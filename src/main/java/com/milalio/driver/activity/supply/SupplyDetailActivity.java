/*
 * Shows one car-shipping supply posting and lets the driver bid on it. initData reads the posting
 * id from the launching intent, and loadShipperDetail posts it with the session account and token.
 * On a "100" status, the "publish" object is parsed into supplyBean and the views are filled. The
 * car-value bracket is looked up into currCarPriceType before caculateTransPrice reads it for the
 * reference price. The two info icons open a shared tip dialog. The grab button validates the
 * offer and sends it with grabOrder; on success it moves to the grab record screen and closes this
 * one.
 */
package com.milalio.driver.activity.supply;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.util.Arrays;

import org.apache.http.Header;

public class SupplyDetailActivity extends BaseActivity implements
		OnClickListener {

	private TextView tv_start_location, tv_end_location, tv_distance,
			tv_start_date;
	private TextView tv_end_date, tv_car_type, tv_num, tv_is_run_normal;
	private TextView tv_is_picking_car, tv_car_value, tv_is_kepp_price;
	private TextView tv_trans_price, tv_contact, tv_remark;
	private ImageView iv_keep_price, iv_trans_price;
	private Button btn_grab_order;
	private EditText et_my_offer;

	/**
	 * Posting id from the "shipperId" intent extra; it keys both the detail request and the grab
	 * request, and an empty value blocks grabbing.
	 */
	private String shipperId;
	private SupplyBean supplyBean;
	/**
	 * carPriceStr and carPriceInt are parallel: the index found for the vehicle-value bracket text
	 * picks the insurance fee, e.g. index 1 ("10万到20万") adds 1000.
	 */
	private String[] carPriceStr = { "10万以下", "10万到20万", "20万到50万", "50万到100万" };
	private int[] carPriceInt = { 500, 1000, 2500, 5000 };
	/**
	 * Index into carPriceStr set by loadShipperDetail from Arrays.binarySearch; a miss leaves it
	 * negative, which caculateTransPrice treats as index 0.
	 */
	private int currCarPriceType;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_supply_detail, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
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
		tv_trans_price = getView(R.id.tv_trans_price);
		tv_contact = getView(R.id.tv_contact);
		tv_remark = getView(R.id.tv_remark);
		et_my_offer = getView(R.id.et_my_offer);
		btn_grab_order = getView(R.id.btn_grab_order);
		iv_keep_price = getView(R.id.iv_keep_price);
		iv_trans_price = getView(R.id.iv_trans_price);
	}

	@Override
	protected void addListener() {
		// 添加监听，设置监听类
		btn_grab_order.setOnClickListener(this);
		iv_keep_price.setOnClickListener(this);
		iv_trans_price.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("运车详情");
		shipperId = getIntent().getStringExtra("shipperId");
		loadShipperDetail();
	}

	/**
	 * Requests the posting by id; the views below are filled only when the response parses and its
	 * meta status code is "100", otherwise the screen keeps its layout defaults.
	 */
	private void loadShipperDetail() {
		String url = AppUtil.getShipperPublishUrl("getCarShipperById");
		UserInfoRequest infoRequest = new UserInfoRequest(new UserBodyBean(
				shipperId, ConstantValues.account, ConstantValues.token));
		RequestParams params = new RequestParams();
		params.put("data", infoRequest.parseToJson());
		LogUtil.i(TAG, url + "," + params.toString());
		// 调用post方法将请求提交至服务器,并定义响应处理方法
		HttpClientUtil.getInstance().post(url, params,
				new MyTextHttpResponseHandler(currActivity, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Response response = JsonParseUtil.parseObject(
								currActivity, responseString, Response.class);
						LogUtil.i(TAG, responseString);
						if (response == null) {
							return;
						}
						if ("100".equals(response.getMeta().getStatuscode())) {
							// The data field is itself JSON text; the posting sits under its
							// "publish" key and is parsed a second time into SupplyBean.
							String publishStr = JSON.parseObject(
									response.getData()).getString("publish");
							supplyBean = JsonParseUtil.parseObject(currActivity,
									publishStr, SupplyBean.class);
							if (supplyBean != null) {
								tv_car_type.setText(supplyBean.getCarType()
										+ "");
								try {
									// The vehicle value arrives as a dashed range, e.g. "10-20",
									// which becomes "10万到20万" to match the bracket text; this must
									// run before caculateTransPrice at the end of this block,
									// which reads currCarPriceType.
									currCarPriceType = Arrays.binarySearch(
											carPriceStr, String
													.valueOf(
															supplyBean
																	.getVehicle())
													.replace("-", "万到"));
								} catch (Exception e) {
									e.printStackTrace();
								}
								tv_car_value.setText(supplyBean.getVehicle()
										+ "");
								tv_contact.setText(supplyBean.getMobile() + "");
								tv_distance.setText(StringUtil
										.calculateDistanceStr(supplyBean
												.getDistance()));
								// Only the part before the first space of the valid time is shown,
								// dropping any time of day; an empty value or a failure falls back
								// to StringUtil.getDateStr().
								if (!StringUtil.isEmpty(supplyBean
										.getValidTime())) {
									try {
										tv_end_date.setText((supplyBean
												.getValidTime() + "").split(" ")[0]);
									} catch (Exception e) {
										tv_end_date.setText(StringUtil
												.getDateStr());
									}
								} else {
									tv_end_date.setText(StringUtil.getDateStr());
								}
								tv_end_location.setText(supplyBean
										.getEndAddress() + "");
								// The server flags use "1" for yes; any other value, including
								// null, shows the negative label.
								tv_is_kepp_price.setText("1".equals(supplyBean
										.getIsTransportMoney()) ? "是" : "否");
								tv_is_picking_car.setText("1".equals(supplyBean
										.getIspickCar()) ? "是" : "否");
								tv_is_run_normal.setText("1".equals(supplyBean
										.getIsnormal()) ? "能" : "否");
								tv_num.setText(supplyBean.getAmount() + "");
								if (StringUtil.isEmpty(supplyBean.getNote())) {
									tv_remark.setText("");
								} else {
									tv_remark.setText(supplyBean.getNote() + "");
								}
								tv_start_date.setText(supplyBean
										.getTransportTime() + "");
								tv_start_location.setText(supplyBean
										.getStartAddress() + "");
								tv_trans_price.setText("￥"
										+ caculateTransPrice(supplyBean));
							}
						}
					}
				});
	}

	/**
	 * 计算运价
	 */
	private int caculateTransPrice(SupplyBean supplyBean) {
		// A missing or unparsable distance counts as 0 km.
		double distance = StringUtil.toDouble(supplyBean.getDistance(), 0);
		// Up to 500 km the price is 2.5 per km; beyond that it is 1250 for the first 500 km plus 2
		// per extra km, so 800 km gives 1250 + 600 = 1850. The int cast drops fractions, e.g.
		// 301.5 km gives 753.
		int transPrice = (int) ((distance - 500 > 0) ? (1250 + 2 * (distance - 500))
				: (2.5 * distance));
		// Pick-up adds 200 and insurance adds the bracket fee, so 800 km with both at bracket 1
		// totals 1850 + 200 + 1000 = 3050.
		if ("1".equals(supplyBean.getIspickCar())) {
			transPrice += 200;
		}
		if ("1".equals(supplyBean.getIsTransportMoney())) {
			// A negative index from a failed bracket match falls back to the lowest bracket, which
			// adds 500.
			if (currCarPriceType < 0) {
				currCarPriceType = 0;
			}
			transPrice += carPriceInt[currCarPriceType];
		}
		return transPrice;
	}

	@Override
	public void onClick(View v) {
		// 根据id处理点击事件
		switch (v.getId()) {
		case R.id.iv_keep_price:
			showKeepPriceDialog("运输险是车辆档次里车辆价值最高档的千分之五");
			break;
		case R.id.iv_trans_price:
			showKeepPriceDialog("运车参考运价计算标准：运车距离500公里以内，每公里2.5元，超过500时，每公里2元；司机上门取车为200元；运输险计算方法，根据车辆价值每个挡里最高价值的千分之五，比如10-20万一档，那就是20万的千分之五，即1000元保费。参考运价是上面三种费用的累加。");
			break;
		case R.id.btn_grab_order:
			grabOrderProcess();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the posting id first, then the offer text. The bid carries the session user id, token
	 * and account, and the last known coordinates held in ConstantValues, along with the offer
	 * text as typed.
	 */
	private void grabOrderProcess() {
		if (StringUtil.isEmpty(shipperId)) {
			ToastUtil.showLengthShort(currActivity, "货源获取失败，请返回重试!");
		} else if (StringUtil.isEmpty(et_my_offer.getText().toString())) {
			ToastUtil.showLengthShort(currActivity, "报价不能为空!");
		} else {
			GrabOrderBean orderBean = new GrabOrderBean();
			orderBean.setUserId(ConstantValues.userId);
			orderBean.setToken(ConstantValues.token);
			orderBean.setAccount(ConstantValues.account);
			orderBean.setPublishId(shipperId);
			orderBean.setLat(ConstantValues.userLatitude);
			orderBean.setLng(ConstantValues.userLongitude);
			orderBean.setPreMoney(et_my_offer.getText().toString());
			grabOrder(orderBean);
		}
	}

	private void grabOrder(GrabOrderBean orderBean) {
		String url = AppUtil.getGrabOrderUrl("grabOrder");
		GrabOrderRequest orderRequest = new GrabOrderRequest(orderBean);
		RequestParams params = new RequestParams();
		params.put("data", orderRequest.parseToJson());
		LogUtil.i(TAG, url + "," + params.toString());
		// 调用post方法将请求提交至服务器,并定义响应处理方法
		HttpClientUtil.getInstance().post(url, params,
				new MyTextHttpResponseHandler(currActivity, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Response response = JsonParseUtil.parseObject(
								currActivity, responseString, Response.class);
						LogUtil.i(TAG, responseString);
						if (response == null) {
							return;
						}
						// On success the record screen opens and this one finishes, so back does
						// not return to a posting already grabbed; any other status shows the
						// server's message.
						if ("100".equals(response.getMeta().getStatuscode())) {
							ToastUtil
									.showLengthShort(currActivity, "抢单成功!");
							startActivity(new Intent(currActivity,
									GrabOrderRecordActivity.class));
							finish();
						} else {
							ToastUtil.showLengthShort(currActivity, response
									.getMeta().getMsg());
						}
					}
				});
	}

	/**
	 * 运输提示框
	 * 
	 * @param tipInfo
	 *            提示信息
	 */
	private void showKeepPriceDialog(String tipInfo) {
		// The dialog is shown before its window is touched, so the window exists when it is sized
		// and given the custom layout.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// Width is 70% of the stored screen width, e.g. 1080 gives 756; screen_width is a string
		// and must hold a plain integer or parseInt throws.
		window.setLayout((int) (Integer.parseInt(ConstantValues.screen_width) * 0.7),
				LayoutParams.WRAP_CONTENT);
		// 设置窗口里的内容
		window.setContentView(R.layout.alert_resure_dialog_layout);
		// An empty tip leaves the layout's own title text in place.
		if (!StringUtil.isEmpty(tipInfo)) {
			TextView tv_dialog_title = (TextView) window
					.findViewById(R.id.tv_dialog_title);
			tv_dialog_title.setText(tipInfo);
		}
		Button bt_dialog_cancle = (Button) window
				.findViewById(R.id.bt_dialog_cancle);
		// The layout's cancel button closes the dialog; the final alertDialog reference lets the
		// listener reach it.
		bt_dialog_cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}
}
