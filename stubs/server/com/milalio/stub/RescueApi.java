/*
 * Part of the stand-in backend server: the rescue calls.
 */
package com.milalio.stub;

public class RescueApi {

	public RescueApi(StubServer server) {
	}
}
