/*
 * Shows the logged-in user's income records as a paged list in an XListView, ten rows per page.
 * initData loads the first page through loadIncomeList. Pull-to-refresh and pull-to-load both go
 * through postRefresh, which reuses the shared request object and moves the currPage field. Each
 * call posts the request as JSON in a "data" parameter and treats status code "100" as success.
 * Load-more is turned on only while the last page came back full, and every postRefresh call ends
 * by stopping both list indicators and recording the refresh time.
 */
package com.milalio.driver.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.adapter.personal.AccountRecordAdapter;
import com.milalio.driver.bean.AccountRecordBean;
import com.milalio.driver.bean.IncomeResultBean;
import com.milalio.driver.bean.request.IncomeRequest;
import com.milalio.driver.bean.request.UserIncomeBean;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.milalio.driver.util.StringUtil;
import com.milalio.driver.view.XListView;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 收益明细
 */
public class AccountDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private XListView lv_account_income;
	/** 当前请求的页码 */
	private int currPage = 1;
	/**
	 * Built by loadIncomeList and reused by postRefresh, which changes only its page number on
	 * later calls.
	 */
	IncomeRequest request;
	private int totalNum;
	/**
	 * The adapter shows this same list, so load-more appends into it and then calls
	 * notifyDataSetChanged instead of building a new adapter.
	 */
	private List<AccountRecordBean> incomeList;
	private AccountRecordAdapter accountRecordAdapter;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_account_income_detail, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		lv_account_income = getView(R.id.lv_account_income);
		lv_account_income.setPullRefreshEnable(true);// 能刷新
		// Load-more stays off until a response shows a full page, so an empty or short first page
		// never offers it.
		lv_account_income.setPullLoadEnable(false);// 不能加载
		lv_account_income.setXListViewListener(this);
	}

	@Override
	protected void addListener() {
		lv_account_income.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("我的账户");
		loadIncomeList();
	}

	private void loadIncomeList() {
		String url = AppUtil.getIncomeUrl("list");
		// The page size of 10 here is why the checks below treat more than 9 rows as a full page.
		request = new IncomeRequest(new UserIncomeBean(ConstantValues.token, ConstantValues.account, ConstantValues.userId, currPage,
				10));
		RequestParams params = new RequestParams();
		params.put("data", request.parseToJson());
		LogUtil.i(TAG, url + "," + params.toString());

		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, "" + responseString);
				Response r = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				if (r != null) {
					// Only status code "100" updates the list; any other code leaves the screen
					// unchanged.
					if ("100".equals(r.getMeta().getStatuscode())) {// 请求数据成功
						IncomeResultBean incomeResultBean = JsonParseUtil.parseObject(currActivity, r.getData(),
								IncomeResultBean.class);
						if (incomeResultBean != null) {
							totalNum = incomeResultBean.getTotal();
							incomeList = incomeResultBean.getIncomeList();

							if (incomeList != null) {
								// 返回满一页(10条)时才允许上拉加载
								if (incomeList.size() > 9) {
									lv_account_income.setPullLoadEnable(true);// 允许上拉加载
								} else {
									lv_account_income.setPullLoadEnable(false);
								}
							}
						}

						// Built even when the parsed result has no list, so the adapter always
						// receives the last value of incomeList.
						accountRecordAdapter = new AccountRecordAdapter(inflater, incomeList);
						lv_account_income.setAdapter(accountRecordAdapter);
					}
				}
			}
		});
	}

	private void postRefresh(final boolean isRefresh) {
		String url = AppUtil.getIncomeUrl("list");
		// A request that does not succeed puts currPage back, so a refresh that fails keeps the
		// paging of the rows shown and the next load-more asks for the same page again.
		final int page = currPage;
		// With no request yet, one is built from currPage as it stands, so neither the reset to 1
		// nor the increment is applied on this call.
		if (request == null) {
			request = new IncomeRequest(new UserIncomeBean(ConstantValues.token, ConstantValues.account, ConstantValues.userId,
					currPage, 10));
		} else {
			if (isRefresh) {
				// A refresh always restarts at page 1, whatever page load-more had reached.
				currPage = 1;
				request.getBody().setPage(currPage);
			} else {
				// The page is pre-incremented so the request carries the next page, e.g. 1 becomes
				// 2.
				request.getBody().setPage(++currPage);
			}
		}
		RequestParams params = new RequestParams();
		params.put("data", request.parseToJson());
		LogUtil.i(TAG, "url= " + url + "?" + params.toString());

		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, "" + responseString);
				Response r = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				if (r != null) {
					if ("100".equals(r.getMeta().getStatuscode())) {// 请求数据成功
						IncomeResultBean incomeResultBean = JsonParseUtil.parseObject(currActivity, r.getData(),
								IncomeResultBean.class);
						if (incomeResultBean != null) {
							// 总条目数
							totalNum = incomeResultBean.getTotal();

							// 下拉刷新
							if (isRefresh) {
								// Refresh swaps both the list and the adapter, and allows pull-to-load
								// again when a full page (10) came back.
								incomeList = incomeResultBean.getIncomeList();
								lv_account_income.setPullLoadEnable(incomeList != null && incomeList.size() > 9);

								accountRecordAdapter = new AccountRecordAdapter(inflater, incomeList);
								lv_account_income.setAdapter(accountRecordAdapter);
							} else {// 上拉加载
								// A null list from a load-more means there are no more rows, which
								// the else branch handles.
								if (incomeResultBean.getIncomeList() != null) {
									// 不满一页说明已是最后一页, 不能再上拉加载
									lv_account_income.setPullLoadEnable(incomeResultBean.getIncomeList().size() > 9);

									// incomeList can still be null here if the first load returned
									// no list, and then this page becomes the whole list.
									if (incomeList != null) {
										incomeList.addAll(incomeResultBean.getIncomeList());

										if (accountRecordAdapter != null) {
											accountRecordAdapter.notifyDataSetChanged();
										} else {
											accountRecordAdapter = new AccountRecordAdapter(inflater, incomeList);
											lv_account_income.setAdapter(accountRecordAdapter);
										}
									} else {
										incomeList = incomeResultBean.getIncomeList();

										accountRecordAdapter = new AccountRecordAdapter(inflater, incomeList);
										lv_account_income.setAdapter(accountRecordAdapter);
									}
								} else {
									// 某次上拉加载服务端没有返回数据，则不能上拉加载了，因为没有内容了
									lv_account_income.setPullLoadEnable(false);
								}
							}
						}
					} else {
						// A reply with a status other than "100" restores the saved page, e.g. a
						// load-more that moved currPage from 2 to 3 puts it back to 2.
						currPage = page;
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				currPage = page;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish is where both indicators stop, so the list leaves its loading state
				// after a success and also after a failure.
				loadOrRefreshFinished();
			}

		});
	}

	private void loadOrRefreshFinished() {
		lv_account_income.stopLoadMore();
		lv_account_income.stopRefresh();
		// The same timestamp is saved under "account_income_last_refresh_time" and shown as the
		// list header's refresh time.
		SharedPreferenceUtil.save(currActivity, "account_income_last_refresh_time", StringUtil.dateToStrLong(new Date(System
				.currentTimeMillis())));
		lv_account_income.setRefreshTime(StringUtil.dateToStrLong(new Date(System.currentTimeMillis())));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh() {
		// Pull-down reloads from page 1 and replaces the list.
		postRefresh(true);
	}

	@Override
	public void onLoadMore() {
		// Pull-up asks for the next page and appends its rows.
		postRefresh(false);
	}
}
