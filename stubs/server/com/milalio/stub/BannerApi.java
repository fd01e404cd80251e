/*
 * Part of the stand-in backend server: the banner calls.
 */
package com.milalio.stub;

import com.alibaba.fastjson.JSONArray;

public class BannerApi {

	public BannerApi(StubServer server) {
		// The banners of the home and nearby screens, for a logged-in driver: [{"id","url":"images/..."}].
		server.on("banner/getListbanner", call -> {
			call.driver();
			JSONArray banners = new JSONArray();
			banners.addAll(call.store.table("banners"));
			return banners;
		});
	}
}
