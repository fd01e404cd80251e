/*
 * Holds the parts of a complaint submission (token, account, appealby, content and complaint
 * type), each a string stored as given with no validation. An instance is either built empty and
 * filled by setters or filled at once by the five-argument constructor.
 */
package com.milalio.driver.bean.request;

/**
 * 申诉
 */
public class ComplainBean {
	private String token;
	private String account;
	private String appealby;
	private String content;
	private String complainType;

	public ComplainBean() {
	}

	/**
	 * Every parameter is a String, so swapped arguments compile without error; the order is token,
	 * account, appealby, content, complainType.
	 */
	public ComplainBean(String token, String account, String appealby, String content, String complainType) {
		this.token = token;
		this.account = account;
		this.appealby = appealby;
		this.content = content;
		this.complainType = complainType;
	}

	public String getAppealby() {
		return appealby;
	}

	public void setAppealby(String appealby) {
		this.appealby = appealby;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComplainType() {
		return complainType;
	}

	public void setComplainType(String complainType) {
		this.complainType = complainType;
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
