/*
 * Shows the driver's grab-order records in two swipeable lists, tab 0 for orders not completed and
 * tab 1 for completed ones. Each tab has its own paged request in requestPamArr and its own row
 * list and adapter. Tab switches and resumes fetch through loadDataFromNet, while pull-to-refresh
 * and load-more go through postRefresh. Both post to the same list URL. A reply with status code
 * "100" reaches refreshData or LoadMoreData, which update the tab's rows, its currSize and its
 * adapter. Any other outcome restores the paging fields. Every request ends in
 * loadOrRefreshFinished, which stops both lists' spinners and stores the refresh time.
 */
package com.milalio.driver.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.activity.release.GrabOrderSecondActivity;
import com.milalio.driver.adapter.personal.OrderCompleteAdapter;
import com.milalio.driver.adapter.personal.OrderNoCompleteAdapter;
import com.milalio.driver.bean.GrabListBean;
import com.milalio.driver.bean.GrabOrderBean;
import com.milalio.driver.bean.request.RecordListBean;
import com.milalio.driver.bean.request.RecordListRequest;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 *抢单记录
 */
public class GrabOrderRecordActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener, AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener {

	/** 当前选择的ViewPager下标 */
	private int currSelectRb = 0;

	/**
	 * One request per tab, indexed like viewList and currSelectRb. Its body carries page, currSize
	 * (the rows shown) and total. Both entries are filled in initData, and postRefresh does
	 * nothing while the current entry is null.
	 */
	private RecordListRequest[] requestPamArr = new RecordListRequest[2];

	/**
	 * 单选按钮
	 */
	private RadioGroup rg_order_status;
	private RadioButton rb_no_complete, rb_complete;
	/**
	 * 未完成，已完成 控件ID
	 */
	private int[] orderRbId = new int[] { R.id.rb_no_complete,
			R.id.rb_complete };

	private ViewPager vp_order;
	private ArrayList<XListView> viewList;
	/**
	 * Each list stays null until its tab's first successful reply. refreshData then adopts the
	 * returned list and builds the adapter, so the adapters are also null until then.
	 */
	private List<GrabListBean> noCompleteOrderList, completeOrderList;
	private OrderCompleteAdapter orderCompleteAdapter;
	private OrderNoCompleteAdapter orderNoCompleteAdapter;
	
