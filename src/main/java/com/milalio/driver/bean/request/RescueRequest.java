/*
 * Combines the shared header with a RescueBodyBean body into one request object.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class RescueRequest extends BaseRequest{

	/**
	 * Initialized from ConstantValues.header before either constructor body runs.
	 */
	private RequestHeader header = ConstantValues.header;
	private RescueBodyBean body;

	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	public RescueRequest() {
	}

	public RescueRequest(RescueBodyBean body) {
		this.body = body;
	}

	public RescueBodyBean getBody() {
		return body;
	}

	public void setBody(RescueBodyBean body) {
		this.body = body;
	}
}
