/*
 * Holds one page of income records: an int total and a list of AccountRecordBean entries.
 */
package com.milalio.driver.bean;

import java.util.List;

/**
 * 收支明细结果 (income/list)
 */
public class IncomeResultBean {
	private int total;
	/**
	 * This stays null until setIncomeList is called, so readers should check it before iterating.
	 */
	private List<AccountRecordBean> incomeList;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<AccountRecordBean> getIncomeList() {
		return incomeList;
	}

	public void setIncomeList(List<AccountRecordBean> incomeList) {
		this.incomeList = incomeList;
	}
}
