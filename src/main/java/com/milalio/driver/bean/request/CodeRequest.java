/*
 * Wraps a PhoneBean body with the shared ConstantValues header so parseToJson emits both. Each
 * constructor assigns the header itself, so it is present even when no body is given.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class CodeRequest extends BaseRequest{
	
	private RequestHeader header;
	private PhoneBean body;
	
	
	public RequestHeader getHeader() {
		return header;
	}
	public void setHeader(RequestHeader header) {
		this.header = header;
	}
	public CodeRequest() {
		// Holds a reference to the shared header object, so changes made to that object show up in
		// every request built from it.
		this.header=ConstantValues.header;
	}
	public CodeRequest(PhoneBean body) {
		this.body = body;
		this.header=ConstantValues.header;
	}
	public PhoneBean getBody() {
		return body;
	}
	public void setBody(PhoneBean body) {
		this.body = body;
	}


	
}
