/*
 * Holds app-wide state in public static fields: server address, logged-in credentials, the common
 * request header, location, screen size and image display options. The mutable fields have no
 * synchronization, so writes must happen before the code that reads them.
 */
package com.milalio.driver.constant;

import com.milalio.driver.R;
import com.milalio.driver.bean.request.RequestHeader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ConstantValues {

	/**
	 * 服务器地址 (the stand-in server on this machine; tests point it at the server they start)
	 */
	public static String SERVER_URL = "http://127.0.0.1:8089/car-shipment";

	/**
	 * 客户端类型: 1 司机端
	 */
	public static final int TYPE = 1;

	/**
	 * 渠道
	 */
	public static final String channel = "android";

	/**
	 * 已选城市在SharedPreferences中的key
	 */
	public static final String selected_city_key = "selected_city";

	/**
	 * 图片硬盘缓存大小 50M
	 */
	public static final Integer DISK_CACHE_SIZE = 50 * 1024 * 1024;

	// 登录用户
	public static String userId;
	public static String account;
	public static String token;

	// 请求头
	public static RequestHeader header;
	/**
	 * The header field above must be set before any request wrapper is built, because each wrapper
	 * copies its reference at construction and keeps null otherwise.
	 */
	public static String version;
	public static String deviceToken;

	// 城市与定位
	public static String selected_city;
	public static String location_city;
	public static String address_detail;
	public static String userLatitude;
	public static String userLongitude;

	// 屏幕宽高
	public static String screen_width;
	public static String screen_height;

	// 图片显示配置
	public static DisplayImageOptions store_options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

	/**
	 * Shows the app icon while an avatar loads and when loading fails, and caches in memory and on
	 * disc like store_options.
	 */
	public static DisplayImageOptions user_header_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon)
			.showImageOnFail(R.drawable.icon)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
}
