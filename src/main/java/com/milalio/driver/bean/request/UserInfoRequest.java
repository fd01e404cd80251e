/*
 * Carries a UserBodyBean body and the shared ConstantValues header, set by the field initializer,
 * so parseToJson emits both whichever constructor was used.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class UserInfoRequest extends BaseRequest{
	
	private RequestHeader header = ConstantValues.header;
	private UserBodyBean body;

	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	public UserInfoRequest() {

	}

	public UserInfoRequest(UserBodyBean body) {
		this.body = body;
	}

	public UserBodyBean getBody() {
		return body;
	}

	public void setBody(UserBodyBean body) {
		this.body = body;
	}

}
