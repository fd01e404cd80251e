/*
 * Wraps a NewPswBean body with the shared ConstantValues header for parseToJson. The header field
 * has no initializer; each constructor assigns it instead.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class UpdatePswRequest extends BaseRequest{
	
	/**
	 * Both constructors assign this after any field initializer runs, so a default added here
	 * would be overwritten.
	 */
	private RequestHeader header;
	private NewPswBean body;
	
	
	public RequestHeader getHeader() {
		return header;
	}
	public void setHeader(RequestHeader header) {
		this.header = header;
	}
	public UpdatePswRequest() {
		this.header=ConstantValues.header;
	}
	public UpdatePswRequest(NewPswBean body) {
		this.body = body;
		this.header=ConstantValues.header;
	}
	public NewPswBean getBody() {
		return body;
	}
	public void setBody(NewPswBean body) {
		this.body = body;
	}


	
}
