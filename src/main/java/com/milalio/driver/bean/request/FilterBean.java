/*
 * Serializable holder for goods-filter criteria: session token and account, start and end
 * addresses, and a transport time, all strings. Being Serializable, it can be passed in an Intent
 * or Bundle as a Serializable extra.
 */
package com.milalio.driver.bean.request;

import java.io.Serializable;

/**
 * 货源筛选
 */
public class FilterBean implements Serializable {

	/**
	 * Fixed at 1 so serialized forms stay compatible; changing it makes earlier ones fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String token;
	private String account;
	/**
	 * Unset criteria stay null, and this class does not treat null differently from an empty
	 * string.
	 */
	private String startAddress;
	private String endAddress;
	/**
	 * The time is kept as text, with its format left to whatever fills and reads it.
	 */
	private String transportTime;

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

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getTransportTime() {
		return transportTime;
	}

	public void setTransportTime(String transportTime) {
		this.transportTime = transportTime;
	}
}
