/*
 * Carries the data for binding a bank card, all as strings: session token, account, user id, the
 * holder's real name, card number and bank name. It can be built empty and filled through the
 * setters, or filled all at once by the six-argument constructor.
 */
package com.milalio.driver.bean;

/**
 * 添加银行卡 (bankCard/addBankcard)
 */
public class CardBean {
	private String token;
	private String account;
	private String userId;
	private String realName;
	private String cardNum;
	private String bankName;

	public CardBean() {
	}

	/**
	 * All six parameters are String, so passing two of them in the wrong order still compiles and
	 * silently puts values in the wrong fields.
	 */
	public CardBean(String token, String account, String userId, String realName, String cardNum, String bankName) {
		this.token = token;
		this.account = account;
		this.userId = userId;
		this.realName = realName;
		this.cardNum = cardNum;
		this.bankName = bankName;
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

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCardNum() {
		return cardNum;
	}

	/**
	 * The card number is stored as given, with no trimming or format check.
	 */
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
