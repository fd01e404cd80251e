/*
 * Shows a fixed parking list: initData sets the title and gives a ParkInfoAdapter three default
 * ParkBean entries, with no search and no listeners.
 */
package com.milalio.driver.activity.nearby;

import android.os.Bundle;
import android.widget.ListView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.adapter.nearby.ParkInfoAdapter;
import com.milalio.driver.bean.ParkBean;

import java.util.ArrayList;
import java.util.List;

public class StopCarActivity extends BaseActivity {

	private ListView lv_stop_car;
	private List<ParkBean> parkList;
	private ParkInfoAdapter parkInfoAdapter;
	
	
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

	}

	@Override
	protected void initData() {
		tv_title.setText("停车");
		parkList = new ArrayList<ParkBean>();
		// Three beans built with no arguments give three rows showing whatever ParkInfoAdapter
		// displays for default values.
		parkList.add(new ParkBean());
		parkList.add(new ParkBean());
		parkList.add(new ParkBean());
		parkInfoAdapter = new ParkInfoAdapter(inflater, parkList);
		lv_stop_car.setAdapter(parkInfoAdapter);
	}

}
