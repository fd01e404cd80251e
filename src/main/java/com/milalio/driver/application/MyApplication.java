/*
 * Sets up app-wide services when the process starts and holds state shared across the app. This
 * covers the Baidu map SDK, a location client that copies each fix into static fields of
 * ConstantValues, and the Universal Image Loader the list adapters use. It also builds province
 * and city name lists parsed from an asset file. onCreate fills those lists on a background
 * thread, so other code may find them empty or only partly filled when it first reads them. A
 * static list of activities lets screens register themselves so exit can finish them all together.
 */
package com.milalio.driver.application;

import android.app.Activity;
import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.milalio.driver.bean.CityBean;
import com.milalio.driver.bean.ProvinceBean;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.ProvinceCityParse;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
	 private static final String TAG = "MyApplication";  
	 
	 /**
	  * Set in onCreate; getInstance hands it out.
	  */
	 private static MyApplication instance;  
	 /**保存所有的activity引用*/
	 private static List<Activity> activityList = new LinkedList<Activity>();
	 
	 public LocationClient  mLocationClient ;
	 
	 public MyLocationListener mMyLocationListener;
	 
	 /**
	  * Allows exactly one retry when a location callback arrives without a location.
	  */
	 private boolean boolFirstRequestLocation = true ;
	 
	 public ArrayList<ProvinceBean> provinceList ;
	 public ArrayList<String> proNameList = new ArrayList<String>();
	 /**
	  * Runs parallel to proNameList: entry i holds the city names of province i.
	  */
	 public ArrayList<ArrayList<String>> cityNameList = new ArrayList<ArrayList<String>>();
	 
	 private boolean isLocated = false;
	 	 
	@Override  
	public void onCreate() {  
	    super.onCreate();  
	    instance = this;
	    
	    // The SDK is initialized before the location client is created.
	    SDKInitializer.initialize(this);
	    
	    mLocationClient = new LocationClient(getApplicationContext());
	    mMyLocationListener = new MyLocationListener();
	    
	    initLocation();
	    
	    initImageLoader();
  
	    // loadProCity reads provinceList, so it must run after loadProvinceData on this same
	    // thread.
	    new Thread() {
			public void run() {
				loadProvinceData();
				loadProCity();
			}
		}.start();
		
		// Started last, after initLocation has registered the listener and set the options.
		mLocationClient.start();
	}
	
	public void initLocation() {
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		/* 发送定位请求的间隔，int 类型，单位 ms
		如果设置为 0，则代表单次定位，即仅定位一次，默认为 0
		如果设置非 0，需设置 1000ms 以上才有效 */
		option.setScanSpan(1000 * 30);
		// Address lookup is enabled so the listener can read getCity and getLocationDescribe.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
	
	private void initImageLoader(){
		//获取到最大的可用内存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// For example, a 256 MB heap limit gives a 32 MB memory cache.
		int cacheSize = maxMemory / 8;//最大可用内存的1/8 作为缓存
		// LIFO order loads the most recently requested images first. The disk cache is capped at
		// DISK_CACHE_SIZE and names files by MD5. Downloads use a 5 s connect timeout and a 30 s
		// read timeout.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
		.threadPoolSize(4)
		.threadPriority(Thread.NORM_PRIORITY - 2) //默认
		.denyCacheImageMultipleSizesInMemory() //通过denyCacheImageMultipleSizesInMemory()方法，可以防止缓存一张图片的多个不同尺寸到内存中去
		.memoryCache(new LruMemoryCache(cacheSize))//设置自定义内存缓存
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.discCache(new TotalSizeLimitedDiscCache(AppUtil.getDiskCacheDir("driver/cache", this), new Md5FileNameGenerator(), ConstantValues.DISK_CACHE_SIZE.intValue()))//自定义缓存路径，设置硬盘缓存文件名
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.imageDownloader(
        		new BaseImageDownloader(this,5 * 1000, 30 * 1000))// 超时 
		.build();
		// This must run before any adapter calls displayImage.
		ImageLoader.getInstance().init(configuration);		
	}
	
	/**
	 * 加载省份数据
	 */
	private void loadProvinceData(){
		InputStream is = null;
		// If the asset cannot be opened, the stack trace is printed and the parser receives a null
		// stream.
		try {
			is = getAssets().open("citys.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		ProvinceCityParse ps = new ProvinceCityParse();	
		provinceList = ps.xmlParseObj(is);
	}
	
	private void loadProCity() {
		if(proNameList == null){
			return;
		}
		
		// Null provinces are skipped entirely, so they add nothing to either list and the two
		// lists stay aligned by index.
		for(ProvinceBean provinceBean : provinceList){
			if(provinceBean == null){
				continue;
			}
			
			proNameList.add(provinceBean.getName());
			
			// This local list hides the field of the same name, which is why the field is reached
			// through this below.
			ArrayList<String> cityNameList = new ArrayList<String>();
			if(provinceBean.getCitys() != null){
				for(CityBean cityBean : provinceBean.getCitys()){
					if(cityBean == null){
						continue;
					}
					cityNameList.add(cityBean.getName());
				}	
			}
			
			// Every province adds one city list, which is empty when the province has no cities.
			this.cityNameList.add(cityNameList);
		}
		
	}
      
    private void initNoCatchException(){    
    }  
  
    public static MyApplication getInstance() {  
        if (instance == null) {  
            instance = new MyApplication();  
        }  
        return instance;  
    }  
    
    public void addActivity(Activity activity){
		if(activityList!=null&&activity!=null){
			activityList.add(activity);
		}
	}
	
	/**
	 * A position outside the list throws IndexOutOfBoundsException.
	 */
	public Activity getAcivity(int position){
		return activityList!=null ? activityList.get(position): null;
	}
	
	public void removeActivity(Activity activity){
		if(activityList!=null&&activity!=null){
			activityList.remove(activity);
		}
	}
	
	/**
	 * activity统一在这里finish结束程序
	 */
	public void exit(){
		// Finishes every registered activity, then System.exit ends the whole process.
		if(activityList!=null){
			for(Activity activity:activityList){
				if(activity!=null){
					activity.finish();
				}
			}
		}
		System.exit(0);
	}
	
	 /**
     * 结束所有Activity
     */
    public void exit(boolean exitVM) {
        if(null != activityList){
            for (Activity activity :activityList){
                if(null != activity) {
                    activity.finish();
                }
            }
        }
        
        // With false, the activities are finished but the process keeps running.
        if(exitVM){
        	System.exit(0);
        }
    }
	
	/**
	 * Writes each usable fix into static ConstantValues fields that other code reads.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only the first null callback asks for a new location; any later null is ignored.
			if (location == null && boolFirstRequestLocation == true) {
				boolFirstRequestLocation = false;
				mLocationClient.requestLocation();
			}
			if (location == null) {
				return;
			}
			ConstantValues.address_detail = location.getLocationDescribe();
			ConstantValues.userLongitude = String.valueOf(location.getLongitude());
			ConstantValues.userLatitude = String.valueOf(location.getLatitude());
			
			String city = location.getCity();
			// A city name that is null or contains "?" is treated as unknown, and the user's
			// selected city is used instead.
			if (city != null && !city.contains("?") ) {
				ConstantValues.location_city = city;
				LogUtil.i(TAG, "定位成功city = " + city);
			} else {
				ConstantValues.location_city = ConstantValues.selected_city;
				LogUtil.i(TAG, "默认城市city = " + ConstantValues.location_city);
			}
			
			// Double.toString gives the same text as String.valueOf above and is never null or
			// empty, so these checks always pass.
			String lat = Double.toString(location.getLatitude());
			String lon = Double.toString(location.getLongitude());
			
			if (lat != null && lat.length() > 0) {
				ConstantValues.userLatitude=lat;
			}
			if (lon != null && lon.length() > 0) {
				ConstantValues.userLongitude=lon;
			}
			
			// The client stops after the first usable fix, so the 30-second interval produces only
			// that one update for each start.
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		}
	}  
}
