/*
 * Shows one published rescue-vehicle record passed in the "emptyCar" Intent extra, then fetches
 * that publish entry by id and lists the orders returned with it. Tapping a listed order posts
 * confirmOrder, pairing that order with the publish id. On status "100" it opens
 * RecordReleaseRescueSecondActivity and closes itself. The header action posts delCarPublishById
 * for the same publish id and closes the screen on success. emptyCarId is set once in initData and
 * identifies the entry in every request, while emptyCar and emptyCarList are replaced by the load
 * response.
 */
package com.milalio.driver.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.adapter.rescue.EmptyCarAdapter;
import com.milalio.driver.bean.EmptyCarBean;
import com.milalio.driver.bean.ReleaseRecordBean;
import com.milalio.driver.bean.request.EmptyOrderRequest;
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

import java.util.List;

import org.apache.http.Header;

/**
 * 
 * 发布记录->救援状态
 * 
 * @describe 救援详细
 */
public class RecordReleaseRescueFirstActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{
	
	/**
	 * Header action view, labelled and shown in initData as the cancel-order button.
	 */
	private TextView tv_ope;
	private TextView tv_start_location;
	private TextView tv_end_location;
	private TextView tv_release_time;
	private ListView lv_emty_car;
	private EmptyCarAdapter emptyCarAdapter;
	/**
	 * Position of the last tapped row, recorded just before the confirm request is sent.
	 */
	private int currPos;
	/**
	 * Starts as the record from the Intent and is replaced by the parsed "publish" object after a
	 * successful load; its id is what gets passed to the next screen.
	 */
	private ReleaseRecordBean emptyCar;// 空车信息
	/**
	 * Orders parsed from "orderList"; null until a load succeeds, and the list view gets an
	 * adapter only once this is non-null, so rows exist only after it is set.
	 */
	private List<EmptyCarBean> emptyCarList;
	/**
	 * Copied from the Intent record in initData and not overwritten by the load response; it is
	 * the publish id sent by the load, confirm and cancel requests.
	 */
	private String emptyCarId;// 空车ID
	
