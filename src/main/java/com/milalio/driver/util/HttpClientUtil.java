/*
 * Wraps one lazily created AsyncHttpClient in a process-wide singleton, so every caller of post
 * shares the same client; getInstance is synchronized so concurrent first calls still create only
 * one instance.
 */
package com.milalio.driver.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class HttpClientUtil {

	private static HttpClientUtil instance;

	private AsyncHttpClient client;

	private HttpClientUtil() {
		client = new AsyncHttpClient();
	}

	public static synchronized HttpClientUtil getInstance() {
		if (instance == null) {
			instance = new HttpClientUtil();
		}
		return instance;
	}

	public void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		client.post(url, params, responseHandler);
	}
}
