/*
 * Plain holder for one account record with trade type, amount and trade time. All three are
 * strings, with no parsing or checks.
 */
package com.milalio.driver.bean;

/**
 * 收支明细 (income/list 的 incomeList), tradeType "0" 收入
 */
public class AccountRecordBean {
	private String tradeType;
	/**
	 * The amount stays as text, so any formatting or arithmetic is left to whoever reads it.
	 */
	private String money;
	private String tradeTime;

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}
}
