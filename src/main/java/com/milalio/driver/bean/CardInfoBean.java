/*
 * Holds one bank card entry as three strings (an id, a bank name and an account number), with
 * plain getters and setters and no checks.
 */
package com.milalio.driver.bean;

/**
 * 银行卡 (bankCard/list)
 */
public class CardInfoBean {
	private String id;
	private String bankName;
	private String bankAccount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
}
