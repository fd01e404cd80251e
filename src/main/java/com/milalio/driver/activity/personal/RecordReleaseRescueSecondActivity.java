/*
 * Shows a rescue publish entry after an order has been chosen, identified by the "emptyCarId"
 * Intent extra. initData first sets which views are visible from the Intent action and the
 * "grabStatus" extra. loadShipperDetail then fetches the record and its order list and fills the
 * route, the time and the first order's user details. From here the user can dial that user, open
 * ShipperInoDetailActivity, finish the order through finishOrder, or cancel the publish through
 * delCarPublishById; the last two close the screen on status "100". Dialing and the detail screen
 * need emptyCarList, and finishing needs emptyCar, and both stay null until the load succeeds.
 */
package com.milalio.driver.activity.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.EmptyCarBean;
import com.milalio.driver.bean.ReleaseRecordBean;
import com.milalio.driver.bean.request.EmptyOrderRequest;
import com.milalio.driver.bean.request.GrabOrderBean;
import com.milalio.driver.bean.request.GrabOrderRequest;
import com.milalio.driver.bean.request.SelectOrderBean;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * 
 * 发布记录->救援状态
 * 
 * @describe 救援第二步
 */
public class RecordReleaseRescueSecondActivity extends BaseActivity implements View.OnClickListener
{
	
	private TextView tv_start_location;
	private TextView tv_end_location;
	private TextView tv_release_time;
	/**
	 * Hidden when the Intent action marks the record as completed.
	 */
	private TextView tv_rescue_status;
	private ImageView iv_car_user_header;
	private TextView tv_car_user_name;
	private TextView tv_distance;
	private TextView tv_offer;
	/**
	 * Carries the waiting message for grab statuses "0" and "2".
	 */
	private TextView tv_tip_msg;
	/**
	 * Visible only for grab status "1"; pressing it runs the finish-order request.
	 */
	private Button btn_rescue_end;
	private TextView tv_shipper;
	/**
	 * Null until the load succeeds; finishing reads its order id.
	 */
	private ReleaseRecordBean emptyCar;// 空车信息
	/**
	 * Orders returned with the record; only the element at index 0 is displayed or used.
	 */
	private List<EmptyCarBean> emptyCarList;
	/**
	 * Sole identifier for loading and cancelling; taken from the Intent, not from the response.
	 */
	private String emptyCarId;// 空车ID
	private ImageView iv_call;
	/**
	 * Read once from the Intent and only used to set the tip and button visibility.
	 */
	private String grabOrderStatus;// 抢单状态
	
