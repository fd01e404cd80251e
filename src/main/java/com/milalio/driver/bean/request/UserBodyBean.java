/*
 * Holds an id lookup body together with the caller's credentials. The three-argument constructor
 * leaves userId null; the four-argument one also sets it, inserted as the second argument.
 */
package com.milalio.driver.bean.request;

/**
 * 按id查询 (id 为用户id、货源id或空车发布id, 视接口而定)
 */
public class UserBodyBean {
	private String id;
	private String userId;
	private String account;
	private String token;

	public UserBodyBean() {
	}

	/**
	 * Order is id, account, token; userId stays null.
	 */
	public UserBodyBean(String id, String account, String token) {
		this.id = id;
		this.account = account;
		this.token = token;
	}

	public UserBodyBean(String id, String userId, String account, String token) {
		this.id = id;
		this.userId = userId;
		this.account = account;
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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
