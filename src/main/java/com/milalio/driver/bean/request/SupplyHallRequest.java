/*
 * Wraps a SupplyHallBean body with the shared header for one list request.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class SupplyHallRequest extends BaseRequest{

	/**
	 * Set from ConstantValues.header at construction; later changes to that static field do not
	 * affect this instance.
	 */
	private RequestHeader header = ConstantValues.header;
	private SupplyHallBean body;

	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	public SupplyHallRequest() {
	}

	public SupplyHallRequest(SupplyHallBean body) {
		this.body = body;
	}

	public SupplyHallBean getBody() {
		return body;
	}

	public void setBody(SupplyHallBean body) {
		this.body = body;
	}
}
