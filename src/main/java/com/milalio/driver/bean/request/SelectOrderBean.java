/*
 * Carries orderId, publishId, account and token for confirming a shipper or deleting a publish.
 * With no declared constructor, every field starts null and is filled through setters.
 */
package com.milalio.driver.bean.request;

/**
 * 确认货主 / 删除发布
 */
public class SelectOrderBean {
	private String orderId;
	private String publishId;
	private String account;
	private String token;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPublishId() {
		return publishId;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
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
