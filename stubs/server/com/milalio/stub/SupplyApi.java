/*
 * Part of the stand-in backend server: the supply calls.
 */
package com.milalio.stub;

public class SupplyApi {

	public SupplyApi(StubServer server) {
	}
}
