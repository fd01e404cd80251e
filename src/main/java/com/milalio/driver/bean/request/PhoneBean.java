/*
 * Holds a mobile number and a type for the verification-code request, set together through the
 * constructor or separately through setters.
 */
package com.milalio.driver.bean.request;

/**
 * 获取验证码
 */
public class PhoneBean {
	private String mobile;
	private String type;

	public PhoneBean() {
	}

	public PhoneBean(String mobile, String type) {
		this.mobile = mobile;
		this.type = type;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