	/** 标志当前显示的页面 */
	private int lastPage = -2;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_grab_order_record, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);

		rg_order_status = getView(R.id.rg_order_status);
		rb_no_complete = getView(R.id.rb_no_complete);
		rb_complete = getView(R.id.rb_complete);

		vp_order = getView(R.id.vp_order);

		viewList = new ArrayList<XListView>();
		// Two separately inflated lists, so position 0 and position 1 line up with the tab index
		// used everywhere else.
		viewList.add((XListView) inflater.inflate(R.layout.xlistview, null));
		viewList.add((XListView) inflater.inflate(R.layout.xlistview, null));

		for (XListView xListView : viewList) {
			// Load-more starts off. Later, the row count is passed to
			// XListViewUtil.checkShowLoadMore after each reply.
			xListView.setPullLoadEnable(false);
			xListView.setPullRefreshEnable(true);
			// Reads the preference key that loadOrRefreshFinished writes, so the label shows the
			// last refresh made on any earlier visit.
			xListView.setRefreshTime((String) SharedPreferenceUtil.get(this,
					"order_last_refresh_time", "您还没有刷新过呢"));
			xListView.setXListViewListener(this);
			xListView.setOnItemClickListener(this);
		}
	}

	@Override
	protected void addListener() {
		rg_order_status.setOnCheckedChangeListener(this);
		vp_order.setOnPageChangeListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("抢单记录");

		// Pages are the two XListViews themselves, reused rather than rebuilt. instantiateItem
		// returns the view as the page key, which is why isViewFromObject can compare identity.
		vp_order.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return viewList == null ? 0 : viewList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {

				container.addView(viewList.get(position));

				return viewList.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(viewList.get(position));
			}
		});
		
		// The two requests differ only in their last argument, "0" for the not-completed tab and
		// "1" for the completed one.
		requestPamArr[0]=new RecordListRequest(new RecordListBean(
				ConstantValues.userId, ConstantValues.token,
				ConstantValues.account, 1, 10, "0"));
		requestPamArr[1]=new RecordListRequest(new RecordListBean(
				ConstantValues.userId, ConstantValues.token,
				ConstantValues.account, 1, 10, "1"));
		

		// currSelectRb is still 0 here, so the first fetch fills the not-completed tab.
		postRefresh(true);
	}

	/**
	 * 加载当前页的数据
	 * 
	 * @param isNeedReLoad
	 *            是否需要重新加载数据
	 */
	public void loadDataFromNet(boolean isNeedReLoad) {
		boolean showProgress = true;

		// Skips the request when the tab already shows rows and no reload is asked, so swiping
		// back to a tab does not refetch it. An empty or null list always fetches.
		if (currSelectRb == 0) {
			if (noCompleteOrderList != null
					&& noCompleteOrderList.size() > 0
					&& !isNeedReLoad) {
				return;
			}
		} else {
			if (completeOrderList != null
					&& completeOrderList.size() > 0
					&& !isNeedReLoad) {
				return;
			}
		}

		// 重新加载时不显示对话框
		if (isNeedReLoad) {
			showProgress = false;
		}

		String url = AppUtil.getGrabOrderUrl("list");
		RequestParams params = new RequestParams();

		// The tab this request is for: its reply goes there even if the user switches tab meanwhile.
		final int selectRb = currSelectRb;
		// A reload that does not succeed puts back the paging it resets here, so a later load-more
		// still appends to the rows shown.
		final int page = requestPamArr[currSelectRb].getBody().getPage();
		final int currSize = requestPamArr[currSelectRb].getBody().getCurrSize();
		// Always asks for page 1 with currSize 0, so the reply replaces the tab's rows through
		// refreshData.
		requestPamArr[currSelectRb].getBody().setPage(1);
		requestPamArr[currSelectRb].getBody().setCurrSize(0);
		params.put("data", requestPamArr[currSelectRb].parseToJson());

		LogUtil.i(TAG, url);
		LogUtil.i(TAG, params.toString());

		// The progress flag passed here is false for a reload and true otherwise.
		HttpClientUtil.getInstance().post(url, params,
				new MyTextHttpResponseHandler(this, isNeedReLoad ? false
						: showProgress, false) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtil.i(TAG, responseString);
						Response response = JsonParseUtil.parseObject(
								currActivity, responseString, Response.class);
						// Only status code "100" counts as success. Any other code, or an
						// unparsable reply, restores the paging saved above.
						if (response != null
								&& "100"
										.equals(response.getMeta()
												.getStatuscode())) {
							GrabOrderBean grabOrderBean = JsonParseUtil
									.parseObject(currActivity,
											response.getData(),
											GrabOrderBean.class);
							// When the order list is missing, total is left as it was, but the end
							// check below still runs.
							if (grabOrderBean != null) {
								if (grabOrderBean.getGrabOrderList() != null) {
									requestPamArr[selectRb].getBody().setTotal(
											grabOrderBean.getTotal());
									refreshData(selectRb, grabOrderBean
											.getGrabOrderList());
								}
								// For example, if refreshData set currSize to 10 and the server
								// reports a total of 10, the list is marked as ended.
								if(requestPamArr[selectRb].getBody().getCurrSize() >= requestPamArr[selectRb]
										.getBody().getTotal())
									viewList.get(selectRb).setEnd();
							}
						} else {
							requestPamArr[selectRb].getBody().setPage(page);
							requestPamArr[selectRb].getBody().setCurrSize(currSize);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						requestPamArr[selectRb].getBody().setPage(page);
						requestPamArr[selectRb].getBody().setCurrSize(currSize);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loadOrRefreshFinished();
					}
				});
	}

	/**
	 * 请求加载还是刷新
	 * 
	 * @param isRefresh
	 *            false 加载 true 刷新
	 */
	private void postRefresh(boolean isRefresh) {
		
		// A refresh restarts at page 1 with currSize 0. A load-more only advances the page, for
		// example from 2 to 3, and keeps currSize so that rows are appended. A request that does
		// not succeed puts both back: a failed load-more is asked for again, and a failed refresh
		// keeps the count of the rows shown.
		if (requestPamArr[currSelectRb] != null) {
			// The tab this request is for: its reply goes there even if the user switches tab meanwhile.
			final int selectRb = currSelectRb;
			final int page = requestPamArr[currSelectRb].getBody().getPage();
			final int currSize = requestPamArr[currSelectRb].getBody().getCurrSize();
			String url = AppUtil.getGrabOrderUrl("list");
			RequestParams params = new RequestParams();
			// A refresh goes through refreshData and a load-more through LoadMoreData.
			if (isRefresh) {
				requestPamArr[currSelectRb].getBody().setPage(1);
				requestPamArr[currSelectRb].getBody().setCurrSize(0);
			} else {
				// Only the page advances, so the body's currSize still counts the rows already
				// shown when the reply is appended.
				requestPamArr[currSelectRb].getBody().setPage(
						requestPamArr[currSelectRb].getBody().getPage() + 1);
			}

			params.put("data", requestPamArr[currSelectRb].parseToJson());

			LogUtil.i(TAG, url);
			LogUtil.i(TAG, params.toString());

			HttpClientUtil.getInstance().post(url, params,
					new MyTextHttpResponseHandler(currActivity) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							LogUtil.i(TAG, responseString);
							Response response = JsonParseUtil.parseObject(
									currActivity, responseString,
									Response.class);
							if (response != null
									&& "100"
											.equals(response.getMeta()
													.getStatuscode())) {
								GrabOrderBean grabOrderBean = JsonParseUtil
										.parseObject(currActivity,
												response.getData(),
												GrabOrderBean.class);
								if (grabOrderBean != null) {
									if (grabOrderBean.getGrabOrderList() != null) {
										requestPamArr[selectRb].getBody()
												.setTotal(
														grabOrderBean.getTotal());
										if (isRefresh)
											refreshData(selectRb, grabOrderBean
													.getGrabOrderList());
										else
											LoadMoreData(selectRb, grabOrderBean
													.getGrabOrderList());
									}
									// This uses the same end test as loadDataFromNet. For example,
									// after load-mores bring currSize to 25 with a total of 25,
									// setEnd is called.
									if (requestPamArr[selectRb].getBody()
											.getCurrSize() >= requestPamArr[selectRb]
											.getBody().getTotal())
										viewList.get(selectRb).setEnd();
								}
							} else {
								requestPamArr[selectRb].getBody().setPage(page);
								requestPamArr[selectRb].getBody().setCurrSize(currSize);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							requestPamArr[selectRb].getBody().setPage(page);
							requestPamArr[selectRb].getBody().setCurrSize(currSize);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							loadOrRefreshFinished();
						}
					});
		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshData(int selectRb, List<GrabListBean> loadList) {
		// If the list exists, it is refilled in place so the existing adapter keeps the same list
		// object and only needs notifyDataSetChanged. On the first data, the returned list itself
		// becomes the tab's list and a new adapter is attached. Either way, currSize becomes the
		// number of rows received. For example, 7 rows gives a currSize of 7.
		if (selectRb == 0) {
			if (noCompleteOrderList != null) {
				noCompleteOrderList.clear();
				noCompleteOrderList.addAll(loadList);
				
				requestPamArr[selectRb].getBody().setCurrSize(
						loadList.size());
				XListViewUtil.checkShowLoadMore(viewList.get(selectRb),
						requestPamArr[selectRb].getBody().getCurrSize());
				orderNoCompleteAdapter.notifyDataSetChanged();
			} else {
				noCompleteOrderList = loadList;
				requestPamArr[selectRb].getBody().setCurrSize(
						loadList.size());
				XListViewUtil.checkShowLoadMore(viewList.get(selectRb),
						requestPamArr[selectRb].getBody().getCurrSize());
				orderNoCompleteAdapter = new OrderNoCompleteAdapter(inflater,
								noCompleteOrderList);
				viewList.get(0).setAdapter(orderNoCompleteAdapter);
			}
		} else {
			if (completeOrderList != null) {
				completeOrderList.clear();
				completeOrderList.addAll(loadList);
				
				requestPamArr[selectRb].getBody().setCurrSize(
						loadList.size());
				XListViewUtil.checkShowLoadMore(viewList.get(selectRb),
						requestPamArr[selectRb].getBody().getCurrSize());
				orderCompleteAdapter.notifyDataSetChanged();
			} else {
				completeOrderList = loadList;
				requestPamArr[selectRb].getBody().setCurrSize(
						loadList.size());
				XListViewUtil.checkShowLoadMore(viewList.get(selectRb),
						requestPamArr[selectRb].getBody().getCurrSize());
				orderCompleteAdapter = new OrderCompleteAdapter(inflater,
								completeOrderList);
				viewList.get(1).setAdapter(orderCompleteAdapter);
			}
		}

	}

	/**
	 * 加载数据
	 */
	private void LoadMoreData(int selectRb, List<GrabListBean> loadList) {
		if (selectRb == 0) {
			// A currSize of 0 means no rows count as shown, so the old rows are cleared before
			// appending. Otherwise the new rows extend the list. For example, a currSize of 10
			// plus 5 received rows gives 15.
			if (noCompleteOrderList != null && requestPamArr[selectRb].getBody()
					.getCurrSize() == 0) {
				noCompleteOrderList.clear();
			}
			requestPamArr[selectRb].getBody().setCurrSize(requestPamArr[selectRb].getBody()
					.getCurrSize() + loadList.size());
			// currSize is raised even when the list is still null.
			if(noCompleteOrderList!=null){
				noCompleteOrderList.addAll(loadList);
				XListViewUtil.checkShowLoadMore(viewList.get(selectRb),
						requestPamArr[selectRb].getBody().getCurrSize());
				orderNoCompleteAdapter.notifyDataSetChanged();
			}
		} else {
			if (completeOrderList != null && requestPamArr[selectRb].getBody()
					.getCurrSize() == 0) {
				completeOrderList.clear();
			}
			requestPamArr[selectRb].getBody().setCurrSize(requestPamArr[selectRb].getBody()
					.getCurrSize() + loadList.size());
			if(completeOrderList!=null){
				completeOrderList.addAll(loadList);
				XListViewUtil.checkShowLoadMore(viewList.get(selectRb),
						requestPamArr[selectRb].getBody().getCurrSize());
				orderCompleteAdapter.notifyDataSetChanged();
			}
		}
	}

	private void loadOrRefreshFinished() {
		// Both lists are stopped because the finished request may belong to either tab, not only
		// the one now visible.
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).stopLoadMore();
			viewList.get(i).stopRefresh();
		}

		// The time is saved for the next initView, but only the current tab's label is updated
		// now.
		SharedPreferenceUtil.save(
				currActivity,
				"order_last_refresh_time",
				StringUtil.dateToStrLong(new Date(System.currentTimeMillis())));
		viewList.get(currSelectRb).setRefreshTime(
				StringUtil.dateToStrLong(new Date(System.currentTimeMillis())));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Changing the pager page triggers onPageSelected, which does the tab switch and any
		// loading.
		switch (checkedId) {
		case R.id.rb_no_complete:
			vp_order.setCurrentItem(0);
			break;
		case R.id.rb_complete:
			vp_order.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	// XListView监听器

	@Override
	public void onRefresh() {
		postRefresh(true);
	}

	@Override
	public void onLoadMore() {
		postRefresh(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 第0项是列表头部
		if (position != 0) {
			// A fresh intent per tap, so the action set below does not carry over to later rows.
			Intent intent = new Intent();
			
			switch (currSelectRb) {
			// /////////////     未完成
			case 0:
				GrabListBean orderBean = noCompleteOrderList.get(position - 1);
				// An isrescue value of "0" is a transport order. Any other value takes the rescue
				// branch. Within each branch, status "0", "1" and "2" each open their own screen,
				// and any other status starts nothing.
				if("0".equals(orderBean.getIsrescue())){
					if("0".equals(orderBean.getStatus())){
						// 跳到运输详情页面
						intent.setClass(currActivity,
								NoCompGrabOrderReleaseDetailActivity.class);
						intent.putExtra("shipperId", orderBean.getPulishId());
						startActivity(intent);
					}
					if("1".equals(orderBean.getStatus())){
						// 跳到运输详情第二步页面
						intent.setClass(currActivity,
								NoCompGrabOrderReleaseSecondDetailActivity.class);
						intent.putExtra("shipperId", orderBean.getPulishId());
						intent.putExtra("orderId", orderBean.getOrderId());
						startActivity(intent);
					}
					if("2".equals(orderBean.getStatus())){
						// 运输详情页面  待货主付款
						intent.setClass(currActivity,
								NoCompGrabOrderReleaseDetailActivity.class);
						// Status "2" opens the same screen as status "0", told apart only by this
						// action.
						intent.setAction("WaitShipperPay");
						intent.putExtra("shipperId", orderBean.getPulishId());
						startActivity(intent);
					}
					
				}else {//救援车
					if("0".equals(orderBean.getStatus())){
						// 所救车辆详情页面
						intent.setClass(currActivity,
								NoCompGrabOrderRescueFirstDetailActivity.class);
						intent.putExtra("shipperId", orderBean.getPulishId());
						startActivity(intent);
					}
					if("1".equals(orderBean.getStatus())){
						// 救援车详情页面
						intent.setClass(currActivity,
								GrabOrderSecondActivity.class);
						intent.putExtra("shipperId", orderBean.getPulishId());
						intent.putExtra("grabStatus", "1");
						startActivity(intent);
					}
					if("2".equals(orderBean.getStatus())){
						// 所救车辆详情页面  待货主付款
						intent.setClass(currActivity,
									NoCompGrabOrderRescueFirstDetailActivity.class);
						intent.setAction("WaitShipperPay");
						intent.putExtra("shipperId", orderBean.getPulishId());
						startActivity(intent);
					}
				}
				break;
			// /////////////    已完成
			case 1:
				// Completed orders are routed by isrescue alone, whatever their status.
				GrabListBean completeOrderBean = completeOrderList.get(position - 1);
				if("0".equals(completeOrderBean.getIsrescue())){
					// 跳到运输详情页面
					intent.setClass(currActivity,
							CompGrabOrderReleaseDetailActivity.class);
					intent.putExtra("shipperId", completeOrderBean.getPulishId());
					startActivity(intent);
				}else{//跳到救援详情页面
					intent.setClass(currActivity,
							CompGrabOrderRescueDetailActivity.class);
					intent.putExtra("shipperId", completeOrderBean.getPulishId());
					startActivity(intent);
				}
				break;
			}

		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// currSelectRb must be updated first, because loadDataFromNet and loadOrRefreshFinished
		// read it.
		currSelectRb = position;

		// While lastPage is still -2, the second button is checked whatever the position. If that
		// changes the checked button, onCheckedChanged moves the pager to page 1.
		if (lastPage == -2) {// 说明还是第一次加载
			rg_order_status.check(orderRbId[1]);
		} else {
			rg_order_status.check(orderRbId[position]);
		}

		// A fetch happens only when the page actually changes. Even then, loadDataFromNet(false)
		// returns early if that tab already shows rows.
		if (lastPage != currSelectRb) {
			loadDataFromNet(false);
		}
		lastPage = currSelectRb;
		
	}
	
	/**
	 * 回到页面时重新加载当前列表的数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The current tab is reloaded only once it has loaded before, since a null list means
		// initData's request is still the first one. The reload bypasses the early return in
		// loadDataFromNet and shows the list's refresh header instead of a progress dialog.
		switch (currSelectRb) {
		case 0:
			if (noCompleteOrderList != null) {
				viewList.get(currSelectRb).showRefreshing();
				loadDataFromNet(true);
			}
			break;
		case 1:
			if (completeOrderList != null) {
				viewList.get(currSelectRb).showRefreshing();
				loadDataFromNet(true);
			}
			break;
		default:
			break;
		}
	}
	
}
