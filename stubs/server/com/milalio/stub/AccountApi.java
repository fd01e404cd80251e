/*
 * Part of the stand-in backend server: the account calls.
 */
package com.milalio.stub;

public class AccountApi {

	public AccountApi(StubServer server) {
	}
}
