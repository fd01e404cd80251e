/*
 * Shows a paged list of messages fetched from an information endpoint, with pull-to-refresh and
 * load-more, and opens a detail screen for a tapped message based on its grab-order status.
 * initData builds one shared SupplyHallRequest whose body holds page, currSize and total.
 * loadDataFromNet and postRefresh both post that request, refreshData and LoadMoreData update
 * msgList and currSize, and comparing currSize with total decides when the list is marked ended.
 * When the intent action is anything but "NotFromTPush", the screen first rebuilds the global
 * request header from stored preferences, and Back then opens MainActivity.
 */
package com.milalio.driver.activity.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.activity.MainActivity;
import com.milalio.driver.activity.personal.CompGrabOrderRescueDetailActivity;
import com.milalio.driver.adapter.rescue.MsgAdapter;
import com.milalio.driver.bean.InformationBean;
import com.milalio.driver.bean.MsgBean;
import com.milalio.driver.bean.SupplyBean;
import com.milalio.driver.bean.request.RequestHeader;
import com.milalio.driver.bean.request.RescueBodyBean;
import com.milalio.driver.bean.request.RescueRequest;
import com.milalio.driver.bean.request.SupplyHallBean;
import com.milalio.driver.bean.request.SupplyHallRequest;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.milalio.driver.util.StringUtil;
import com.milalio.driver.util.XListViewUtil;
import com.milalio.driver.view.XListView;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * Description: 消息
 */
public class RescueOfferMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener
{

	/**
	 * Shared request whose body carries the paging state; it is created in initData, so every
	 * later request depends on that having run.
	 */
	private SupplyHallRequest requestPam;

	/**
	 * Null until the first successful load, when refreshData adopts the loaded list and creates
	 * msgAdapter around it.
	 */
	private List<MsgBean> msgList;

	private MsgAdapter msgAdapter;

	private XListView lv_rescue_offer_msg;

	/**
	 * True for every intent whose action is not "NotFromTPush", including an intent with no
	 * action.
	 */
	private boolean isFromTPush;

