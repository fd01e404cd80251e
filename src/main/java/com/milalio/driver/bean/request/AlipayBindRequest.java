/*
 * Request wrapper pairing a BindAlipayBean body with a header. The header defaults to the shared
 * ConstantValues.header reference and can be replaced with setHeader.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class AlipayBindRequest extends BaseRequest{

	/**
	 * Each instance copies the reference held by ConstantValues.header at construction, so all
	 * such requests share that one header object unless setHeader replaces it.
	 */
	private RequestHeader header = ConstantValues.header;
	private BindAlipayBean body;

	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	public AlipayBindRequest() {
	}

	public AlipayBindRequest(BindAlipayBean body) {
		this.body = body;
	}

	public BindAlipayBean getBody() {
		return body;
	}

	public void setBody(BindAlipayBean body) {
		this.body = body;
	}
}
