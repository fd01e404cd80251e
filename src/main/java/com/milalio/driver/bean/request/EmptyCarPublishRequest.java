/*
 * Request wrapper pairing an EmptyCarBean body with a header that defaults to the shared
 * ConstantValues.header reference, replaceable through setHeader.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.bean.EmptyCarBean;
import com.milalio.driver.constant.ConstantValues;

public class EmptyCarPublishRequest extends BaseRequest{

	private RequestHeader header = ConstantValues.header;
	/**
	 * The body is held by reference, so changes made to the bean after construction are visible
	 * through this request.
	 */
	private EmptyCarBean body;

	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	public EmptyCarPublishRequest() {
	}

	public EmptyCarPublishRequest(EmptyCarBean body) {
		this.body = body;
	}

	public EmptyCarBean getBody() {
		return body;
	}

	public void setBody(EmptyCarBean body) {
		this.body = body;
	}
}
