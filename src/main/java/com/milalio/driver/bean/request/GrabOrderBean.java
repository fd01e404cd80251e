/*
 * Carries the body of a grab-order or finish-order call as plain String fields. With only the
 * implicit no-argument constructor, every field starts null and must be filled through setters
 * before the bean is wrapped in GrabOrderRequest.
 */
package com.milalio.driver.bean.request;

/**
 * 抢单 (grabOrder/grabOrder) / 完成运单 (order/finishOrder)
 */
public class GrabOrderBean {
	private String userId;
	private String token;
	private String account;
	private String publishId;
	private String orderId;
	/**
	 * Coordinates and preMoney are kept as text, so the number format is whatever the caller puts
	 * in; nothing here parses or checks them.
	 */
	private String lat;
	private String lng;
	private String preMoney;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getPublishId() {
		return publishId;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getPreMoney() {
		return preMoney;
	}

	public void setPreMoney(String preMoney) {
		this.preMoney = preMoney;
	}
}
