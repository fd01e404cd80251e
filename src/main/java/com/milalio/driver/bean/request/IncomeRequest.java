/*
 * Wraps a UserIncomeBean body and the shared header into a single request object.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class IncomeRequest extends BaseRequest{

	/**
	 * Reads ConstantValues.header at construction; setHeader replaces it for this instance only.
	 */
	private RequestHeader header = ConstantValues.header;
	private UserIncomeBean body;

	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	public IncomeRequest() {
	}

	public IncomeRequest(UserIncomeBean body) {
		this.body = body;
	}

	public UserIncomeBean getBody() {
		return body;
	}

	public void setBody(UserIncomeBean body) {
		this.body = body;
	}
}
