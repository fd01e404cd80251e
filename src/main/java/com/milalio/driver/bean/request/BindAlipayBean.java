/*
 * Carries the data for binding a payment account as four strings: session token, account, user id
 * and the payment account itself.
 */
package com.milalio.driver.bean.request;

/**
 * 绑定支付宝
 */
public class BindAlipayBean {
	private String token;
	private String account;
	private String userId;
	/**
	 * The payment account is stored exactly as given, with no trimming or format check.
	 */
	private String alipayAccount;

	public BindAlipayBean() {
	}

	/**
	 * All four parameters are String, so the argument order must match token, account, userId,
	 * alipayAccount; swapping two still compiles and puts values in the wrong fields.
	 */
	public BindAlipayBean(String token, String account, String userId, String alipayAccount) {
		this.token = token;
		this.account = account;
		this.userId = userId;
		this.alipayAccount = alipayAccount;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}
}
