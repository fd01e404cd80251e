/*
 * Carries a UserBean body with the shared ConstantValues header, which is set by the field
 * initializer so every constructor gets it; parseToJson turns both into JSON.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class LoginRequest extends BaseRequest{
	private RequestHeader header= ConstantValues.header;
	private UserBean body;
	public RequestHeader getHeader() {
		return header;
	}
	public void setHeader(RequestHeader header) {
		this.header = header;
	}
	public LoginRequest() {
	}
	public LoginRequest(UserBean body) {
		this.body = body;
	}
	public UserBean getBody() {
		return body;
	}
	public void setBody(UserBean body) {
		this.body = body;
	}

}
