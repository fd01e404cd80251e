/*
 * Lists places of one service type around the user's position with Baidu's POI nearby search, and
 * pages through them as the user pulls the list. initData takes the keyword from the intent's
 * serviceType, creates the PoiSearch and asks for page 0. onRefresh and onLoadMore ask for other
 * pages, and each answer arrives later in the listener set up by poiInit. currPageNum and
 * shownPageNum are shared between these triggers and the listener: page 0 replaces the list and
 * adapter, and higher pages are appended to them. Tapping a row opens NearbyServiceDetailActivity
 * with that place's uid and the same service type.
 */
package com.milalio.driver.activity.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.adapter.nearby.NearbyListAdapter;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.milalio.driver.util.StringUtil;
import com.milalio.driver.util.XListViewUtil;
import com.milalio.driver.view.XListView;

import java.util.Date;
import java.util.List;

public class NearbyListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView lv_stop_car;
	private PoiSearch mPoiSearch;
	/**
	 * Rows behind the current adapter; later pages are added to this list and the adapter is then
	 * notified.
	 */
	private List<PoiInfo> nearbyServiceList;
	private NearbyListAdapter nearbyListAdapter;
	private int currPageNum;//当前分页
	/** The page shown before the search in flight; a failed search goes back to it. */
	private int shownPageNum;
	/**
	 * Search keywords indexed by the serviceType extra; the same index sets the title, so the
	 * extra must be 0 to 6.
	 */
	private String[] serviceTypeStr = { "酒店", "餐饮", "休闲", "商店", "加油站", "修理厂",
			"停车" };
	private int currServiceType;


	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_stop_car, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		lv_stop_car = getView(R.id.lv_stop_car);
	}

	@Override
	protected void addListener() {
		// Load-more starts disabled; once a page replaces the list, its row count is passed to
		// XListViewUtil.checkShowLoadMore.
		lv_stop_car.setPullLoadEnable(false);
		lv_stop_car.setPullRefreshEnable(true);
		// Shows the stored time of the last refresh, or a placeholder text when none has been
		// saved.
		lv_stop_car.setRefreshTime((String) SharedPreferenceUtil.get(currActivity, "nearby_last_refresh_time", "您还没有刷新过呢"));
		lv_stop_car.setXListViewListener(this);
		lv_stop_car.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// A missing extra gives 0, the first keyword.
		currServiceType = getIntent().getIntExtra("serviceType", 0);
		tv_title.setText(serviceTypeStr[currServiceType]);
		poiInit();
		// The dialog is closed by the result listener, so it stays up until Baidu answers.
		startProgressDialog();
		search(new LatLng(StringUtil.toDouble(ConstantValues.userLatitude, 0),
				StringUtil.toDouble(ConstantValues.userLongitude, 0)),
				serviceTypeStr[currServiceType], currPageNum);
	}
	
	

	/**
	 * 初始化百度POI检索
	 */
	private void poiInit() {
		mPoiSearch = PoiSearch.newInstance();
		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
			public void onGetPoiResult(PoiResult result) {
				// 获取POI检索结果
				stopProgressDialog();
				// A failed search only stops the spinners; the rows already shown stay, and so does
				// their page, so the next load-more asks for the page after them.
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {
					loadOrRefreshFinished();
					currPageNum = shownPageNum;
				} else {
					loadOrRefreshFinished();
					
					// Page 0 (first load or refresh) drops the old rows and builds a new adapter;
					// for example, refreshing after three pages shows only the new page 0.
					if (currPageNum <= 0) {
						nearbyServiceList = result.getAllPoi();
						nearbyListAdapter = new NearbyListAdapter(inflater, nearbyServiceList);
						lv_stop_car.setAdapter(nearbyListAdapter);
						XListViewUtil.checkShowLoadMore(lv_stop_car, nearbyServiceList.size());
					} else if (currPageNum > 0) {
						// Appends when a list already exists; a later page that arrives with no
						// list yet is shown as if it were the first.
						if (nearbyServiceList != null && nearbyListAdapter != null) {
							nearbyServiceList.addAll(result.getAllPoi());
							nearbyListAdapter.notifyDataSetChanged();
						}else {
							nearbyServiceList = result.getAllPoi();
							nearbyListAdapter = new NearbyListAdapter(inflater, nearbyServiceList);
							lv_stop_car.setAdapter(nearbyListAdapter);
							XListViewUtil.checkShowLoadMore(lv_stop_car, nearbyServiceList.size());
						}
					}
					
				}
			}

			// This screen's searches use only searchNearby; this callback just closes the dialog
			// and shows a toast on error.
			public void onGetPoiDetailResult(PoiDetailResult result) {
				stopProgressDialog();
				// 获取Place详情页检索结果
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(currActivity, "周边信息获取失败", Toast.LENGTH_SHORT).show();
				}

			}
		};
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
	}

	/**
	 * 搜索周边关键字
	 * 
	 * @param currLatlng
	 *            检索的中心点
	 * @param keyWord
	 *            搜索的关键字，如酒店，餐饮，停车等等
	 * @param currPageNum
	 *            分页页码
	 */
	private void search(LatLng currLatlng, String keyWord, int currPageNum) {
		// Builds one nearby request; the answer goes to the listener from poiInit, so poiInit must
		// run first.
		PoiNearbySearchOption option = new PoiNearbySearchOption();
		// 检索的中心点
		option.location(currLatlng);
		option.keyword(keyWord);
		// 检索半径，单位是米
		option.radius(1000);
		option.pageNum(currPageNum);
		mPoiSearch.searchNearby(option);
	}

	@Override
	public void onRefresh() {
		// 刷新
		shownPageNum = currPageNum;
		// The page shown before is kept in shownPageNum so a failed refresh can restore it; for
		// example, after pages 0 to 2 a failed refresh puts currPageNum back to 2.
		currPageNum = 0;
		search(new LatLng(StringUtil.toDouble(ConstantValues.userLatitude, 0),
				StringUtil.toDouble(ConstantValues.userLongitude, 0)),
				serviceTypeStr[currServiceType], currPageNum);
	}

	@Override
	public void onLoadMore() {
		// Keeps the current page, then asks for the next; for example, from page 1 this requests
		// page 2, and a failure puts it back to 1.
		shownPageNum = currPageNum;
		currPageNum++;
		search(new LatLng(StringUtil.toDouble(ConstantValues.userLatitude, 0),
				StringUtil.toDouble(ConstantValues.userLongitude, 0)),
				serviceTypeStr[currServiceType], currPageNum);
	}

	/**
	 * Runs after each nearby answer, success or failure: it stops both spinners, then stores and
	 * shows the current time as the last refresh.
	 */
	private void loadOrRefreshFinished() {
		lv_stop_car.stopLoadMore();
		lv_stop_car.stopRefresh();
		SharedPreferenceUtil.save(currActivity, "nearby_last_refresh_time", StringUtil.dateToStrLong(new Date(System.currentTimeMillis())));
		lv_stop_car.setRefreshTime(StringUtil.dateToStrLong(new Date(System.currentTimeMillis())));
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 第0项是下拉刷新的头部
		if (position != 0 ) {
			// Row positions count the header, so position 3 maps to list index 2.
			PoiInfo poiInfo = nearbyServiceList.get(position -1);
			if (poiInfo != null) {
				Intent intent = new Intent(currActivity, NearbyServiceDetailActivity.class);
				intent.putExtra("serviceType", currServiceType);
				intent.putExtra("poiUid", poiInfo.uid);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the PoiSearch created in poiInit.
		mPoiSearch.destroy();
	}
}
