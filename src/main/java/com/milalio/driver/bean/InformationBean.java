/*
 * Holds one page of messages: an int total and a list of MsgBean entries.
 */
package com.milalio.driver.bean;

import java.util.List;

/**
 * 消息列表结果 (information/getListInformation)
 */
public class InformationBean {
	private int total;
	/**
	 * This is the list MsgAdapter renders; it is null if never set, which the adapter treats as
	 * zero rows.
	 */
	private List<MsgBean> informationList;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<MsgBean> getInformationList() {
		return informationList;
	}

	public void setInformationList(List<MsgBean> informationList) {
		this.informationList = informationList;
	}
}
