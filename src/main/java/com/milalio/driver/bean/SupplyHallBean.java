/*
 * Holds one page of goods postings: an int total and a list of SupplyBean entries.
 */
package com.milalio.driver.bean;

import java.util.List;

/**
 * 货源列表结果 (shipperPublish/getListShipper, shipperPublish/getShipperByWhere)
 */
public class SupplyHallBean {
	private int total;
	/**
	 * This is null if never set; total is 0 by default as a primitive int.
	 */
	private List<SupplyBean> publishList;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<SupplyBean> getPublishList() {
		return publishList;
	}

	public void setPublishList(List<SupplyBean> publishList) {
		this.publishList = publishList;
	}
}