	@Override
	protected void setConvertView(Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.activity_record_release_second, null);
	}
	
	@Override
	protected void initView()
	{
		tv_title = getView(R.id.tv_title);
		tv_ope = getView(R.id.tv_ope);
		tv_start_location = getView(R.id.tv_start_location);
		tv_end_location = getView(R.id.tv_end_location);
		tv_release_time = getView(R.id.tv_release_time);
		tv_rescue_status = getView(R.id.tv_rescue_status);
		iv_car_user_header = getView(R.id.iv_car_user_header);
		tv_car_user_name = getView(R.id.tv_car_user_name);
		tv_distance = getView(R.id.tv_distance);
		tv_offer = getView(R.id.tv_offer);
		tv_tip_msg = getView(R.id.tv_tip_msg);
		btn_rescue_end = getView(R.id.btn_rescue_end);
		tv_shipper = getView(R.id.tv_shipper);
		iv_call = getView(R.id.iv_call);
	}
	
	@Override
	protected void addListener()
	{
		tv_ope.setOnClickListener(this);
		tv_shipper.setOnClickListener(this);
		iv_call.setOnClickListener(this);
		btn_rescue_end.setOnClickListener(this);
	}
	
	@Override
	protected void initData()
	{
		tv_title.setText("发布记录");
		tv_ope.setText("取消订单");
		tv_ope.setVisibility(View.VISIBLE);
		// 获取传递过来的ID
		emptyCarId = getIntent().getStringExtra("emptyCarId");
		// 判断是否为完成状态
		if ("IsEndRelease".equals(getIntent().getAction()))
		{
			// A completed record hides the status and cancel views; the tip and finish button are
			// still decided by grabStatus below.
			tv_rescue_status.setVisibility(View.GONE);
			tv_ope.setVisibility(View.GONE);
		}
		// 获取该订单的抢单状态
		grabOrderStatus = getIntent().getStringExtra("grabStatus");
		// 判断条件
		if ("0".equals(grabOrderStatus))
		{
			// Status "0" waits for the shipper's confirmation; any value other than "0", "1" or
			// "2", including a missing extra, leaves the tip and button as the layout defines
			// them.
			tv_tip_msg.setText("等待货主确认...");
			tv_tip_msg.setVisibility(View.VISIBLE);
			btn_rescue_end.setVisibility(View.GONE);
		}
		else if ("1".equals(grabOrderStatus))
		{
			// Status "1" is the only case that offers the finish button.
			tv_tip_msg.setVisibility(View.GONE);
			btn_rescue_end.setVisibility(View.VISIBLE);
		}
		else if ("2".equals(grabOrderStatus))
		{
			// Status "2" shows a waiting-for-payment message and hides the button.
			tv_tip_msg.setText("等待货主支付...");
			tv_tip_msg.setVisibility(View.VISIBLE);
			btn_rescue_end.setVisibility(View.GONE);
		}
		// 加载商户信息
		loadShipperDetail();
	}
	
	/**
	 * 加载车辆详细信息:1.空车信息; 2.货源集合
	 */
	private void loadShipperDetail()
	{
		// Same getPublishById request as the selection screen, keyed by the id received in the
		// Intent.
		String url = AppUtil.getCarPublishUrl("getPublishById");
		UserInfoRequest userInfoRequest = new UserInfoRequest(new UserBodyBean(emptyCarId, ConstantValues.account, ConstantValues.token));
		RequestParams requestParams = new RequestParams();
		requestParams.put("data", userInfoRequest.parseToJson());
		LogUtil.i(TAG, url);
		HttpClientUtil.getInstance().post(url, requestParams, new MyTextHttpResponseHandler(currActivity, true)
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				LogUtil.i(TAG, responseString);
				if (response != null)
				{
					// 100 正确处理
					String resultCode = response.getMeta().getStatuscode();
					// Non-"100" codes are ignored silently, leaving the views unfilled.
					if ("100".equals(resultCode))
					{
						String emptyCarJson = JSON.parseObject(response.getData()).getString("publish");
						String emptyJson = JSON.parseObject(response.getData()).getString("orderList");
						emptyCar = JsonParseUtil.parseObject(currActivity, emptyCarJson, ReleaseRecordBean.class);
						emptyCarList = JsonParseUtil.parseObject(currActivity, emptyJson, new TypeReference<List<EmptyCarBean>>()
						{
						});
						// Record and order list are checked separately, so one may be shown
						// without the other.
						if (emptyCar != null)
						{
							tv_start_location.setText(String.valueOf(emptyCar.getStartAddress()));
							tv_end_location.setText(String.valueOf(emptyCar.getEndAddress()));
							tv_release_time.setText(String.valueOf(emptyCar.getCreateTime()));
						}
						// The size check avoids an index error on an empty list; with no orders
						// the user fields keep their layout values.
						if (emptyCarList != null && emptyCarList.size() > 0)
						{
							ImageLoader.getInstance().displayImage(AppUtil.getImageUrl(emptyCarList.get(0).getAvatar_image()),
									iv_car_user_header,
									ConstantValues.user_header_options);
							tv_car_user_name.setText(String.valueOf(emptyCarList.get(0).getUsername()));
							// Distance text is produced by StringUtil from the first order's
							// latitude and longitude.
							tv_distance.setText(StringUtil.calculateDistanceStr(emptyCarList.get(0).getLat(), emptyCarList.get(0).getLng()));
							// The offer is the first order's pre-money amount prefixed with a yen
							// sign.
							tv_offer.setText("￥" + emptyCarList.get(0).getPreMoney());
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
		// 拨打电话
			case R.id.iv_call:
				// Before the load succeeds, or with no orders, the tap does nothing.
				if (emptyCarList != null && emptyCarList.size() > 0)
				{
					// 启动电话
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + emptyCarList.get(0).getMobile()));
					startActivity(intent);
				}
				break;
			// 救援结束
			case R.id.btn_rescue_end:
				// 调用,放货流程:
				transCarEndProcess();
				break;
			// 进入到货主信息界面
			case R.id.tv_shipper:
				if (emptyCarList != null && emptyCarList.size() > 0)
				{
					intent = new Intent(inflater.getContext(), ShipperInoDetailActivity.class);
					// The whole first order bean is passed so the detail screen needs no request
					// of its own.
					intent.putExtra("emptyCarBean", emptyCarList.get(0));
					inflater.getContext().startActivity(intent);
				}
				break;
			// 取消订单
			case R.id.tv_ope:
				cancleOrderProcess();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 放货流程
	 */
	private void transCarEndProcess()
	{
		// emptyCar is null until the load succeeds, so pressing the button earlier shows this
		// toast instead of sending a request.
		if (StringUtil.isEmpty(emptyCarId) || emptyCar == null)
		{
			ToastUtil.showLengthShort(currActivity, "货源获取失败，请返回重试!");
		}
		else
		{
			GrabOrderBean grabOrderBean = new GrabOrderBean();
			// The order id comes from the publish record, not from the order list.
			grabOrderBean.setOrderId(emptyCar.getOrderId());
			grabOrderBean.setToken(ConstantValues.token);
			grabOrderBean.setAccount(ConstantValues.account);
			grabOrderBean.setPublishId(emptyCarId);
			// 放货流程
			finishOrder(grabOrderBean);
		}
	}
	
	/**
	 * 放货
	 * 
	 * @param grabOrderBean
	 */
	private void finishOrder(GrabOrderBean grabOrderBean)
	{
		String url = AppUtil.getOrderUrl("finishOrder");
		// GrabOrderRequest wraps the bean and is serialized to JSON in the "data" form parameter.
		GrabOrderRequest grabOrderRequest = new GrabOrderRequest(grabOrderBean);
		RequestParams requestParams = new RequestParams();
		requestParams.put("data", grabOrderRequest.parseToJson());
		LogUtil.i(TAG, url);
		HttpClientUtil.getInstance().post(url, requestParams, new MyTextHttpResponseHandler(currActivity, true)
		{
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				LogUtil.i(TAG, responseString);
				if (response != null)
				{
					// 100 正确处理
					String resultCode = response.getMeta().getStatuscode();
					if ("100".equals(resultCode))
					{
						ToastUtil.showLengthShort(currActivity, "运单完成!");
						// Closes after a successful finish; no next step is opened from here.
						finish();
					}
					else
					{
						ToastUtil.showLengthShort(currActivity, response.getMeta().getMsg());
					}
				}
			}
		});
	}
	
	/**
	 * 取消订单流程
	 */
	private void cancleOrderProcess()
	{
		if (StringUtil.isEmpty(emptyCarId))
		{
			ToastUtil.showLengthShort(currActivity, "空车信息获取失败，请返回重试!");
		}
		else
		{
			SelectOrderBean selectOrderBean = new SelectOrderBean();
			// Only the publish id is sent, so the cancel removes the whole publish entry.
			selectOrderBean.setPublishId(emptyCarId);
			selectOrderBean.setAccount(ConstantValues.account);
			selectOrderBean.setToken(ConstantValues.token);
			// 取消发布
			cancelOrder(selectOrderBean);
		}
	}
	
	/**
	 * 取消运单
	 * 
	 * @param selectOrderBean
	 */
	private void cancelOrder(SelectOrderBean selectOrderBean)
	{
		String url = AppUtil.getCarPublishUrl("delCarPublishById");
		// 取消空车发布
		EmptyOrderRequest emptyOrderRequest = new EmptyOrderRequest(selectOrderBean);
		RequestParams requestParams = new RequestParams();
		requestParams.put("data", emptyOrderRequest.parseToJson());
		LogUtil.i(TAG, url);
		HttpClientUtil.getInstance().post(url, requestParams, new MyTextHttpResponseHandler(currActivity, true)
		{
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				LogUtil.i(TAG, responseString);
				if (response != null)
				{
					// 100 正确处理
					String resultCode = response.getMeta().getStatuscode();
					if ("100".equals(resultCode))
					{
						ToastUtil.showLengthShort(currActivity, "订单取消成功!");
						// Closes after the cancel succeeds so the removed record is no longer
						// displayed.
						finish();
					}
					else
					{
						ToastUtil.showLengthShort(currActivity, response.getMeta().getMsg());
					}
				}
			}
		});
	}
}
