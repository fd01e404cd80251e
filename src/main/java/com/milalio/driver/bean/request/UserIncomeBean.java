/*
 * Describes one page of a user's income and expense list. The five-argument constructor sets
 * credentials, userId and paging, and the bean travels as the body of IncomeRequest.
 */
package com.milalio.driver.bean.request;

/**
 * 收支明细
 */
public class UserIncomeBean {
	private String token;
	private String account;
	private String userId;
	/**
	 * page and pageSize are plain ints, so the no-argument constructor leaves both at 0 until set.
	 */
	private int page;
	private int pageSize;

	public UserIncomeBean() {
	}

	public UserIncomeBean(String token, String account, String userId, int page, int pageSize) {
		this.token = token;
		this.account = account;
		this.userId = userId;
		this.page = page;
		this.pageSize = pageSize;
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

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
