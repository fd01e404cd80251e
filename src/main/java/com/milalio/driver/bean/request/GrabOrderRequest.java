/*
 * Pairs a GrabOrderBean body with a RequestHeader to form one request object.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class GrabOrderRequest extends BaseRequest{

	/**
	 * Takes the reference held in ConstantValues.header when the object is built, so a header
	 * assigned there later does not reach this instance.
	 */
	private RequestHeader header = ConstantValues.header;
	private GrabOrderBean body;

	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	public GrabOrderRequest() {
	}

	public GrabOrderRequest(GrabOrderBean body) {
		this.body = body;
	}

	public GrabOrderBean getBody() {
		return body;
	}

	public void setBody(GrabOrderBean body) {
		this.body = body;
	}
}
