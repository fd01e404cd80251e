/*
 * Request wrapper pairing a ComplainBean body with a header that defaults to the shared
 * ConstantValues.header reference.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class ComplainRequest extends BaseRequest{

	/**
	 * All instances share that header object unless setHeader gives one its own.
	 */
	private RequestHeader header = ConstantValues.header;
	private ComplainBean body;

	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	public ComplainRequest() {
	}

	public ComplainRequest(ComplainBean body) {
		this.body = body;
	}

	public ComplainBean getBody() {
		return body;
	}

	public void setBody(ComplainBean body) {
		this.body = body;
	}
}
