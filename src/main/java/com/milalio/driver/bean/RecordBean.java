/*
 * Holds one page of release records: an int total and a list of ReleaseRecordBean entries.
 */
package com.milalio.driver.bean;

import java.util.List;

/**
 * 发布记录结果 (carPublish/list)
 */
public class RecordBean {
	private int total;
	/**
	 * This is null when never set; a total of 0 and a null list can both mean an empty page.
	 */
	private List<ReleaseRecordBean> publishList;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<ReleaseRecordBean> getPublishList() {
		return publishList;
	}

	public void setPublishList(List<ReleaseRecordBean> publishList) {
		this.publishList = publishList;
	}
}
