/*
 * Holds the password-reset body: new password, mobile, verification code and type. They are set
 * all at once by the four-argument constructor or one by one through setters.
 */
package com.milalio.driver.bean.request;

/**
 * 找回密码
 */
public class NewPswBean {
	private String password;
	private String mobile;
	private String code;
	/**
	 * Type is a free String passed through unchanged; no value is checked here.
	 */
	private String type;

	public NewPswBean() {
	}

	public NewPswBean(String password, String mobile, String code, String type) {
		this.password = password;
		this.mobile = mobile;
		this.code = code;
		this.type = type;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
