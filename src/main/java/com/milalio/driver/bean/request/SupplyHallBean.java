/*
 * Describes one page of the supply-hall or message list. The five-argument constructor sets token,
 * account, sort type and paging, while lat, lng, currSize and total are left at null or 0 for
 * setters to fill afterwards.
 */
package com.milalio.driver.bean.request;

/**
 * 货源列表 (type "0" 按时间, "1" 按距离, 距离从司机位置 lat, lng 算起) / 消息列表; currSize, total 为客户端的分页状态
 */
public class SupplyHallBean {
	private String token;
	private String account;
	private String type;
	/**
	 * page and pageSize default to 0 with the no-argument constructor.
	 */
	private int page;
	private int pageSize;
	private int currSize;
	private int total;
	/**
	 * Serve as the origin for distance sorting; neither constructor sets them, so they stay null
	 * unless setLat and setLng are called.
	 */
	private String lat;
	private String lng;

	public SupplyHallBean() {
	}

	public SupplyHallBean(String token, String account, String type, int page, int pageSize) {
		this.token = token;
		this.account = account;
		this.type = type;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
}
