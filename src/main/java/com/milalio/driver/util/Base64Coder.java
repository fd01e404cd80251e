/*
 * Wraps android.util.Base64 with DEFAULT flags for encoding and decoding.
 */
package com.milalio.driver.util;

import android.util.Base64;

/**
 * Base64编码, 每76个字符换行
 */
public class Base64Coder {

	public static String encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT);
	}

	/**
	 * 解码, 忽略换行
	 */
	public static byte[] decodeLines(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
