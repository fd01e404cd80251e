/*
 * Request wrapper pairing a CardBean body with a header that defaults to the shared
 * ConstantValues.header reference, replaceable through setHeader.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.bean.CardBean;
import com.milalio.driver.constant.ConstantValues;

public class CardBindRequest extends BaseRequest{

	/**
	 * This is read when each instance is built, so every request starts with that same header
	 * object.
	 */
	private RequestHeader header = ConstantValues.header;
	private CardBean body;

	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	public CardBindRequest() {
	}

	public CardBindRequest(CardBean body) {
		this.body = body;
	}

	public CardBean getBody() {
		return body;
	}

	public void setBody(CardBean body) {
		this.body = body;
	}
}
