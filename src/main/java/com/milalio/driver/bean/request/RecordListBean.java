/*
 * Describes one page request for the grab or publish record list. The six-argument constructor
 * fills the credentials, paging and type, while currSize and total stay at 0 until their setters
 * are called.
 */
package com.milalio.driver.bean.request;

/**
 * 抢单记录/发布记录列表 (type "0" 未完成, "1" 已完成); currSize, total 为客户端的分页状态
 */
public class RecordListBean {
	private String userId;
	private String token;
	private String account;
	/**
	 * page and pageSize are ints, so a bean made with the no-argument constructor holds 0 for both
	 * until set.
	 */
	private int page;
	private int pageSize;
	private String type;
	/**
	 * Neither constructor touches currSize or total; only setCurrSize and setTotal change them.
	 */
	private int currSize;
	private int total;

	public RecordListBean() {
	}

	public RecordListBean(String userId, String token, String account, int page, int pageSize, String type) {
		this.userId = userId;
		this.token = token;
		this.account = account;
		this.page = page;
		this.pageSize = pageSize;
		this.type = type;
	}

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCurrSize() {
		return currSize;
	}

	public void setCurrSize(int currSize) {
		this.currSize = currSize;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
