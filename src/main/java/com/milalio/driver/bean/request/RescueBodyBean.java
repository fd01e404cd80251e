/*
 * Identifies the rescue record to fetch by userId and shipperId, plus the caller's account and
 * token, and is sent as the body of RescueRequest.
 */
package com.milalio.driver.bean.request;

/**
 * 救援详情
 */
public class RescueBodyBean {
	private String userId;
	private String shipperId;
	private String account;
	private String token;

	public RescueBodyBean() {
	}

	/**
	 * Argument order is userId, shipperId, account, token; all four are Strings, so swapping two
	 * of them still compiles.
	 */
	public RescueBodyBean(String userId, String shipperId, String account, String token) {
		this.userId = userId;
		this.shipperId = shipperId;
		this.account = account;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getShipperId() {
		return shipperId;
	}

	public void setShipperId(String shipperId) {
		this.shipperId = shipperId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
