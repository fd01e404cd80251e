/*
 * Holds login and registration bodies. Three constructors fill different subsets, so any field a
 * constructor does not take stays null, and type stays 0.
 */
package com.milalio.driver.bean.request;

/**
 * 登录/注册
 */
public class UserBean {
	private String account;
	private String password;
	private String devicetoken;
	private String code;
	private int type;

	public UserBean() {
	}

	/**
	 * Password login: account, password and device token, leaving code null and type 0.
	 */
	public UserBean(String account, String password, String devicetoken) {
		this.account = account;
		this.password = password;
		this.devicetoken = devicetoken;
	}

	/**
	 * Account and device token only; password, code and type are left unset.
	 */
	public UserBean(String account, String devicetoken) {
		this.account = account;
		this.devicetoken = devicetoken;
	}

	/**
	 * Registration form with a verification code and an int type, leaving devicetoken null.
	 */
	public UserBean(String account, String password, String code, int type) {
		this.account = account;
		this.password = password;
		this.code = code;
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDevicetoken() {
		return devicetoken;
	}

	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
