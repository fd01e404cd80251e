/*
 * Shows a store's name, address and coordinates, all read from string extras of the launching
 * Intent, and also puts the name in the title bar.
 */
package com.milalio.driver.activity.nearby;

import android.os.Bundle;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;

/**
 * 店铺详情地图：显示NearbyServiceDetailActivity传来的名称、地址和经纬度（地图区域为占位）
 */
public class StoreDetailMapActivity extends BaseActivity {

	private TextView tv_store_name, tv_store_addr, tv_store_lat_lon;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		// The layout is inflated with no parent and kept in the inherited view field.
		view = inflater.inflate(R.layout.activity_store_detail_map, null);
	}

	@Override
	protected void initView() {
		// tv_title is an inherited field; it must be bound here before initData writes the store
		// name into it.
		tv_title = getView(R.id.tv_title);
		tv_store_name = getView(R.id.tv_store_name);
		tv_store_addr = getView(R.id.tv_store_addr);
		tv_store_lat_lon = getView(R.id.tv_store_lat_lon);
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected void initData() {
		String storeName = getIntent().getStringExtra("storeName");
		tv_title.setText(storeName);
		tv_store_name.setText(storeName);
		tv_store_addr.setText(getIntent().getStringExtra("storeAddr"));
		// Longitude is shown before latitude. A missing extra becomes the text "null" through
		// string concatenation.
		tv_store_lat_lon.setText("经度：" + getIntent().getStringExtra("store_lon") + "  纬度：" + getIntent().getStringExtra("store_lat"));
	}
}
