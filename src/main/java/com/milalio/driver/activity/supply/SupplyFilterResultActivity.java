/*
 * Shows the supply listings that match a filter handed over in the starting Intent. initData reads
 * the serializable "filterBean" extra and, only when it is present, posts it as JSON to the
 * shipper search endpoint. On a reply with status code "100", the publish list becomes filterList
 * and is bound to the list view through a new adapter. Tapping a row opens SupplyDetailActivity
 * with that listing's id.
 */
package com.milalio.driver.activity.supply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.adapter.supply.SupplyAdapter;
import com.milalio.driver.bean.SupplyBean;
import com.milalio.driver.bean.SupplyHallBean;
import com.milalio.driver.bean.request.FilterBean;
import com.milalio.driver.bean.request.ShipperFilterRequest;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class SupplyFilterResultActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private TextView tv_ope;
	private TextView tv_empty;
	private ListView lv_filter_result;
	private SupplyAdapter supplyAdapter;
	private List<SupplyBean> filterList;
	private FilterBean filterBean;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_supply_filter_result, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);	
		lv_filter_result = getView(R.id.lv_filter_result);
		tv_empty = getView(R.id.tv_empty);
		// ListView shows tv_empty while it has no adapter or the adapter has no rows, so a missing
		// filter, a failed request and an empty result all leave this text visible.
		lv_filter_result.setEmptyView(tv_empty);
	}

	@Override
	protected void addListener() {
		lv_filter_result.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("货源筛选");
		// Without the extra no request is sent and the screen stays on the empty view.
		filterBean = (FilterBean) getIntent().getSerializableExtra("filterBean");
		if (filterBean != null) {
			filterShipper(filterBean);
		}
	}
	
	private void filterShipper(FilterBean filterBean) {
		String url = AppUtil.getShipperPublishUrl("getShipperByWhere");
		ShipperFilterRequest request = new ShipperFilterRequest(filterBean);
		
		RequestParams params = new RequestParams();
		params.put("data", request.parseToJson());	
		LogUtil.i(TAG, url + "," + params.toString());		
		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				LogUtil.i(TAG, responseString);
				// Only the status code "100" counts as success; any other reply leaves the list as
				// it was.
				if (response != null && "100".equals(response.getMeta().getStatuscode())) {					
					SupplyHallBean supplyHallBean = JsonParseUtil.parseObject(currActivity, response.getData(), SupplyHallBean.class);
					if (supplyHallBean != null) {
						if (supplyHallBean.getPublishList() != null) {															
							// filterList and the adapter are set together, so the list always
							// holds exactly the rows shown.
							filterList = supplyHallBean.getPublishList();
							supplyAdapter = new SupplyAdapter(inflater, filterList);
							lv_filter_result.setAdapter(supplyAdapter);
						}						
					}
				} 
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is the list index with no offset, unlike the hall's XListView. Rows exist
		// only once filterList is set, so a click never comes before a successful load.
		SupplyBean supplyBean = filterList.get(position);
		if (supplyBean != null) {
			Intent intent = new Intent(getApplicationContext(), SupplyDetailActivity.class);
			intent.putExtra("shipperId", supplyBean.getId());
			startActivity(intent);
		}
	}

}
