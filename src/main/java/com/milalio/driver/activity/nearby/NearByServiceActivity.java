/*
 * Shows the nearby-service screen: a banner slideshow, a grid of seven fixed service categories
 * and a list of points of interest near the user. Banner images come from a POST to the banner
 * URL; once they are parsed, showBannerData builds one ImageView per entry, rebinds the ViewPager
 * and arms a one-shot Timer. When the timer fires, ChangeImgTask posts to handler, which advances
 * the pager on the UI thread, and onPageSelected then arms a fresh timer, so each page change
 * restarts a four-second wait. Nearby places come from a Baidu POI search for dining around the
 * stored user position, and each successful result replaces businessList and its adapter. Grid
 * taps and list taps open the list and detail screens.
 */
package com.milalio.driver.activity.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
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
import com.milalio.driver.adapter.nearby.NearbyBusinessInfoAdapter;
import com.milalio.driver.adapter.nearby.NearbyServiceAdapter;
import com.milalio.driver.bean.BannerImageBean;
import com.milalio.driver.bean.NearServiceBean;
import com.milalio.driver.bean.request.LoginRequest;
import com.milalio.driver.bean.request.UserBean;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.StringUtil;
import com.milalio.driver.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 周边服务
 */
public class NearByServiceActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener {

	ImageView iv_serch;
	private ViewPager vp_banner;
	/**
	 * Backs both the pager adapter and the slideshow. It stays empty until banner data arrives,
	 * and until then the timer task and handler do nothing.
	 */
	private List<ImageView> viewList = new ArrayList<>();
	private CirclePageIndicator cpi_banner_indicator;
	private PagerAdapter bannerAdatper;
	private GridView gv_near_service;
	private List<NearServiceBean> nearByServiceList;
	private NearbyServiceAdapter nearbyServiceAdapter;
	private int[] mItemImgs = new int[] { R.drawable.iv_near_by_banner,
			R.drawable.iv_near_by_banner, R.drawable.iv_near_by_banner,
			R.drawable.iv_near_by_banner, R.drawable.iv_near_by_banner };
	/**
	 * 定时图片播放
	 */
	private Timer timer;
	private TimerTask timerTask;
	private ListView lv_near_active;
	/**
	 * Replaced by each successful POI search; list clicks read the uid from it by position.
	 */
	private List<PoiInfo> businessList;
	private NearbyBusinessInfoAdapter nearbyBusinessInfoAdapter;
	private PoiSearch mPoiSearch;
	private List<BannerImageBean> imgList;

