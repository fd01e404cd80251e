/*
 * Part of the stand-in backend server: the profile calls.
 */
package com.milalio.stub;

public class ProfileApi {

	public ProfileApi(StubServer server) {
	}
}
