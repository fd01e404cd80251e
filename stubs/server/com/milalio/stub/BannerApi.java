/*
 * Part of the stand-in backend server: the banner calls.
 */
package com.milalio.stub;

public class BannerApi {

	public BannerApi(StubServer server) {
	}
}
