/*
 * Shows the driver's publish records on two ViewPager pages, each an XListView with
 * pull-to-refresh, and each fed by its own paged list request. initData builds both requests and
 * refreshes tab 0. Pull-refresh and load-more go through postRefresh, while page switches and
 * resumes go through loadDataFromNet, which always asks for the first page. Both change the paging
 * in requestPamArr and hand the records to refreshData or LoadMoreData, which keep the tab's list,
 * adapter and running count in step. Tapping a not-complete record fetches its detail and opens a
 * screen picked by its grab status.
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

import com.alibaba.fastjson.JSON;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.adapter.personal.ReleaseRecordCompleteAdapter;
import com.milalio.driver.adapter.personal.ReleaseRecordNotCompleteAdapter;
import com.milalio.driver.bean.RecordBean;
import com.milalio.driver.bean.ReleaseRecordBean;
import com.milalio.driver.bean.request.RecordListBean;
import com.milalio.driver.bean.request.RecordListRequest;
import com.milalio.driver.bean.request.UserBodyBean;
import com.milalio.driver.bean.request.UserInfoRequest;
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
 * Two-tab list of the driver's publish records. Tab 0 is "not complete" and tab 1 is "complete".
 * Each tab has its own XListView, record list, adapter and request, all chosen by currSelectRb; a
 * reply goes to the tab its request was sent for.
 */
