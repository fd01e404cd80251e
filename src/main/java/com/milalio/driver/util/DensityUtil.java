/*
 * Fills a fresh DisplayMetrics from the default display on each call and returns its pixel width
 * or height.
 */
package com.milalio.driver.util;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityUtil {

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getScreenWidth(WindowManager windowManager) {
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 屏幕高度(像素)
	 */
	public static int getScreenHeight(WindowManager windowManager) {
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
