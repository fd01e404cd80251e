/*
 * Shows the details of one place picked from the nearby list and offers a map of it. initData
 * reads the service type and place uid from the intent, creates the PoiSearch and starts a detail
 * search. The answer arrives later in the listener; on success it keeps the raw result, wraps its
 * fields in a ParkBean and calls setTypeData to adjust the labels and fill the text views. Tapping
 * the map icon opens StoreDetailMapActivity, but only after a result has been stored; a failed
 * search leaves the layout as inflated.
 */
package com.milalio.driver.activity.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.ParkBean;
import com.milalio.driver.util.StringUtil;

public class NearbyServiceDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_service_title;
	private TextView tv_consume_tip;
	private TextView tv_consume;
	private TextView tv_consume_end;
	private TextView tv_location;
	private TextView tv_service_detail_location;
	private TextView tv_call;
	private ParkBean parkBean;
	/**
	 * The same index-to-keyword table as the list screen; serviceType must be 0 to 6.
	 */
	private String[] serviceTypeStr = { "酒店", "餐饮", "休闲", "商店", "加油站", "修理厂",
			"停车" };
	private int currServiceType;
	private PoiSearch mPoiSearch;
	private String uid;
	/**
	 * Set only by a successful detail answer; while it is null, the map icon does nothing.
	 */
	private PoiDetailResult poiResult;
	private ImageView iv_to_service;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_nearby_service_detail, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		tv_service_title = getView(R.id.tv_service_title);
		tv_consume_tip = getView(R.id.tv_consume_tip);
		tv_consume = getView(R.id.tv_consume);
		tv_consume_end = getView(R.id.tv_consume_end);
		tv_location = getView(R.id.tv_location);
		tv_service_detail_location = getView(R.id.tv_service_detail_location);
		tv_call = getView(R.id.tv_call);
		iv_to_service = getView(R.id.iv_to_service);
	}

	@Override
	protected void addListener() {
		iv_to_service.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		currServiceType = getIntent().getIntExtra("serviceType", 0);
		tv_title.setText(serviceTypeStr[currServiceType]);
		// Uid passed by NearbyListActivity; the detail search is keyed on it.
		uid = getIntent().getStringExtra("poiUid");
		// poiInit must run before searchDetail so that the listener is attached when the answer
		// comes back.
		poiInit();
		searchDetail();
	}

	/**
	 * 初始化百度POI检索
	 */
	private void poiInit() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			// No nearby search is made here, so this callback is left empty.
			public void onGetPoiResult(PoiResult result) {
				// 获取POI检索结果
			}

			public void onGetPoiDetailResult(PoiDetailResult result) {
				// 获取Place详情页检索结果
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					poiResult = result;
					// The price gets a currency sign in front, and the distance is worked out from
					// the place's location by StringUtil.calculateDistanceStr.
					parkBean = new ParkBean(result.getName(),
							"￥" + result.getPrice(), result.getTag(),
							result.getAddress(), result.getTelephone(),
							StringUtil.calculateDistanceStr(result
									.getLocation()));
					setTypeData(currServiceType);
				}
			}
		});

	}

	private void searchDetail() {
		mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(uid));
	}

	/**
	 * 根据类型设置数据
	 * 
	 * @param currServiceType
	 */
	private void setTypeData(int currServiceType) {
		// Types 0, 4, 5 and 6 change the consume row, and types 1 to 3 keep the layout defaults;
		// types 4 and 6 hide the value and show a fixed text instead, and type 5 hides the label.
		switch (currServiceType) {
		case 0:
			tv_consume_tip.setText("特惠:");
			tv_consume_end.setVisibility(View.VISIBLE);
			break;
		case 4:
			tv_consume_tip.setText("访问人数:");
			tv_consume.setVisibility(View.GONE);
			tv_consume_end.setText("未知");
			tv_consume_end.setVisibility(View.VISIBLE);
			break;
		case 5:// 修理厂
			tv_consume_tip.setVisibility(View.GONE);
			tv_consume_end.setVisibility(View.VISIBLE);
			break;
		case 6:
			tv_consume_tip.setText("访问人数:");
			tv_consume.setVisibility(View.GONE);
			tv_consume_end.setText("未知");
			tv_consume_end.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// The listener sets parkBean just before calling this, so the views are filled on each
		// successful answer.
		if (parkBean != null) {
			tv_service_title.setText(String.valueOf(parkBean.getServiceTitle()));
			tv_consume.setText(String.valueOf(parkBean.getNum()));
			tv_location.setText(String.valueOf(parkBean.getLocation()));
			tv_service_detail_location.setText(String.valueOf(parkBean
					.getServiceDetailLocation()));
			tv_call.setText(String.valueOf(parkBean.getCallNum()));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPoiSearch.destroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_to_service:
			if (poiResult != null) {
				Intent intent = new Intent(this, StoreDetailMapActivity.class);
				intent.putExtra("storeName", String.valueOf(poiResult.getName()));
				intent.putExtra("storeAddr", String.valueOf(poiResult.getAddress()));
				// Coordinates are sent as strings, with longitude and latitude under separate
				// keys.
				intent.putExtra("store_lon", String.valueOf(poiResult.getLocation().longitude));
				intent.putExtra("store_lat", String.valueOf(poiResult.getLocation().latitude));
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

}
