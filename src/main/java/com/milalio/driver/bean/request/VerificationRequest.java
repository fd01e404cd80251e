/*
 * Wraps a VerificationBean body with the shared ConstantValues header for parseToJson. Both
 * constructors assign the header explicitly, since the field has no initializer.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class VerificationRequest extends BaseRequest{
	/**
	 * Captured when the instance is built, so later reassigning ConstantValues.header does not
	 * reach requests that already exist.
	 */
	private RequestHeader header;
	private VerificationBean body;

	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	public VerificationRequest() {
		this.header = ConstantValues.header;
	}

	public VerificationRequest(VerificationBean body) {
		this.body = body;
		this.header = ConstantValues.header;
	}

	public VerificationBean getBody() {
		return body;
	}

	public void setBody(VerificationBean body) {
		this.body = body;
	}
}
