/*
 * Carries a user profile update in one of two shapes. The seven-argument constructor fills the
 * text profile fields. The four-argument one fills only id, credentials and the avatar image.
 * Fields a constructor does not take stay null.
 */
package com.milalio.driver.bean.request;

/**
 * 修改用户信息; image 为头像的Base64
 */
public class UserInfoBean {
	private String id;
	private String mobile;
	private String sex;
	private String username;
	private String address;
	/**
	 * idcard is set by neither constructor; only setIdcard assigns it.
	 */
	private String idcard;
	private String image;
	private String token;
	private String account;

	public UserInfoBean() {
	}

	/**
	 * Leaves image and idcard null.
	 */
	public UserInfoBean(String id, String mobile, String sex, String username, String address, String token, String account) {
		this.id = id;
		this.mobile = mobile;
		this.sex = sex;
		this.username = username;
		this.address = address;
		this.token = token;
		this.account = account;
	}

	/**
	 * Takes id, token, account, then the Base64 image; mobile, sex, username, address and idcard
	 * stay null.
	 */
	public UserInfoBean(String id, String token, String account, String image) {
		this.id = id;
		this.token = token;
		this.account = account;
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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
}
