/*
 * Describes one withdrawal: who asks, the amount and where the money goes. All six fields are set
 * together by the full constructor or separately by setters.
 */
package com.milalio.driver.bean.request;

/**
 * 提现: type "0" 支付宝 (target 为支付宝账号), "1" 银行卡 (target 为银行卡id)
 */
public class WithdrawBean {
	private String token;
	private String account;
	private String userId;
	/**
	 * money is a String, so the amount is sent exactly as given, with no rounding or range check
	 * in this class.
	 */
	private String money;
	private String type;
	private String target;

	public WithdrawBean() {
	}

	public WithdrawBean(String token, String account, String userId, String money, String type, String target) {
		this.token = token;
		this.account = account;
		this.userId = userId;
		this.money = money;
		this.type = type;
		this.target = target;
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

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
