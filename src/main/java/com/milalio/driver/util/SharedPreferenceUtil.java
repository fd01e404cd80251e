/*
 * Saves and reads typed values in one private SharedPreferences file. save picks the put method
 * from the value's runtime type and get picks the getter from the default's type, so a key must be
 * read with a default of the type it was saved as.
 */
package com.milalio.driver.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

	/**
	 * 保存在手机里面的文件名
	 */
	private static final String FILE_NAME = "driver_data";

	/**
	 * 保存数据, 按值的类型选择保存方法; null 与 String 一样用 putString 保存 (null 即删除该key, 读取时得到默认值)
	 */
	public static void save(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Other types fall to the string branch, so a Double 2.5 is stored as "2.5".
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object == null ? null : object.toString());
		}
		editor.commit();
	}

	/**
	 * 读取数据, 按默认值的类型选择读取方法
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		// A default of another type than the stored value makes SharedPreferences throw
		// ClassCastException.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A null default, or one of any other type, returns null without reading.
		return null;
	}

	/**
	 * 移除某个key对应的值
	 */
	public static void remove(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		sp.edit().remove(key).commit();
	}

	/**
	 * 清除所有数据
	 */
	public static void removeAll(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
}
