/*
 * Holds the fields sent as a request header. Each request wrapper shown copies the reference in
 * ConstantValues.header, so a setter called on that one instance changes the header of every
 * wrapper built from it.
 */
package com.milalio.driver.bean.request;

/**
 * 请求头
 */
public class RequestHeader {
	private String version;
	private String channel;
	private String devicetoken;
	/**
	 * token and account here are independent of the same-named fields inside request bodies;
	 * setting one never changes the other.
	 */
	private String token;
	private String account;

	public RequestHeader() {
	}

	public RequestHeader(String version, String channel, String devicetoken, String token, String account) {
		this.version = version;
		this.channel = channel;
		this.devicetoken = devicetoken;
		this.token = token;
		this.account = account;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getDevicetoken() {
		return devicetoken;
	}

	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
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
}
