/*
 * Wraps a FilterBean body with the shared RequestHeader for a shipper filter request.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class ShipperFilterRequest extends BaseRequest{

	/**
	 * Copies the reference in ConstantValues.header at construction, so requests built at the same
	 * time share one header object.
	 */
	private RequestHeader header = ConstantValues.header;
	private FilterBean body;

	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	public ShipperFilterRequest() {
	}

	public ShipperFilterRequest(FilterBean body) {
		this.body = body;
	}

	public FilterBean getBody() {
		return body;
	}

	public void setBody(FilterBean body) {
		this.body = body;
	}
}
