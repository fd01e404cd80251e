/*
 * Builds server addresses from ConstantValues.SERVER_URL and reads device facts: version name,
 * ANDROID_ID, cache folder and external storage state. Each URL helper fixes one controller name
 * and passes the method name through getUrl, so reassigning SERVER_URL at run time changes every
 * address built afterwards.
 */
package com.milalio.driver.util;

import java.io.File;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.provider.Settings;

import com.milalio.driver.constant.ConstantValues;

public class AppUtil {

	private static final String TAG = "AppUtil";

	/**
	 * 服务器地址/控制器/方法名
	 */
	private static String getUrl(String controller, String name) {
		// Example: controller "user" and name "login" give SERVER_URL + "/user/login". No slash is
		// trimmed, so a SERVER_URL ending in "/" yields a double slash.
		return ConstantValues.SERVER_URL + "/" + controller + "/" + name;
	}

	public static String getUserUrl(String name) {
		return getUrl("user", name);
	}

	public static String getBannerUrl(String name) {
		return getUrl("banner", name);
	}

	public static String getCarPublishUrl(String name) {
		return getUrl("carPublish", name);
	}

	public static String getComplainUrl(String name) {
		return getUrl("complain", name);
	}

	public static String getBankCardUrl(String name) {
		return getUrl("bankCard", name);
	}

	public static String getGrabOrderUrl(String name) {
		return getUrl("grabOrder", name);
	}

	public static String getIncomeUrl(String name) {
		return getUrl("income", name);
	}

	public static String getInformationControllerUrl(String name) {
		return getUrl("information", name);
	}

	public static String getOrderUrl(String name) {
		return getUrl("order", name);
	}

	public static String getShipperPublishUrl(String name) {
		return getUrl("shipperPublish", name);
	}

	public static String getWithdrawUrl(String name) {
		return getUrl("withdraw", name);
	}

	/**
	 * 服务器返回的图片路径 (如 images/banner1.png) 转成完整地址; 已是http地址的原样返回
	 */
	public static String getImageUrl(String path) {
		// A null path skips this check and is concatenated as the text "null", giving SERVER_URL +
		// "/null".
		if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
			return path;
		}
		return ConstantValues.SERVER_URL + "/" + path;
	}

	/**
	 * 获取应用版本名
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			LogUtil.i(TAG, "获取版本号失败: " + e.getMessage());
			// On failure returns an empty string instead of throwing.
			return "";
		}
	}

	/**
	 * 设备标识 (ANDROID_ID)
	 */
	public static String getDeviceToken(Context context) {
		String deviceToken = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null from Settings.Secure is mapped to an empty string.
		return deviceToken == null ? "" : deviceToken;
	}

	/**
	 * 缓存目录下的子目录, 不存在则创建
	 */
	public static File getDiskCacheDir(String uniqueName, Context context) {
		File file = new File(context.getCacheDir(), uniqueName);
		if (!file.exists()) {
			// The same File is returned whether or not mkdirs succeeds.
			file.mkdirs();
		}
		return file;
	}

	/**
	 * 是否有SD卡
	 */
	public static boolean hasSdcard() {
		// True only for the MEDIA_MOUNTED state; a read-only mount reports MEDIA_MOUNTED_READ_ONLY
		// and gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
