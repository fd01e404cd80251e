/*
 * Turns JSON text into a typed object with fastjson, either by class or by TypeReference when the
 * target is generic, such as a list.
 */
package com.milalio.driver.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class JsonParseUtil {

	private static final String TAG = "JsonParseUtil";

	/**
	 * 解析失败返回null
	 */
	public static <T> T parseObject(Context context, String json, Class<T> clazz) {
		// Any parse or mapping failure is logged through LogUtil and swallowed, so a null return
		// is the only failure signal callers get.
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			LogUtil.i(TAG, "解析失败: " + e.getMessage());
			return null;
		}
	}

	/**
	 * 解析失败返回null
	 */
	public static <T> T parseObject(Context context, String json, TypeReference<T> type) {
		try {
			return JSON.parseObject(json, type);
		} catch (Exception e) {
			LogUtil.i(TAG, "解析失败: " + e.getMessage());
			return null;
		}
	}
}