	@Override
	protected void setConvertView(Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.activity_record_release_first, null);
	}
	
	@Override
	protected void initView()
	{
		tv_title = getView(R.id.tv_title);
		tv_ope = getView(R.id.tv_ope);
		tv_start_location = getView(R.id.tv_start_location);
		tv_end_location = getView(R.id.tv_end_location);
		tv_release_time = getView(R.id.tv_release_time);
		lv_emty_car = getView(R.id.lv_emty_car);
	}
	
	@Override
	protected void addListener()
	{
		lv_emty_car.setOnItemClickListener(this);
		tv_ope.setOnClickListener(this);
	}
	
	@Override
	protected void initData()
	{
		tv_title.setText("发布记录");
		tv_ope.setText("取消订单");
		tv_ope.setVisibility(View.VISIBLE);
		// With no extra, emptyCar stays null, so no fields are filled, emptyCarId stays null and
		// no load runs; a later cancel tap then only shows a toast.
		emptyCar = (ReleaseRecordBean)getIntent().getSerializableExtra("emptyCar");
		if (emptyCar != null)
		{
			tv_start_location.setText(String.valueOf(emptyCar.getStartAddress()));
			tv_end_location.setText(String.valueOf(emptyCar.getEndAddress()));
			tv_release_time.setText(emptyCar.getCreateTime() + "");
			emptyCarId = emptyCar.getId();
			// 加载车辆详细信息
			loadEmptyCarDetail();
		}
	}
	
	/**
	 * 加载救援车辆详细信息:1.空车信息; 2.货源集合
	 */
	private void loadEmptyCarDetail()
	{
		// Publish id, account and token are wrapped in UserInfoRequest and sent as JSON inside a
		// single "data" form parameter.
		String url = AppUtil.getCarPublishUrl("getPublishById");
		UserInfoRequest userInfoRequest = new UserInfoRequest(new UserBodyBean(emptyCarId, ConstantValues.account, ConstantValues.token));
		RequestParams requestParams = new RequestParams();
		requestParams.put("data", userInfoRequest.parseToJson());
		LogUtil.i(TAG, url);
		HttpClientUtil.getInstance().post(url, requestParams, new MyTextHttpResponseHandler(currActivity, true)
		{
			// Only the success callback is overridden; transport failures are left to
			// MyTextHttpResponseHandler.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				LogUtil.i(TAG, responseString);
				if (response != null)
				{
					// 100 正确处理
					String resultCode = response.getMeta().getStatuscode();
					// Only status "100" is handled; any other code leaves the screen as it is and
					// shows no message, unlike the confirm and cancel requests.
					if ("100".equals(resultCode))
					{
						// The data payload is parsed once per key: "publish" carries the vehicle
						// record and "orderList" the array of candidate orders.
						String emptyCarJson = JSON.parseObject(response.getData()).getString("publish");
						String emptyJson = JSON.parseObject(response.getData()).getString("orderList");
						emptyCar = JsonParseUtil.parseObject(currActivity, emptyCarJson, ReleaseRecordBean.class);
						// The anonymous TypeReference subclass keeps the generic type
						// List<EmptyCarBean> at runtime, so fastjson builds typed elements instead
						// of plain maps.
						emptyCarList = JsonParseUtil.parseObject(currActivity, emptyJson, new TypeReference<List<EmptyCarBean>>()
						{
						});
						if (emptyCarList != null)
						{
							emptyCarAdapter = new EmptyCarAdapter(inflater, emptyCarList);
							lv_emty_car.setAdapter(emptyCarAdapter);
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row position indexes emptyCarList directly, because the adapter was built from this
		// same list.
		EmptyCarBean emptyCarBean = emptyCarList.get(position);
		if (emptyCarBean != null && emptyCar != null)
		{
			currPos = position;
			// 选择货单
			selectOrderProcess(emptyCarBean.getOrderId());
		}
	}
	
	/**
	 * 选择,放货流程:
	 * 
	 * @param orderId 货源ID
	 */
	private void selectOrderProcess(String orderId)
	{
		// emptyCarId is empty when the screen was opened without a record.
		if (StringUtil.isEmpty(emptyCarId))
		{
			ToastUtil.showLengthShort(currActivity, "车辆信息获取失败，请返回重试!");
		}
		else
		{
			// The order id comes from the tapped row and the publish id from this screen, linking
			// the two on the server.
			SelectOrderBean selectOrderBean = new SelectOrderBean();
			selectOrderBean.setOrderId(orderId);
			selectOrderBean.setPublishId(emptyCarId);
			selectOrderBean.setAccount(ConstantValues.account);
			selectOrderBean.setToken(ConstantValues.token);
			// 选择货单
			selectOrder(selectOrderBean);
		}
	}
	
	/**
	 * 选择货单,放货
	 * 
	 * @param selectOrderBean
	 */
	private void selectOrder(SelectOrderBean selectOrderBean)
	{
		String url = AppUtil.getOrderUrl("confirmOrder");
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
						ToastUtil.showLengthShort(currActivity, "选择成功!");
						// On success the next step loads itself by the id from the reloaded
						// record, and finish() removes this screen so Back skips the selection
						// step.
						Intent intent = new Intent(currActivity, RecordReleaseRescueSecondActivity.class);
						intent.putExtra("emptyCarId", emptyCar.getId());
						startActivity(intent);
						finish();
					}
					else
					{
						// Any status other than "100" shows the server's own message text.
						ToastUtil.showLengthShort(currActivity, response.getMeta().getMsg());
					}
				}
			}
		});
	}
	
	/**
	 * 取消空车资源订单流程
	 */
	private void cancleOrderProcess()
	{
		if (StringUtil.isEmpty(emptyCarId))
		{
			ToastUtil.showLengthShort(currActivity, "空车信息获取失败，请返回重试!");
		}
		else
		{
			// No order id is set, so the cancel request identifies only the publish entry.
			SelectOrderBean selectOrderBean = new SelectOrderBean();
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
						// Closing the screen after a successful cancel means the deleted record is
						// no longer shown.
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
	
	@Override
	public void onClick(View v)
	{
		// Only the header action is handled; list taps arrive through onItemClick instead.
		switch (v.getId())
		{
			// 取消订单
			case R.id.tv_ope:
				cancleOrderProcess();
				break;
			default:
				break;
		}
	}
	
}
