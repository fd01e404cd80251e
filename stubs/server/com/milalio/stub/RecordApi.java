/*
 * Part of the stand-in backend server: the record calls.
 */
package com.milalio.stub;

public class RecordApi {

	public RecordApi(StubServer server) {
	}
}