	@Override
	protected void setConvertView(Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.activity_rescue_offer_msg, null);
	}

	@Override
	protected void initView()
	{
		tv_title = getView(R.id.tv_title);
		lv_rescue_offer_msg = getView(R.id.lv_rescue_offer_msg);
		// Load-more starts disabled; each later change to the list passes the new count to
		// XListViewUtil.checkShowLoadMore.
		lv_rescue_offer_msg.setPullLoadEnable(false);
		lv_rescue_offer_msg.setPullRefreshEnable(true);
		// Shows the time that loadOrRefreshFinished last saved, or placeholder text if nothing has
		// been stored yet.
		lv_rescue_offer_msg.setRefreshTime((String) SharedPreferenceUtil.get(currActivity, "msg_last_refresh_time", "您还没有刷新过呢"));
	}

	@Override
	protected void addListener()
	{
		lv_rescue_offer_msg.setXListViewListener(this);
		lv_rescue_offer_msg.setOnItemClickListener(this);
	}

	@Override
	protected void initData()
	{
		tv_title.setText("消息");
		isFromTPush = !"NotFromTPush".equals(getIntent().getAction());
		if (isFromTPush)
		{
			// The header is rebuilt before requestPam is built, because the request body reads
			// ConstantValues.token and ConstantValues.account.
			ConstantValues.version = AppUtil.getAppVersion(this);
			ConstantValues.deviceToken = AppUtil.getDeviceToken(this);
			ConstantValues.token = (String) SharedPreferenceUtil.get(currActivity, "token", "");
			ConstantValues.account = (String) SharedPreferenceUtil.get(currActivity, "telephone", "");
			ConstantValues.header = new RequestHeader(ConstantValues.version, ConstantValues.channel, ConstantValues.deviceToken,
					ConstantValues.token, ConstantValues.account);
		}
		requestPam = new SupplyHallRequest(new SupplyHallBean(ConstantValues.token, ConstantValues.account, "0", 1, 10));
		// 获取网络数据
		loadDataFromNet(false);
	}

	/**
	 * Sends no request when the list already has items and no reload is asked for. Otherwise it
	 * always asks for page 1 and shows the result through refreshData.
	 */
	public void loadDataFromNet(boolean isNeedReLoad)
	{
		if ((msgList != null) && (msgList.size() > 0) && (!isNeedReLoad))
		{
		}
		else
		{
			String url = AppUtil.getInformationControllerUrl("getListInformation");
			RequestParams params = new RequestParams();
			// Reset to page 1 so that a page left over from an earlier load-more is not sent.
			requestPam.getBody().setPage(1);
			params.put("data", requestPam.parseToJson());
			LogUtil.i(TAG, url);
			LogUtil.i(TAG, params.toString());
			HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(RescueOfferMsgActivity.this, !isNeedReLoad, false)
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					LogUtil.i(TAG, responseString);
					Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
					if (response != null && "100".equals(response.getMeta().getStatuscode()))
					{
						// 解析body中data解析
						InformationBean informationBean = JsonParseUtil.parseObject(currActivity, response.getData(), InformationBean.class);
						if (informationBean != null)
						{
							if (informationBean.getInformationList() != null)
							{
								// Total is stored before refreshData sets currSize, so the end
								// check below compares two fresh values.
								requestPam.getBody().setTotal(informationBean.getTotal());
								refreshData(informationBean.getInformationList());
							}
							// The list is marked as ended once the loaded count reaches total.
							if (requestPam.getBody().getCurrSize() >= requestPam.getBody().getTotal())
							{
								lv_rescue_offer_msg.setEnd();
							}
						}
					}
				}

			});

		}

	}

	/**
	 * isRefresh is true for pull-down (onRefresh) and false for load-more (onLoadMore). Example:
	 * with page 2 and currSize 20, a load-more sends page 3, and a failure puts page back to 2 and
	 * currSize back to 20.
	 */
	private void postRefresh(final boolean isRefresh)
	{
		if (requestPam != null)
		{
			String url = AppUtil.getInformationControllerUrl("getListInformation");
			RequestParams params = new RequestParams();
			// A refresh restarts at page 1 with a count of 0. Load-more advances the page before
			// sending, so each call asks for the next page.
			// A request that does not succeed puts both back: a load-more steps the page back, so
			// the next one asks for the same page again, and a refresh keeps the count of the list
			// shown, so a later load-more appends to it.
			final int page = requestPam.getBody().getPage();
			final int currSize = requestPam.getBody().getCurrSize();
			if (isRefresh)
			{
				requestPam.getBody().setPage(1);
				requestPam.getBody().setCurrSize(0);
			}
			else
			{
				requestPam.getBody().setPage(requestPam.getBody().getPage() + 1);
			}
			params.put("data", requestPam.parseToJson());
			LogUtil.i(TAG, url);
			LogUtil.i(TAG, params.toString());
			HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity)
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					LogUtil.i(TAG, responseString);
					Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
					if (response != null && "100".equals(response.getMeta().getStatuscode()))
					{
						// 解析body中data解析
						InformationBean informationBean = JsonParseUtil.parseObject(currActivity, response.getData(), InformationBean.class);
						if (informationBean != null)
						{
							if (informationBean.getInformationList() != null)
							{
								requestPam.getBody().setTotal(informationBean.getTotal());
								if (isRefresh)
								{
									refreshData(informationBean.getInformationList());
								}
								else
								{
									LoadMoreData(informationBean.getInformationList());
								}
							}
							// Example with total 25 and pages of 10: currSize goes 10, 20, 25, and
							// only the third response marks the list as ended.
							if (requestPam.getBody().getCurrSize() >= requestPam.getBody().getTotal())
							{
								lv_rescue_offer_msg.setEnd();
							}
						}
					}
					else
					{
						// A null response or a status other than "100" counts as a failed request
						// here, the same as onFailure.
						requestPam.getBody().setPage(page);
						requestPam.getBody().setCurrSize(currSize);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					super.onFailure(statusCode, headers, responseString, throwable);
					requestPam.getBody().setPage(page);
					requestPam.getBody().setCurrSize(currSize);
				}

				@Override
				public void onFinish()
				{
					super.onFinish();
					// Runs after both the success and the failure path, so the refresh and
					// load-more indicators stop and the refresh time is updated in every case.
					loadOrRefreshFinished();
				}

			});

		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshData(List<MsgBean> loadList)
	{
		// On later loads the existing list is refilled in place, because msgAdapter holds that
		// same list object; on the first load the loaded list itself becomes msgList.
		if (this.msgList != null)
		{
			this.msgList.clear();
			this.msgList.addAll(loadList);
			requestPam.getBody().setCurrSize(loadList.size());
			XListViewUtil.checkShowLoadMore(lv_rescue_offer_msg, requestPam.getBody().getCurrSize());
			msgAdapter.notifyDataSetChanged();
		}
		else
		{
			msgList = loadList;
			requestPam.getBody().setCurrSize(loadList.size());
			XListViewUtil.checkShowLoadMore(lv_rescue_offer_msg, requestPam.getBody().getCurrSize());
			msgAdapter = new MsgAdapter(inflater, msgList);
			lv_rescue_offer_msg.setAdapter(msgAdapter);
		}

	}

	/**
	 * 加载更多数据
	 */
	private void LoadMoreData(List<MsgBean> loadList)
	{
		// A count of 0 means nothing has been counted yet, so any items still on screen are
		// cleared so the list matches the count.
		if ((this.msgList != null) && (requestPam.getBody().getCurrSize() == 0))
		{
			this.msgList.clear();
		}
		// The count grows before the append; for example, 10 shown plus 10 loaded gives 20.
		requestPam.getBody().setCurrSize(requestPam.getBody().getCurrSize() + loadList.size());
		// If msgList is still null, only the count grows and nothing is shown.
		if (this.msgList != null)
		{
			this.msgList.addAll(loadList);
			XListViewUtil.checkShowLoadMore(lv_rescue_offer_msg, requestPam.getBody().getCurrSize());
			msgAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加载或者刷新完成操作
	 */
	private void loadOrRefreshFinished()
	{
		lv_rescue_offer_msg.stopLoadMore();
		lv_rescue_offer_msg.stopRefresh();
		// The same formatted time is both saved and shown; initView reads the saved value back
		// when the screen next opens.
		SharedPreferenceUtil.save(currActivity, "msg_last_refresh_time", StringUtil.dateToStrLong(new Date(System.currentTimeMillis())));
		lv_rescue_offer_msg.setRefreshTime(StringUtil.dateToStrLong(new Date(System.currentTimeMillis())));
	}

	@Override
	public void onRefresh()
	{
		postRefresh(true);
	}

	@Override
	public void onLoadMore()
	{
		postRefresh(false);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Position 0 is skipped and every other position is offset by one, so position 1 maps to
		// msgList index 0.
		if (position != 0)
		{
			MsgBean msgBean = msgList.get(position - 1);
			if (msgBean != null)
			{
				// String.valueOf turns null content into "null", so a message without content
				// still opens details. Only messages containing that phrase stay on this screen.
				if (!String.valueOf(msgBean.getContent()).contains("接受了你的抢单"))
					loadResuceOrReleaseDetail(msgBean.getShipperId());
			}

		}
	}

	/**
	 * 加载救援详情并按抢单状态跳转到对应界面
	 */
	private void loadResuceOrReleaseDetail(final String shipperId)
	{
		// Fetches the record for shipperId; the response's "publish" field is then parsed as a
		// SupplyBean.
		String url = AppUtil.getShipperPublishUrl("getRescueInfoById");
		RescueRequest request = new RescueRequest(new RescueBodyBean(ConstantValues.userId, shipperId, ConstantValues.account, ConstantValues.token));
		RequestParams params = new RequestParams();
		params.put("data", request.parseToJson());
		LogUtil.i(TAG, url + "," + params.toString());
		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true)
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				LogUtil.i(TAG, responseString);
				if (response != null && "100".equals(response.getMeta().getStatuscode()))
				{
					JSONObject data = JSON.parseObject(response.getData());
					String publishStr = data.getString("publish");
					SupplyBean supplyBean = JsonParseUtil.parseObject(currActivity, publishStr, SupplyBean.class);
					if (supplyBean != null)
					{
						// Status "-1" opens GrabOrderFirstActivity, "3" opens
						// CompGrabOrderRescueDetailActivity, and any other value, including null,
						// opens GrabOrderSecondActivity along with the status. Each branch
						// finishes this screen.
						if ("-1".equals(supplyBean.getGrabOrderStatus()))
						{
							Intent intent = new Intent(getApplicationContext(), GrabOrderFirstActivity.class);
							intent.putExtra("shipperId", shipperId);
							startActivity(intent);
							finish();
						}
						else if ("3".equals(supplyBean.getGrabOrderStatus()))
						{
							Intent intent = new Intent(getApplicationContext(), CompGrabOrderRescueDetailActivity.class);
							intent.putExtra("shipperId", shipperId);
							startActivity(intent);
							finish();
						}
						else
						{
							Intent intent = new Intent(getApplicationContext(), GrabOrderSecondActivity.class);
							intent.putExtra("shipperId", shipperId);
							intent.putExtra("grabStatus", supplyBean.getGrabOrderStatus());
							startActivity(intent);
							finish();
						}
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag;
		// Only when opened from a push: Back opens MainActivity instead of plainly closing, and
		// returning true consumes the key.
		if (isFromTPush && KeyEvent.KEYCODE_BACK == event.getKeyCode())
		{
			startActivity(new Intent(currActivity, MainActivity.class));
			finish();
			flag = true;
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
