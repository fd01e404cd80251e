/*
 * Runs the app's home screen: a five-item circular menu that opens the main sections or dials
 * support, an image banner loaded from the server that advances on its own, a pointer image turned
 * by the orientation sensor, and a city label filled once location is known. initData starts push
 * registration, the city poll, the banner request and navigation setup. showBannerData builds the
 * pages and arms a one-shot timer. Each timer tick posts an empty message to the handler, which
 * advances the pager, and the resulting onPageSelected arms the next timer. onResume and onPause
 * attach and detach the sensor and rearm or stop the timer.
 */
package com.milalio.driver.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.location.LocationClient;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.milalio.driver.R;
import com.milalio.driver.activity.nearby.NearByServiceActivity;
import com.milalio.driver.activity.personal.PersonalCenterActivity;
import com.milalio.driver.activity.release.ReleaseEmptyCarActivity;
import com.milalio.driver.activity.release.RescueOfferMsgActivity;
import com.milalio.driver.activity.supply.SupplyHallActivity;
import com.milalio.driver.application.MyApplication;
import com.milalio.driver.bean.BannerImageBean;
import com.milalio.driver.bean.request.LoginRequest;
import com.milalio.driver.bean.request.UserBean;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.milalio.driver.util.StringUtil;
import com.milalio.driver.util.ToastUtil;
import com.milalio.driver.view.CircleMenuLayout;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.message.PushAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		CircleMenuLayout.OnMenuItemClickListener,
		ViewPager.OnPageChangeListener {

	private CircleMenuLayout view_menulayout;

	private TextView tv_myselect_city;
	private ImageView iv_msg;

	/**
	 * The handler uses this value for city refresh messages, while banner ticks carry the default
	 * value of 0 and fall to the default branch.
	 */
	private static final int REFRESH_MY_ADDRESS_CITY = 1;
	// 悬浮球
	private ImageView iv_ponits;
	// 传感器监听者
	private SensorListener listener = new SensorListener();

	/**
	 * Obtained in initView; onResume and onPause use it to attach and detach the orientation
	 * listener.
	 */
	private SensorManager manager;

	// 广告滚动
	private ViewPager vp_banner;
	private CirclePageIndicator cpi_banner_indicator;
	// 记录广告显示图片数据的集合
	private List<BannerImageBean> imgList;
	/**
	 * The banner timer and its task are replaced rather than reused, because a cancelled Timer or
	 * an already scheduled TimerTask cannot be scheduled again.
	 */
	private Timer timer;
	private TimerTask timerTask;
	// 存放轮播图片的V集合
	private List<ImageView> viewList = new ArrayList<ImageView>();
	private PagerAdapter bannerAdatper;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_main, null);
	}

	@Override
	protected void initView() {

		manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		tv_myselect_city = getView(R.id.tv_myselect_city);
		iv_msg = getView(R.id.iv_msg);
		vp_banner = getView(R.id.vp_banner);
		cpi_banner_indicator = getView(R.id.cpi_banner_indicator);
		// 转盘布控
		view_menulayout = getView(R.id.view_menulayout);

		iv_ponits = getView(R.id.iv_ponits);

		initIndicator();
	}

	@Override
	protected void addListener() {
		iv_msg.setOnClickListener(this);
		vp_banner.setOnPageChangeListener(this);
		// 转盘监听动作
		view_menulayout.setOnMenuItemClickListener(this);

	}

	/**
	 * Labels and icons are matched by index, and itemClick's positions 0 to 4 follow the same
	 * order, so all three must change together.
	 */
	private String[] mItemTexts = new String[] { "个人中心 ", "货源大厅", "发布空车",
			"周边服务", "一键客服" };
	private int[] mItemImgs = new int[] { R.drawable.iv_customer_info_center,
			R.drawable.iv_need_help, R.drawable.iv_online_car_place,
			R.drawable.iv_want_start_up, R.drawable.iv_one_key_help};
	
	/**
	 * @note 双击退出时间
	 */
	private long exitTime = 0;
	
	/**
	 * Created on the main thread, so messages posted from the timer thread are handled here, where
	 * views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_MY_ADDRESS_CITY:
				LogUtil.i(TAG, "CITY");
				// Polls until location has filled the city. While it is empty, this re-posts
				// itself every 1500 ms until the screen is destroyed.
				String selectedCity=ConstantValues.location_city;
				if (!StringUtil.isEmpty(selectedCity)) {
					// Drops a trailing 市 before display, e.g. 杭州市 becomes 杭州.
					if (selectedCity.endsWith("市")) {
						selectedCity=selectedCity.substring(0, selectedCity.length()-1);
					}
					tv_myselect_city.setText(selectedCity);
				} else {
					handler.sendEmptyMessageDelayed(REFRESH_MY_ADDRESS_CITY, 1500);
				}
				break;
			default:
				
				// Reached by the empty message that ChangeImgTask posts.
				if (null != viewList && !viewList.isEmpty()) {
					// 通过handler设置viewpager的下一页展示
					int current = vp_banner.getCurrentItem();
					current = current + 1;
					// Wraps to the first page: with 3 images and page 2 shown, current becomes 3
					// and 3 % 3 selects page 0.
					vp_banner.setCurrentItem(current % viewList.size());
				}
				
				break;
			}
		}
	};

	@Override
	protected void initData() {
		// 添加此Activity到管理集合里面
		MyApplication.getInstance().addActivity(this);
		// Starts the push agent for this launch.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		// The device info is only logged here.
		String deviceInfo = getDeviceInfo(this);
		LogUtil.i(TAG, "deviceInfo = " + deviceInfo);
		
		// 去本地查看有没有登录
		ConstantValues.userId = (String) SharedPreferenceUtil.get(
				getApplicationContext(), "userId", "");

		// 注册推送服务
		Context context = getApplicationContext();
		// Registration runs asynchronously and both outcomes are only logged, so a failed
		// registration does not stop the screen from loading.
		XGPushManager.registerPush(context, new XGIOperateCallback() {

			@Override
			public void onSuccess(Object data, int flag) {
				LogUtil.i(TAG, "信鸽推送注册成功!");
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogUtil.i(TAG, "信鸽推送注册失败!, errCode:" + errCode + ",msg:" + msg);
			}
		});
		// Starts the city poll one second after setup.
		handler.sendEmptyMessageDelayed(REFRESH_MY_ADDRESS_CITY, 1000);

		//加载广告图片数据
		loadBannerInfo();
		// setViewPager makes the indicator the pager's listener and forwards page events to the
		// listener set here, so the activity keeps receiving onPageSelected.
		cpi_banner_indicator.setOnPageChangeListener(this);
		// 设置转盘中间的图标和文字
		view_menulayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
		
		//初始化路径
		if (initDirs()) {
			// Navigation is initialised with the storage path, so it runs only when that folder
			// exists or was created.
			initNavi();
		}
	}
	/**
	 * 初始化运行路径
	 * 
	 * @return
	 */
	private String mSDCardPath = null;
	/**
	 * Folder name under the external storage root, used both by initDirs and by the navigation
	 * init.
	 */
	private static final String APP_FOLDER_NAME = "driver";
	/**
	 * Returns false when external storage is not mounted or the folder can't be made. Navigation is
	 * then never initialised.
	 */
	private  boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				if (!f.mkdir()) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	private void initNavi() {

		// Initialises the navigation SDK with the storage root and folder name; of the listener's
		// callbacks, only the key check result is acted on, as text stored in authinfo.
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
					
					@Override
					public void onAuthResult(int status, String msg) {
						// A status of 0 is reported as a passed key check; any other status stores
						// the message that came with it.
						if (0 == status) {
							authinfo = "key校验成功!";
						} else {
							authinfo = "key校验失败, " + msg;
						}
						currActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
							}
						});
					}
					
					@Override
					public void initSuccess() {
					}
					
					@Override
					public void initStart() {
					}
					
					@Override
					public void initFailed() {
					}
				}, null);
	}

	// 外部存储已挂载时返回其根路径，否则返回null
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private String authinfo = null;

	private void loadBannerInfo() {

		String url = AppUtil.getBannerUrl("getListbanner");
		// 封装请求参数
		LoginRequest requestInfo = new LoginRequest(new UserBean(
				ConstantValues.account, ConstantValues.header.getDevicetoken()));
		RequestParams params = new RequestParams();
		// The request body is one form field named data, holding the JSON of the account and
		// device token.
		params.put("data", JSON.toJSONString(requestInfo));
		LogUtil.i(TAG, url);
		LogUtil.i(TAG, params.toString());
		// 发送请求
		HttpClientUtil.getInstance().post(url, params,
				new MyTextHttpResponseHandler(this, true, "加载中...") {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtil.i(TAG, responseString);
						// A null parse result ends the handler silently; a parsed response with
						// any status other than "100" shows the server's message as a toast.
						Response response = JsonParseUtil.parseObject(
								currActivity, responseString, Response.class);
						if (response != null) {
							if ("100".equals(response.getMeta().getStatuscode())) {
								// The data field is parsed again as a list of banner beans, and
								// only a non-null list builds the pager.
								imgList = JsonParseUtil.parseObject(
										currActivity, response.getData(),
										new TypeReference<List<BannerImageBean>>() {
										});
								if (null != imgList) {
									showBannerData();
								}
								
							} else {
								ToastUtil.showLengthShort(currActivity,
										response.getMeta().getMsg());
							}
						}
					}

				});
	}

	private void showBannerData() {

		// 设置图片集合中的View
		for (int i = 0; i < imgList.size(); i++) {

			// A view is added for every entry, even a null one, so page indexes match imgList
			// indexes; a null entry's page stays blank.
			ImageView img = new ImageView(getApplicationContext());
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			viewList.add(img);

			BannerImageBean bannerImageBean = imgList.get(i);
			if (null != bannerImageBean) {
				LogUtil.i(TAG, AppUtil.getImageUrl(bannerImageBean.getUrl()));
				// The image loads in the background and is put into the view when it arrives.
				ImageLoader.getInstance().displayImage(
						AppUtil.getImageUrl(bannerImageBean.getUrl()), img,
						ConstantValues.store_options);
			}

		}
		// The adapter reads viewList on each call, so the page count equals the number of views
		// built above.
		vp_banner.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {

				return viewList.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same view is added to the container and returned as the page key, which
				// isViewFromObject compares by identity.
				container.addView(viewList.get(position % viewList.size()));
				return viewList.get(position % viewList.size());
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(viewList.get(position % viewList.size()));
			}
		});

		cpi_banner_indicator.setViewPager(vp_banner);

		// A timer already armed, e.g. by onResume before the banner response arrived, is cancelled
		// first so only one tick is pending.
		if (timer != null) {
			timer.cancel();
			timer = null;
			timerTask = null;
		}
		if (null == timer) {
			timer = new Timer();
			if (null == timerTask) {
				timerTask = new ChangeImgTask();
			}
		}
		// Fires once after 4000 ms; later ticks come from onPageSelected rearming the timer.
		timer.schedule(timerTask, 4000);

	}

		/**
		 * Builds a JSON string with the Wi-Fi MAC and a device id, falling back from the telephony
		 * device ID to the MAC and then to the secure Android ID whenever the earlier value is
		 * empty. Any exception, such as a missing permission, is printed and null is returned.
		 */
		public static String getDeviceInfo(Context context) {
			try {
				JSONObject json = new JSONObject();
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String device_id = tm.getDeviceId();

				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

				String mac = wifi.getConnectionInfo().getMacAddress();
				// The mac field keeps the raw MAC even when it is also used as device_id.
				json.put("mac", mac);
				if (TextUtils.isEmpty(device_id)) {
					device_id = mac;
				}
				if (TextUtils.isEmpty(device_id)) {
					device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);
				}
				json.put("device_id", device_id);
				return json.toString();
			}catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	@Override
	protected void onResume() {
		// Orientation events drive SensorListener only while the screen is in the foreground.
		Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// 注册监听当前传感器的工作状态
		manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
		// onPause leaves timer null, so this normally just builds a fresh timer and task; the
		// cancel branch covers a timer that is still set.
		if (null != timer) {
			timer.cancel();
			timer = null;
			timerTask = null;
		}
		if (null == timer) {
			timer = new Timer();
			if (null == timerTask) {
				timerTask = new ChangeImgTask();
			}
		}
		timer.schedule(timerTask, 4000);

		super.onResume();
	}

	@Override
	protected void onPause() {
		// 反注册
		manager.unregisterListener(listener);
		if (null != timer) {
			timer.cancel();
			timer = null;
			timerTask = null;
		}
		// A tick already queued would arm a new timer through onPageSelected; onResume arms it again.
		handler.removeMessages(0);
		super.onPause();
		// Stops any pointer rotation in progress so the paused screen holds no animation.
		iv_ponits.clearAnimation();
	}

	@Override
	protected void onDestroy() {
		// The city poll re-posts itself until a city is known; it ends with the screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * @note 图片循环轮播任务
	 */
	class ChangeImgTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread, so it only posts a message with the default value of 0 and
			// leaves the page change to the handler; with no pages, no message is sent.
			if (null != viewList && !viewList.isEmpty()) {
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * 创建一个传感器的子类的监听器对象
	 * 
	 * 
	 */
	private final class SensorListener implements SensorEventListener {

		/**
		 * Heading at the end of the last animation; 0 before the first event.
		 */
		private float predegree = 0;

		// 当监听内容有更新时会调用如下的方法
		@Override
		public void onSensorChanged(SensorEvent event) {
			// 获取方位角
			float degree = event.values[0];
			// E.g. a previous heading of 30 and a new reading of 90 turn the pointer from 30 to 90
			// degrees about its centre over 200 ms.
			RotateAnimation animation = new RotateAnimation(predegree, degree,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(200);
			// 分别参数的含义:
			// 1:原始角度
			// 2: 旋转角度
			// 3: 使用自身x轴坐标的一半作为中轴线
			// 4: 使用自身y轴
			iv_ponits.startAnimation(animation);
			// The next animation starts from the heading this one ends at.
			predegree = degree;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳转到消息页面
		case R.id.iv_msg:
			Intent intent=new Intent(currActivity, RescueOfferMsgActivity.class);
			intent.setAction("NotFromTPush");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Back is handled on key down. A press more than 2000 ms after the recorded time only
		// shows the hint and records the time. For example, presses at 10000 and 11500 ms are 1500
		// ms apart, so the second one exits. Because exitTime starts at 0, the first press always
		// shows the hint.
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
			if(System.currentTimeMillis() - exitTime > 2000) {
				
				Toast.makeText(this, "再按一次退出程序", 1000).show();
				exitTime = System.currentTimeMillis();
			} else {
				
				// Before exit, location updates stop if the application's client is running.
				LocationClient mLocationClient = ((MyApplication) getApplication()).mLocationClient;
				if(mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.stop();
					
				}
				MyApplication.getInstance().exit();
			}
			
			return true;
		} else if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			
			// The menu key is consumed, so it does nothing on this screen.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void itemClick(View view, int pos) {
		//个人信息
		switch (pos) {
		case 0:
			startActivity(new Intent(getApplicationContext(),
					PersonalCenterActivity.class));
			//货源大厅
			break;
		case 1:
			startActivity(new Intent(getApplicationContext(),
					SupplyHallActivity.class));
			break;
		case 2:
			startActivity(new Intent(getApplicationContext(), ReleaseEmptyCarActivity.class));
			break;
		case 3:
			//周边
			startActivity(new Intent(getApplicationContext(), NearByServiceActivity.class));
			break;
		// ACTION_DIAL only opens the dialer with the number filled in and leaves the call to the
		// user, so no call permission is needed.
		case 4:
			//一键客服，android拨号权限，不需要手写弹出框;
			
			Intent intentDailCustomer= new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" +  "000-00000000"));
			startActivity(intentDailCustomer);
			break;
		}
	}

	// 目前未用该方法
	@Override
	public void itemCenterClick(View view) {
	}

	// 轮播图片指示器
	private void initIndicator() {
	    // The radius is set in dp and scaled to pixels, e.g. 3.5 × density 2.0 = 7 px.
	    float density = getResources().getDisplayMetrics().density;
	    cpi_banner_indicator.setRadius(3.5f*density);
	    cpi_banner_indicator.setPageColor(0xFFFFFFFF);
	    cpi_banner_indicator.setFillColor(0xFF51B4F5);
	    cpi_banner_indicator.setStrokeWidth(0);
	}

	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override
	public void onPageSelected(int position) {
		
		// Every selection, whether a swipe or an automatic advance, restarts the 4000 ms countdown
		// with a new timer and task, so a manual swipe also delays the next automatic move.
		if (timer != null) {
			timer.cancel();
		}
		// 取消任务
		timerTask = null;
		timer = null;
		timer = new Timer();
		timerTask = new ChangeImgTask();
		timer.schedule(timerTask, 4000);
	}
	
	/**
	 * Shows a dialog with a custom layout whose cancel button closes it.
	 */
	private void showTipDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		// The width is 70% of the screen width, which is stored as a string and must parse as an
		// integer; e.g. "1080" gives 756 px.
		window.setLayout((int) (Integer.parseInt(ConstantValues.screen_width) * 0.7),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.alert_resure_dialog_layout);
		Button bt_dialog_cancle = (Button) window
				.findViewById(R.id.bt_dialog_cancle);

		bt_dialog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dialog.cancel();
			}
		});
	}
}
