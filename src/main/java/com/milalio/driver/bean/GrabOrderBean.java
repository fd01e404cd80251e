/*
 * Holds one page of grab-order results: an int total and a list of GrabListBean entries.
 */
package com.milalio.driver.bean;

import java.util.List;

/**
 * 抢单记录结果 (grabOrder/list)
 */
public class GrabOrderBean {
	/**
	 * This is 0 when never set, because it is a primitive int.
	 */
	private int total;
	private List<GrabListBean> grabOrderList;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<GrabListBean> getGrabOrderList() {
		return grabOrderList;
	}

	public void setGrabOrderList(List<GrabListBean> grabOrderList) {
		this.grabOrderList = grabOrderList;
	}
}