	/**
	 * 切换图片
	 */
	private Handler handler = new Handler() {
		// The handler is created with no Looper argument, so it runs on the thread that builds the
		// activity, and page switches posted from the Timer thread happen on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			if (viewList == null || viewList.isEmpty()) {
				return;
			}
			int currentItem = vp_banner.getCurrentItem();
			// Wraps to the first page after the last: with three images and page 2 showing, (2 +
			// 1) % 3 = 0.
			vp_banner.setCurrentItem((currentItem + 1) % viewList.size());
		}
	};

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_near_by_service, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		iv_serch= getView(R.id.iv_serch);
		vp_banner = getView(R.id.vp_banner);
		cpi_banner_indicator = getView(R.id.cpi_banner_indicator);
		gv_near_service= getView(R.id.gv_near_service);
		lv_near_active= getView(R.id.lv_near_active);
		initIndicator();
	}

	@Override
	protected void addListener() {
		iv_serch.setOnClickListener(this);
		gv_near_service.setOnItemClickListener(this);
		lv_near_active.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// businessList stays null until the first successful search, so a tap before then
				// does nothing.
				if (businessList == null || businessList.get(position) == null) {
					return;
				}
				Intent intent=new Intent(currActivity, NearbyServiceDetailActivity.class);
				// Every POI in this list is opened with serviceType 1, along with that POI's uid.
				intent.putExtra("serviceType", 1);
				intent.putExtra("poiUid", businessList.get(position).uid);
				startActivity(intent);
			}
		});
	}

    @Override
	protected void initData() {
		tv_title.setText("周边服务");
		/**
		 * 加载Banner
		 */
		loadBannerInfo();
		cpi_banner_indicator.setOnPageChangeListener(this);
		// 绑定Adapter
		vp_banner.setAdapter(new ViewPagerAdapter());
		// The adapter bound here sees an empty viewList; showBannerData binds a new adapter once
		// images exist.
		cpi_banner_indicator.setViewPager(vp_banner);
		/**
		 * 初始化周边服务
		 */
		nearByServiceList=new ArrayList<>();
		nearByServiceList.add(new NearServiceBean("酒店", R.drawable.iv_live));
		nearByServiceList.add(new NearServiceBean("餐饮", R.drawable.iv_eating));
		nearByServiceList.add(new NearServiceBean("休闲", R.drawable.iv_rest));
		nearByServiceList.add(new NearServiceBean("商店", R.drawable.iv_business));
		nearByServiceList.add(new NearServiceBean("加油站", R.drawable.iv_come_on));
		nearByServiceList.add(new NearServiceBean("修理厂", R.drawable.iv_toos));
		nearByServiceList.add(new NearServiceBean("停车", R.drawable.iv_parking));
		nearbyServiceAdapter=new NearbyServiceAdapter(inflater,nearByServiceList);
		gv_near_service.setAdapter(nearbyServiceAdapter);
		// poiInit must come before search, because search uses the mPoiSearch it creates.
		poiInit();
		search(new LatLng(StringUtil.toDouble(ConstantValues.userLatitude,0), StringUtil.toDouble(ConstantValues.userLongitude,0)),"餐饮");
	}

	/**
	 * 加载广告Banner
	 */
	private void loadBannerInfo() {
		String requestURL = AppUtil.getBannerUrl("getListbanner");
		LoginRequest request = new LoginRequest(new UserBean(ConstantValues.account,
				ConstantValues.header.getDevicetoken()));
		RequestParams params = new RequestParams();
		// The whole request, holding the account and device token, goes as one JSON string in the
		// "data" form field.
		params.put("data", JSON.toJSONString(request));
		LogUtil.i(TAG, requestURL);
		HttpClientUtil.getInstance().post(requestURL, params,
				new MyTextHttpResponseHandler(this, true,"加载中...") {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						LogUtil.i(TAG, responseString);
						Response userResponse = JsonParseUtil.parseObject(
								currActivity, responseString, Response.class);
						// A response that fails to parse ends the call with no message; only a
						// status code other than "100" shows the server's message.
						if (userResponse == null)
							return;
						if ("100".equals(userResponse.getMeta().getStatuscode())) {
							// 结果成功
							imgList = JsonParseUtil
									.parseObject(
											currActivity,
											userResponse.getData(),
											new TypeReference<List<BannerImageBean>>() {
											});
							if (imgList != null) {
								showBannerData();
							}
						} else {
							ToastUtil.showLengthShort(currActivity, userResponse
									.getMeta().getMsg());
						}
					}
				});
	}

	private void showBannerData(){
		// Adds one ImageView per banner entry to viewList, even for a null entry, so pager pages
		// line up with imgList positions.
		for (int i = 0; i < imgList.size(); i++) {
			ImageView img = new ImageView(getApplicationContext());
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			viewList.add(img);
			BannerImageBean imgBean = imgList.get(i);
			if (imgBean != null) {
				ImageLoader.getInstance().displayImage(
						AppUtil.getImageUrl(imgBean.getUrl()),
						img, ConstantValues.store_options);
			}
		}
		vp_banner.setAdapter(new ViewPagerAdapter());
		cpi_banner_indicator.setViewPager(vp_banner);
		// A cancelled Timer cannot schedule again, and a TimerTask can be scheduled only once, so
		// both are discarded and rebuilt.
		if (timer != null) {
			timer.cancel();
			timer = null;
			timerTask = null;
		}
		if (timer == null) {
			timer = new Timer();
			if (timerTask == null) {
				timerTask = new ChangeImgTask();
			}
		}
		// This is a one-shot delay of 4000 ms; the repetition comes from onPageSelected rearming
		// the timer after each switch.
		timer.schedule(timerTask, 4 * 1000);
	}

    private void poiInit() {
        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            public void onGetPoiResult(PoiResult result) {
                //获取POI检索结果
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {//检索成功
					// Each success replaces the previous results and binds a new adapter; a failed
					// search leaves the current list as it is.
					businessList = result.getAllPoi();
					nearbyBusinessInfoAdapter = new NearbyBusinessInfoAdapter(inflater,businessList);
					lv_near_active.setAdapter(nearbyBusinessInfoAdapter);
                }
            }

            public void onGetPoiDetailResult(PoiDetailResult result) {
                //获取Place详情页检索结果
                if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(currActivity, "周边信息获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
    }

    private void search(LatLng currLatlng,String keyWord){
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.location(currLatlng);
        option.keyword(keyWord);
        // The search is limited to a radius of 1000 around the location, and results arrive later
        // in the listener set in poiInit.
        option.radius(1000);
        mPoiSearch.searchNearby(option);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_serch:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(getApplicationContext(),NearbyListActivity.class);
		// The grid position is the service type: in the order built in initData, 0 is 酒店, and
		// tapping 加油站 passes 4.
		intent.putExtra("serviceType",position);
		startActivity(intent);
	}

	private void initIndicator() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		// The dot radius scales with screen density: at density 2.0 it is 3.5 × 2 = 7 px.
		cpi_banner_indicator.setRadius(3.5f * density);
		cpi_banner_indicator.setPageColor(0xffffffff);
		cpi_banner_indicator.setFillColor(0xff3e5b94);
		cpi_banner_indicator.setStrokeWidth(0f);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Each page change, whether by swipe or by the timer, cancels the pending wait and starts
		// a new four-second one, so a manual swipe also resets the countdown.
		if (timer != null) {
			timer.cancel();
		}
		timerTask = null;
		timer = null;
		timer = new Timer();
		timerTask = new ChangeImgTask();
		timer.schedule(timerTask, 4 * 1000);
	}
	
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count follows viewList, so the pager shows nothing until showBannerData has
			// filled it and bound a new adapter.
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The ImageView itself is the page key, and isViewFromObject matches it by identity.
			container.addView(viewList.get(position % viewList.size()));
			return viewList.get(position % viewList.size());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position % viewList.size()));
		}

	}
	
	/**
	 * 定时器
	 */
	class ChangeImgTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts a message and leaves the pager change to
			// handler.
			if (viewList == null || viewList.isEmpty()) {
				return;
			}
			// 切换图片
			handler.obtainMessage().sendToTarget();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放检索实例
        mPoiSearch.destroy();
		// Stops the slideshow: the pending run and any switch it already posted.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	}
}
