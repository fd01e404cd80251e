/*
 * Wraps a WithdrawBean body with the shared header for a withdrawal call.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class WithdrawRequest extends BaseRequest{

	/**
	 * Shares the ConstantValues.header object referenced at construction time.
	 */
	private RequestHeader header = ConstantValues.header;
	private WithdrawBean body;

	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	public WithdrawRequest() {
	}

	public WithdrawRequest(WithdrawBean body) {
		this.body = body;
	}

	public WithdrawBean getBody() {
		return body;
	}

	public void setBody(WithdrawBean body) {
		this.body = body;
	}
}