public class ReleaseRecordActivity extends BaseActivity implements
    View.OnClickListener, RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener,
    AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

  /**
   * Backing list of tab 0, null until its first successful reply; after that the same object is
   * refilled in place so the adapter built on it sees each change.
   */
  private List<ReleaseRecordBean> noCompleteRecordList;
  private List<ReleaseRecordBean> completeRecordList;
  /**
   * Created in refreshData together with its list, so it is non-null whenever noCompleteRecordList
   * is.
   */
  private ReleaseRecordNotCompleteAdapter releaseRecordNoCompleteAdapter;
  private ReleaseRecordCompleteAdapter releaseRecordCompleteAdapter;
  private RadioGroup rg_release_record;
  private RadioButton rb_not_complete;
  private RadioButton rb_complete;
  private ViewPager vp_release_record;
  /**
   * Pages of the ViewPager; index 0 and 1 are the same tab indexes used by currSelectRb and
   * requestPamArr.
   */
  private ArrayList<XListView> viewList;

  /**
   * Index of the page shown, set in onPageSelected; every request, list and view lookup in the
   * handlers goes through it.
   */
  private int currSelectRb = 0;
  /**
   * Per-tab paging state, null until initData fills it; page, currSize and total live in each
   * request's body and are sent with every list request.
   */
  private RecordListRequest[] requestPamArr = new RecordListRequest[2];

  @Override
  protected void setConvertView(Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.activity_release_record, null);
  }

  /**
   * Radio button ids indexed by page position, so onPageSelected can check the button of the page
   * shown.
   */
  private int[] onlineRbId = new int[] { R.id.rb_not_complete,
      R.id.rb_complete };

  @Override
  protected void initView() {
    tv_title = getView(R.id.tv_title);
    rg_release_record = getView(R.id.rg_release_record);
    rb_not_complete = getView(R.id.rb_not_complete);
    rb_complete = getView(R.id.rb_complete);
    vp_release_record = getView(R.id.vp_release_record);

    // Both lists come from the same layout and share this activity as refresh, load-more and
    // item-click listener, so the handlers tell the tabs apart only through currSelectRb.
    viewList = new ArrayList<XListView>();
    viewList.add((XListView) inflater.inflate(R.layout.xlistview, null));
    viewList.add((XListView) inflater.inflate(R.layout.xlistview, null));

    for (XListView xListView : viewList) {
      xListView.setPullLoadEnable(false);
      xListView.setPullRefreshEnable(true);
      // Shows the time that loadOrRefreshFinished saves under the same key, or the default text
      // until one refresh has finished.
      xListView.setRefreshTime((String) SharedPreferenceUtil.get(this,
          "release_record_last_refresh_time", "您还没有刷新过呢"));
      xListView.setXListViewListener(this);
      xListView.setOnItemClickListener(this);
    }
  }

  @Override
  protected void addListener() {

    rg_release_record.setOnCheckedChangeListener(this);
    vp_release_record.setOnPageChangeListener(this);
  }

  @Override
  protected void initData() {
    tv_title.setText("发布记录");

    // Both pages stay in viewList for the activity's lifetime; the adapter only adds them to the
    // pager and removes them from it.
    vp_release_record.setAdapter(new PagerAdapter() {

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      @Override
      public int getCount() {
        return viewList == null ? 0 : viewList.size();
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

    // The two requests differ only in their last argument, "0" for the not-complete tab and "1"
    // for the complete tab.
    requestPamArr[0] = new RecordListRequest(new RecordListBean(
        ConstantValues.userId, ConstantValues.token, ConstantValues.account,
        1, 10, "0"));
    requestPamArr[1] = new RecordListRequest(new RecordListBean(
        ConstantValues.userId, ConstantValues.token, ConstantValues.account,
        1, 10, "1"));

    // currSelectRb is still 0 at this point, so the not-complete tab is filled first.
    postRefresh(true);
  }

  /**
   * Reloads the current tab from page one; used on page change and on resume. With isNeedReLoad
   * false it returns at once if the tab already shows records, so switching back and forth fetches
   * each tab only once.
   */
  public void loadDataFromNet(boolean isNeedReLoad) {

    if (currSelectRb == 0) {
      if (noCompleteRecordList != null && noCompleteRecordList.size() > 0
          && !isNeedReLoad) {
        return;
      }
    } else {
      if (completeRecordList != null && completeRecordList.size() > 0
          && !isNeedReLoad) {
        return;
      }
    }

    String url = AppUtil.getCarPublishUrl("list");
    RequestParams params = new RequestParams();
    // The tab this request is for: its reply goes there even if the user switches tab meanwhile.
    final int selectRb = currSelectRb;
    // A reload that does not succeed puts back the paging it resets here, so a later load-more
    // still appends to the records shown.
    final int page = requestPamArr[currSelectRb].getBody().getPage();
    final int currSize = requestPamArr[currSelectRb].getBody().getCurrSize();
    // Always the first page, so the reply replaces the tab's records through refreshData instead
    // of appending.
    requestPamArr[currSelectRb].getBody()
        .setPage(1);
    requestPamArr[currSelectRb].getBody()
        .setCurrSize(0);
    // The whole request, paging included, is serialized to JSON and sent as the single "data"
    // parameter.
    params.put("data", requestPamArr[currSelectRb].parseToJson());

    LogUtil.i(TAG, url);
    LogUtil.i(TAG, params.toString());

    HttpClientUtil.getInstance().post(url, params,
        new MyTextHttpResponseHandler(this,
            !isNeedReLoad, false) {

          @Override
          public void onSuccess(int statusCode, Header[] headers,
              String responseString) {
            LogUtil.i(TAG, responseString);
            Response response = JsonParseUtil.parseObject(currActivity,
                responseString, Response.class);
            // Only status code "100" counts as success; any other code, or a reply that does not
            // parse, restores the saved paging.
            if (response != null
                && "100".equals(response.getMeta()
                    .getStatuscode())) {
              RecordBean recordBean = JsonParseUtil.parseObject(currActivity,
                  response.getData(), RecordBean.class);
              if (recordBean != null) {

                List<ReleaseRecordBean> loadList = recordBean.getPublishList();
                if (loadList != null) {

                  // Total is stored before the end check below compares it with the new count; for
                  // example total 25 with 10 shown leaves load-more open, 25 of 25 calls setEnd.
                  requestPamArr[selectRb]
                      .getBody()
                      .setTotal(
                          recordBean.getTotal());
                  refreshData(selectRb, loadList);
                }

                // Runs even when the reply had no list, then comparing the count and total left
                // from before.
                if (requestPamArr[selectRb]
                    .getBody()
                    .getCurrSize() >= requestPamArr[selectRb]
                    .getBody()
                    .getTotal()) {
                  viewList.get(selectRb)
                      .setEnd();
                }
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
            // onFinish follows both success and failure, so the indicators stop either way.
            loadOrRefreshFinished();
          }

        });

  }

  /**
   * Sends the list request for the current tab: true asks for page one and replaces the records,
   * false asks for the next page and appends them. Returns without sending if initData has not
   * built the requests yet.
   */
  private void postRefresh(final boolean isRefresh) {

    if (requestPamArr[currSelectRb] == null) {
      return;
    }

    // The tab this request is for: its reply goes there even if the user switches tab meanwhile.
    final int selectRb = currSelectRb;
    // A request that does not succeed puts back the paging it changes here: a failed load-more
    // is asked for again, and a failed refresh keeps the count of the records shown.
    final int page = requestPamArr[currSelectRb].getBody().getPage();
    final int currSize = requestPamArr[currSelectRb].getBody().getCurrSize();
    String url = AppUtil.getCarPublishUrl("list");
    RequestParams params = new RequestParams();
    if (isRefresh) {
      requestPamArr[currSelectRb].getBody()
          .setPage(1);
      requestPamArr[currSelectRb].getBody()
          .setCurrSize(0);
    } else {
      // Example: after page 2 a load-more asks for page 3 while currSize keeps the count shown,
      // and LoadMoreData adds the new records to it.
      requestPamArr[currSelectRb].getBody()
          .setPage(
              requestPamArr[currSelectRb].getBody()
                  .getPage() + 1);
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

            Response response = JsonParseUtil.parseObject(currActivity,
                responseString, Response.class);
            if (response != null
                && "100".equals(response.getMeta()
                    .getStatuscode())) {
              RecordBean recordBean = JsonParseUtil.parseObject(currActivity,
                  response.getData(), RecordBean.class);
              if (recordBean != null) {

                List<ReleaseRecordBean> loadList = recordBean.getPublishList();
                if (loadList != null) {
                  requestPamArr[selectRb]
                      .getBody()
                      .setTotal(
                          recordBean.getTotal());

                  // Replace or append is fixed by the flag captured when the request was sent, not
                  // by anything done on the tab meanwhile.
                  if (isRefresh) {
                    refreshData(selectRb, loadList);
                  } else {
                    LoadMoreData(selectRb, loadList);
                  }
                }

                if (requestPamArr[selectRb]
                    .getBody()
                    .getCurrSize() >= requestPamArr[selectRb]
                    .getBody()
                    .getTotal()) {
                  viewList.get(selectRb)
                      .setEnd();
                }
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
   * Replaces tab selectRb's records with loadList and sets the running count to its size. The
   * first time, it adopts loadList itself as the tab's list and attaches a new adapter to that
   * tab's XListView. Afterwards it refills the existing list and notifies the adapter.
   */
  private void refreshData(int selectRb, List<ReleaseRecordBean> loadList) {
    if (selectRb == 0) {
      if (noCompleteRecordList != null) {
        noCompleteRecordList.clear();
        noCompleteRecordList.addAll(loadList);
        requestPamArr[selectRb]
            .getBody()
            .setCurrSize(loadList.size());
        XListViewUtil.checkShowLoadMore(viewList.get(selectRb),
            requestPamArr[selectRb]
                .getBody()
                .getCurrSize());

        releaseRecordNoCompleteAdapter.notifyDataSetChanged();
      } else {

        noCompleteRecordList = loadList;
        requestPamArr[selectRb]
            .getBody()
            .setCurrSize(loadList.size());
        XListViewUtil.checkShowLoadMore(viewList.get(selectRb),
            requestPamArr[selectRb]
                .getBody()
                .getCurrSize());

        // The adapter is built on the list object itself, which is why later refreshes clear and
        // refill that object instead of swapping in a new one.
        releaseRecordNoCompleteAdapter = new ReleaseRecordNotCompleteAdapter(
            inflater, noCompleteRecordList);
        viewList.get(0)
            .setAdapter(releaseRecordNoCompleteAdapter);
      }
    } else {

      if (completeRecordList != null) {
        completeRecordList.clear();
        completeRecordList.addAll(loadList);
        requestPamArr[selectRb]
            .getBody()
            .setCurrSize(loadList.size());
        XListViewUtil.checkShowLoadMore(viewList.get(selectRb),
            requestPamArr[selectRb]
                .getBody()
                .getCurrSize());

        releaseRecordCompleteAdapter.notifyDataSetChanged();
      } else {

        completeRecordList = loadList;
        requestPamArr[selectRb]
            .getBody()
            .setCurrSize(loadList.size());
        XListViewUtil.checkShowLoadMore(viewList.get(selectRb),
            requestPamArr[selectRb]
                .getBody()
                .getCurrSize());

        releaseRecordCompleteAdapter = new ReleaseRecordCompleteAdapter(
            inflater, completeRecordList);
        viewList.get(1)
            .setAdapter(releaseRecordCompleteAdapter);
      }

    }
  }

  /**
   * Appends a page to tab selectRb and adds its size to the running count. For example, 10
   * shown plus 10 loaded gives 20.
   */
  private void LoadMoreData(int selectRb, List<ReleaseRecordBean> loadList) {

    if (selectRb == 0) {

      // A count of zero means no records are counted as shown, for example after a refresh reset
      // whose reply has not come yet, so whatever the list still holds is dropped before the page
      // is added.
      if (noCompleteRecordList != null && requestPamArr[selectRb]
          .getBody()
          .getCurrSize() == 0) {

        noCompleteRecordList.clear();

      }
      requestPamArr[selectRb]
          .getBody()
          .setCurrSize(
              requestPamArr[selectRb]
                  .getBody()
                  .getCurrSize() + loadList.size());

      if (noCompleteRecordList != null) {
        noCompleteRecordList.addAll(loadList);
        XListViewUtil.checkShowLoadMore(viewList.get(selectRb),
            requestPamArr[selectRb]
                .getBody()
                .getCurrSize());
        releaseRecordNoCompleteAdapter.notifyDataSetChanged();
      }
    } else {
      // Same reset rule as tab 0, applied to the complete list.
      if (completeRecordList != null && requestPamArr[selectRb]
          .getBody()
          .getCurrSize() == 0) {

        completeRecordList.clear();

      }
      requestPamArr[selectRb]
          .getBody()
          .setCurrSize(
              requestPamArr[selectRb]
                  .getBody()
                  .getCurrSize() + loadList.size());
      if (completeRecordList != null) {
        completeRecordList.addAll(loadList);
        XListViewUtil.checkShowLoadMore(viewList.get(selectRb),
            requestPamArr[selectRb]
                .getBody()
                .getCurrSize());

        releaseRecordCompleteAdapter.notifyDataSetChanged();
      }
    }

  }

  /**
   * Stops refresh and load-more on both pages, because the reply that just finished may belong to
   * either tab, then stamps the current time as the last refresh.
   */
  private void loadOrRefreshFinished() {
    for (int i = 0; i < viewList.size(); i++) {
      viewList.get(i)
          .stopLoadMore();
      viewList.get(i)
          .stopRefresh();
    }
    // The saved time is read by initView for both lists the next time the screen is built; here
    // only the page shown gets the new time.
    SharedPreferenceUtil.save(currActivity,
        "release_record_last_refresh_time",
        StringUtil.dateToStrLong(new Date(System.currentTimeMillis())));
    viewList.get(currSelectRb)
        .setRefreshTime(
            StringUtil.dateToStrLong(new Date(System.currentTimeMillis())));
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Moves the pager to the chosen button's page; when the page changes, onPageSelected does the
    // loading.
    switch (checkedId) {
      case R.id.rb_complete:
        vp_release_record.setCurrentItem(1);
        break;
      case R.id.rb_not_complete:
        vp_release_record.setCurrentItem(0);
        break;
    }
  }

  @Override
  public void onClick(View v) {
  }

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
    // position 0 is the list header
    if (position == 0) {
      return;
    }
    // The record index is position - 1 because of the header row, so position 1 is the first
    // record.
    switch (currSelectRb) {
      case 0:
        ReleaseRecordBean recordBean = noCompleteRecordList.get(position - 1);
        if (recordBean != null) {
          loadEmptyCarDetail(recordBean.getId());
        }
        break;
      // Taps on the complete tab open nothing.
      case 1:
        break;
    }
  }

  /**
   * Fetches one publish record by id and opens a screen picked by its grab status. "0" opens
   * RecordReleaseRescueFirstActivity with the whole record, and "1" or "2" opens
   * RecordReleaseRescueSecondActivity with the id and status. Any other status, a failed request
   * or a code other than "100" opens nothing.
   */
  private void loadEmptyCarDetail(String emptyCarId) {
    String url = AppUtil.getCarPublishUrl("getPublishById");
    UserInfoRequest request = new UserInfoRequest(new UserBodyBean(emptyCarId,
        ConstantValues.account, ConstantValues.token));

    RequestParams params = new RequestParams();
    params.put("data", request.parseToJson());
    LogUtil.i(TAG, url + "," + params.toString());

    HttpClientUtil.getInstance().post(url, params,
        new MyTextHttpResponseHandler(currActivity, true) {

          @Override
          public void onSuccess(int statusCode, Header[] headers,
              String responseString) {
            Response response = JsonParseUtil.parseObject(currActivity,
                responseString, Response.class);
            LogUtil.i(TAG, responseString);
            if (response != null
                && "100".equals(response.getMeta()
                    .getStatuscode())) {

              // The record sits under "publish" inside the data object, so it is pulled out as a
              // string and parsed on its own.
              String publishStr = JSON.parseObject(response.getData())
                  .getString("publish");
              ReleaseRecordBean emptyCar = JsonParseUtil.parseObject(currActivity,
                  publishStr, ReleaseRecordBean.class);
              if (emptyCar != null) {
                if ("0".equals(emptyCar.getGrabStatus())) {
                  Intent intent = new Intent(getApplicationContext(),
                      RecordReleaseRescueFirstActivity.class);
                  intent.putExtra("emptyCar", emptyCar);
                  startActivity(intent);
                } else if ("1".equals(emptyCar.getGrabStatus())) {
                  Intent intent = new Intent(currActivity,
                      RecordReleaseRescueSecondActivity.class);
                  intent.putExtra("emptyCarId", emptyCar.getId());
                  intent.putExtra("grabStatus", "1");
                  startActivity(intent);
                } else if ("2".equals(emptyCar.getGrabStatus())) {
                  Intent intent = new Intent(currActivity,
                      RecordReleaseRescueSecondActivity.class);
                  intent.putExtra("grabStatus", "2");
                  intent.putExtra("emptyCarId", emptyCar.getId());
                  startActivity(intent);
                }
              }
            }

          }
        });

  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  /**
   * -2 matches no page, so the first onPageSelected always counts as a change and triggers a load.
   */
  private int lastPage = -2;

  @Override
  public void onPageSelected(int position) {
    currSelectRb = position;
    // On the very first selection the complete button is checked, whatever the position.
    if (lastPage == -2) {
      rg_release_record.check(onlineRbId[1]);
    } else {
      rg_release_record.check(onlineRbId[position]);
    }
    // Loads only on an actual page change, and loadDataFromNet(false) then still skips a tab that
    // already has records.
    if (lastPage != currSelectRb) {
      loadDataFromNet(false);
    }
    lastPage = currSelectRb;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads only a tab that has been filled once; before its first reply the list is null and
    // nothing is sent from here.
    switch (currSelectRb) {
      case 0:
        if (noCompleteRecordList != null) {
          viewList.get(currSelectRb)
              .showRefreshing();
          loadDataFromNet(true);
        }
        break;
      case 1:
        if (completeRecordList != null) {
          viewList.get(currSelectRb)
              .showRefreshing();
          loadDataFromNet(true);
        }
        break;
    }
  }

}
