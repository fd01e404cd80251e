/*
 * Part of the stand-in backend server: the user calls.
 */
package com.milalio.stub;

public class UserApi {

	public UserApi(StubServer server) {
	}
}
