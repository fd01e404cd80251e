/*
 * Shows the supply hall as two ViewPager pages, one per request type ("0" on the time tab, "1" on
 * the distance tab), each an XListView with pull-to-refresh and load-more. requestPamArr holds one
 * request per tab, and its body carries that tab's paging state (page, currSize, total), which
 * every load reads and changes. loadDataFromNet fetches the first page when a tab is selected or
 * the screen resumes. postRefresh serves pull-to-refresh and load-more. Both pass results to
 * refreshData or LoadMoreData and end in loadOrRefreshFinished. onCheckedChanged and
 * onPageSelected keep the radio group and the pager in step, and currSelectRb records the visible
 * tab.
 */
package com.milalio.driver.activity.supply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.adapter.supply.SupplyAdapter;
import com.milalio.driver.bean.SupplyBean;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class SupplyHallActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
	private TextView tv_ope;
	private RadioGroup rg_supply_hall;
	private RadioButton rb_time;
	private RadioButton rb_distance;
	private ViewPager vp_supply_order;
	private ArrayList<XListView> viewList;
	/**
	 * Index of the visible page (0 time, 1 distance); it indexes viewList, requestPamArr and
	 * onlineRbId alike.
	 */
	private int currSelectRb = 0;
	/**
	 * Maps a page index to the radio button that stands for it.
	 */
	private int[] onlineRbId = {R.id.rb_time, R.id.rb_distance};
	private SupplyAdapter timeYardAdapter;
	private SupplyAdapter distanceYardAdapter;
	private List<SupplyBean> timeYardList;
	private List<SupplyBean> distanceYardList;
	private SupplyHallRequest[] requestPamArr = new SupplyHallRequest[2];
	/**
	 * -2 means no page has been selected yet; onPageSelected treats that first selection
	 * specially.
	 */
	private int lastPage = -2;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_supply_hall, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		tv_ope = getView(R.id.tv_ope);
		rg_supply_hall = getView(R.id.rg_supply_hall);
		rb_time = getView(R.id.rb_time);
		rb_distance = getView(R.id.rb_distance);
		vp_supply_order = getView(R.id.vp_supply_order);
		
		// Both pages come from the same layout; list 0 is the time tab and list 1 the distance
		// tab, matching the requestPamArr indices.
		viewList = new ArrayList<XListView>();
		viewList.add((XListView) inflater.inflate(R.layout.xlistview, null));
		viewList.add((XListView) inflater.inflate(R.layout.xlistview, null));

		for (XListView xListView : viewList) {
			//设置是否刷新加载
			xListView.setPullLoadEnable(false);
			xListView.setPullRefreshEnable(true);
			//记录上次刷新时间
			xListView.setRefreshTime((String) SharedPreferenceUtil.get(this, "supply_last_refresh_time", "您还没有刷新过呢"));
			//设置Item点击事件和刷新事件
			xListView.setXListViewListener(this);
			xListView.setOnItemClickListener(this);
		}
	}

	@Override
	protected void addListener() {
		rg_supply_hall.setOnCheckedChangeListener(this);
		tv_ope.setOnClickListener(this);
		vp_supply_order.setOnPageChangeListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("货源大厅");
		tv_ope.setText("筛选");
		tv_ope.setVisibility(View.VISIBLE);
		
		// One request per tab, indexed like viewList; each keeps its own paging between calls, so
		// switching tabs never disturbs the other tab's page count.
		requestPamArr[0] = new SupplyHallRequest(new SupplyHallBean(ConstantValues.token, ConstantValues.account, "0", 1, 10));
		requestPamArr[1] = new SupplyHallRequest(new SupplyHallBean(ConstantValues.token, ConstantValues.account, "1", 1, 10));
		// The distance order is measured from the driver's position, so the distance tab sends it.
		requestPamArr[1].getBody().setLat(ConstantValues.userLatitude);
		requestPamArr[1].getBody().setLng(ConstantValues.userLongitude);
		
		// The pager serves the two prebuilt lists. instantiateItem returns the view itself as the
		// page key, which is why isViewFromObject can compare by identity.
		vp_supply_order.setAdapter(new PagerAdapter() {	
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
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(viewList.get(position));
			}
		});
		// At start currSelectRb is 0 and no list exists yet, so this loads the time tab.
		loadDataFromNet(false);
	}
	
	/**
	 * 初始化数据
	 * @param isNeedReLoad
	 */
	public void loadDataFromNet(boolean isNeedReLoad) {
		// Without a forced reload, a tab whose list already has rows is left as is. For example,
		// returning to a time tab holding 10 rows returns here, while a null or empty list is
		// fetched.
		if (currSelectRb == 0) {
			if (timeYardList != null && timeYardList.size() > 0 && !isNeedReLoad) {
				return;							
			}
		} else {
			if (distanceYardList != null && distanceYardList.size() > 0 && !isNeedReLoad) {
				return;
			}
		}
		String url = AppUtil.getShipperPublishUrl("getListShipper");
		RequestParams params = new RequestParams();		
		// The tab is taken when the request starts, so the result lands in the tab that asked for it.
		final int selectRb = currSelectRb;
		// A reload that does not succeed puts back the paging it resets here, so a later load-more
		// still appends to the list shown.
		final int page = requestPamArr[currSelectRb].getBody().getPage();
		final int currSize = requestPamArr[currSelectRb].getBody().getCurrSize();
		// A first-page load always starts again from page 1 with no rows counted.
		requestPamArr[currSelectRb].getBody().setPage(1);
		requestPamArr[currSelectRb].getBody().setCurrSize(0);
		params.put("data", requestPamArr[currSelectRb].parseToJson());
		LogUtil.i(TAG, url);
		//调用Http
		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(this, !isNeedReLoad, false) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {						
				LogUtil.i(TAG, responseString);
				Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				if (response != null && "100".equals(response.getMeta().getStatuscode())) {
					com.milalio.driver.bean.SupplyHallBean supplyHallBean = JsonParseUtil.parseObject(currActivity, response.getData(), com.milalio.driver.bean.SupplyHallBean.class);
					if (supplyHallBean != null) {
						if (supplyHallBean.getPublishList() != null) {
							// The total is stored before refreshData sets currSize, so the check
							// below compares the new count with the new total.
							requestPamArr[selectRb].getBody().setTotal(supplyHallBean.getTotal());							
							refreshData(selectRb, supplyHallBean.getPublishList());
						}
						//判断是否全部加载完
						if (requestPamArr[selectRb].getBody().getCurrSize() >=  requestPamArr[selectRb].getBody().getTotal()) {
							viewList.get(selectRb).setEnd();
						}
					} 
				} else {
					requestPamArr[selectRb].getBody().setPage(page);
					requestPamArr[selectRb].getBody().setCurrSize(currSize);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				requestPamArr[selectRb].getBody().setPage(page);
				requestPamArr[selectRb].getBody().setCurrSize(currSize);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows success and failure alike, so the spinners stop and the refresh
				// time is written whatever the outcome.
				loadOrRefreshFinished(selectRb);
			}
		});
		
	}
	
	/**
	 * 下拉刷新或者上拉加载更多
	 * @param isRefresh	
	 */
	private void postRefresh(final boolean isRefresh) {
		// Requests are created in initData; before that a pull does nothing.
		if (requestPamArr[currSelectRb] != null) {
			String url = AppUtil.getShipperPublishUrl("getListShipper");
			RequestParams params = new RequestParams();		
			// The tab is taken when the request starts, so the result lands in the tab that asked
			// for it.
			final int selectRb = currSelectRb;
			// A request that does not succeed puts back the paging it changes here: a load-more
			// steps the page back, so the next one asks for the same page again, and a refresh
			// keeps the list shown and its count, so a later load-more appends to it.
			final int page = requestPamArr[currSelectRb].getBody().getPage();
			final int currSize = requestPamArr[currSelectRb].getBody().getCurrSize();
			if (isRefresh) {
				requestPamArr[currSelectRb].getBody().setPage(1);
				requestPamArr[currSelectRb].getBody().setCurrSize(0);
			} else {
				// A load-more asks for the next page (page 2 becomes 3) and keeps currSize, so
				// LoadMoreData adds the new rows to the count.
				requestPamArr[currSelectRb].getBody().setPage(requestPamArr[currSelectRb].getBody().getPage() + 1);
			}
			params.put("data", requestPamArr[currSelectRb].parseToJson());
			LogUtil.i(TAG, url);
			//调用Http
			HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {								
					LogUtil.i(TAG, responseString);
					Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
					if (response != null && "100".equals(response.getMeta().getStatuscode())) {
						com.milalio.driver.bean.SupplyHallBean supplyHallBean = JsonParseUtil.parseObject(currActivity, response.getData(), com.milalio.driver.bean.SupplyHallBean.class);
						if (supplyHallBean != null) {
							if (supplyHallBean.getPublishList() != null) {
								requestPamArr[selectRb].getBody().setTotal(supplyHallBean.getTotal());
								// isRefresh, captured when the request started, decides whether
								// the rows replace the list or are appended to it.
								if (isRefresh) {
									refreshData(selectRb, supplyHallBean.getPublishList());
								} else {
									LoadMoreData(selectRb, supplyHallBean.getPublishList());
								}
							}
							//判断是否全部加载完
							if (requestPamArr[selectRb].getBody().getCurrSize() >=  requestPamArr[selectRb].getBody().getTotal()) {
								viewList.get(selectRb).setEnd();
							}
						}
					} else {
						requestPamArr[selectRb].getBody().setPage(page);
						requestPamArr[selectRb].getBody().setCurrSize(currSize);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					requestPamArr[selectRb].getBody().setPage(page);
					requestPamArr[selectRb].getBody().setCurrSize(currSize);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					loadOrRefreshFinished(selectRb);
				}
			});
		}
	}
	
	/**
	 * 类似于刷新 
	 * @param loadList 替换原有数据的新数据
	 */
	private void refreshData(int selectRb, List<SupplyBean> loadList) {
		// On a tab's first load, the returned list itself becomes the tab list and a new adapter
		// is bound. Later loads refill the same list object in place and notify the adapter
		// already holding it. In both cases currSize becomes the number of rows returned, for
		// example 10.
		if (selectRb == 0) {
			if (timeYardList != null) {					
				timeYardList.clear();
				timeYardList.addAll(loadList);
				requestPamArr[selectRb].getBody().setCurrSize(loadList.size());
				XListViewUtil.checkShowLoadMore(viewList.get(selectRb), requestPamArr[selectRb].getBody().getCurrSize());
				timeYardAdapter.notifyDataSetChanged();
			} else {
				timeYardList = loadList;
				requestPamArr[selectRb].getBody().setCurrSize(loadList.size());
				XListViewUtil.checkShowLoadMore(viewList.get(selectRb), requestPamArr[selectRb].getBody().getCurrSize());
				timeYardAdapter = new SupplyAdapter(inflater, timeYardList);
				viewList.get(0).setAdapter(timeYardAdapter);				
			}
		} else {
			if (distanceYardList != null) {
				distanceYardList.clear();
				distanceYardList.addAll(loadList);
				requestPamArr[selectRb].getBody().setCurrSize(loadList.size());
				XListViewUtil.checkShowLoadMore(viewList.get(selectRb), requestPamArr[selectRb].getBody().getCurrSize());
				distanceYardAdapter.notifyDataSetChanged();
			} else {
				distanceYardList = loadList;
				requestPamArr[selectRb].getBody().setCurrSize(loadList.size());
				XListViewUtil.checkShowLoadMore(viewList.get(selectRb), requestPamArr[selectRb].getBody().getCurrSize());
				distanceYardAdapter = new SupplyAdapter(inflater, distanceYardList);
				viewList.get(1).setAdapter(distanceYardAdapter);
			}
		}
	}
	
	/**
	 * 类似于加载更多
	 * @param loadList 加入此集合中的数据
	 */
	private void LoadMoreData(int selectRb, List<SupplyBean> loadList) {
		// A count of 0 means no rows are counted, so anything still in the list is dropped before
		// appending and the list matches currSize. Otherwise rows are added to the count, for
		// example 10 + 10 = 20. If the tab has no list yet, only the count grows.
		if (selectRb == 0) {
			if (timeYardList != null && requestPamArr[selectRb].getBody().getCurrSize() == 0) {
				timeYardList.clear();
			}
			requestPamArr[selectRb].getBody().setCurrSize(requestPamArr[selectRb].getBody().getCurrSize() + loadList.size());
			if (timeYardList != null) {
				timeYardList.addAll(loadList);					
				XListViewUtil.checkShowLoadMore(viewList.get(selectRb), requestPamArr[selectRb].getBody().getCurrSize());
				timeYardAdapter.notifyDataSetChanged();
			} 
			
		} else {
			if (distanceYardList != null && requestPamArr[selectRb].getBody().getCurrSize() == 0) {
				distanceYardList.clear();
			}
			requestPamArr[selectRb].getBody().setCurrSize(requestPamArr[selectRb].getBody().getCurrSize() + loadList.size());
			if (distanceYardList != null) {
				distanceYardList.addAll(loadList);					
				XListViewUtil.checkShowLoadMore(viewList.get(selectRb), requestPamArr[selectRb].getBody().getCurrSize());
				distanceYardAdapter.notifyDataSetChanged();
			} 
		}
	}
	
	/**
	 * Both pages stop their spinners, not just the one that loaded, so a page left mid-pull also
	 * stops.
	 */
	private void loadOrRefreshFinished(int selectRb) {
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).stopLoadMore();
			viewList.get(i).stopRefresh();
		}
		// Both tabs share one stored refresh time, but only the label of the tab that loaded is
		// updated.
		SharedPreferenceUtil.save(currActivity, "supply_last_refresh_time", StringUtil.dateToStrLong(new Date(System.currentTimeMillis())));
		viewList.get(selectRb).setRefreshTime(StringUtil.dateToStrLong(new Date(System.currentTimeMillis())));
	}
	
	/**
	 * A change of page through setCurrentItem reaches onPageSelected, which switches currSelectRb
	 * and loads that tab if needed.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_time:
			vp_supply_order.setCurrentItem(0);
			break;
		case R.id.rb_distance:
			vp_supply_order.setCurrentItem(1);
			break;
		default:
			break;
		}		
	}

	@Override
	public void onClick(View v) {		
		// The filter button opens SupplyFilterActivity without extras.
		switch (v.getId()) {
		case R.id.tv_ope:
			startActivity(new Intent(getApplicationContext(), SupplyFilterActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Pull-down on either list; postRefresh acts on the visible tab.
	 */
	@Override
	public void onRefresh() {
		postRefresh(true);
	}

	/**
	 * Pull-up on either list; it advances the visible tab's page.
	 */
	@Override
	public void onLoadMore() {
		postRefresh(false);		
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is a row ahead of the data, so data row i sits at position i + 1. For
		// example, position 3 reads list index 2.
		if (position != 0) {
		    //两个列表的点击处理相似，按当前页取对应列表的数据
			switch (currSelectRb) {
			case 0:
				SupplyBean supplyBean = timeYardList.get(position - 1);				
				if (supplyBean != null) {
					Intent intent = new Intent(getApplicationContext(), SupplyDetailActivity.class);
					intent.putExtra("shipperId", supplyBean.getId());
					startActivity(intent);
				}
				break;
			case 1:
				supplyBean = distanceYardList.get(position - 1);				
				if (supplyBean != null) {
					Intent intent = new Intent(getApplicationContext(), SupplyDetailActivity.class);
					intent.putExtra("shipperId", supplyBean.getId());
					startActivity(intent);
				}
				break;
			default:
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

	/**
	 * 滑动page时，切换上面RadioGroup
	 */
	@Override
	public void onPageSelected(int position) {
		// Checking a radio button calls back into onCheckedChanged, which asks for the page
		// already showing. On the first selection (lastPage -2) the distance button is checked
		// whatever the position; after that, the button at the selected index is checked.
		currSelectRb = position;
		if (lastPage == -2) {
			rg_supply_hall.check(onlineRbId[1]);
		} else {
			rg_supply_hall.check(onlineRbId[position]);
		}
		// Loads only when the page really changed. lastPage starts at -2, so the first selection
		// always reaches loadDataFromNet, whose own check may still skip the request.
		if (lastPage != currSelectRb) {
			loadDataFromNet(false);
		}
		lastPage = currSelectRb;	
	}
	
	/**
	 * 当进入货源大厅界面，如果已经有数据，则刷新数据
	 */
	@Override
	protected void onResume() {
		// Reloads only when the visible tab already has a list. It passes true so the skip in
		// loadDataFromNet is bypassed, and the spinner shown here is stopped by
		// loadOrRefreshFinished.
		super.onResume();
		switch (currSelectRb) {
		case 0:
			if (timeYardList != null) {
				viewList.get(currSelectRb).showRefreshing();
				loadDataFromNet(true);
			}
			break;
		case 1:
			if (distanceYardList != null) {
				viewList.get(currSelectRb).showRefreshing();
				loadDataFromNet(true);
			}
		default:
			break;
		}
	}
	
}
