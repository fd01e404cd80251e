/*
 * Receives the logged-in user's profile from the server as a flat set of String fields with only
 * getters and setters. Every field is text, numbers and status codes included, so callers must
 * parse money or points themselves. A field the server leaves out stays null rather than 0.
 */
package com.milalio.driver.bean.response;

/**
 * 登录用户信息 (user/login, user/register, user/userInfo, user/getUserPoints); 全部为String, 保存到SharedPreferences后按String读取
 */
public class CustomerBean {
	/**
	 * Both id and userid exist; nothing here keeps them equal, so each must be read under the name
	 * the server filled.
	 */
	private String id;
	private String userid;
	private String account;
	/**
	 * token is only stored here; nothing in this class copies it into ConstantValues or
	 * RequestHeader.
	 */
	private String token;
	/**
	 * password is kept as received, in the same String form as every other field.
	 */
	private String password;
	/**
	 * money and points are text, so a value such as "12.50" must be parsed before any arithmetic,
	 * and null must be handled first.
	 */
	private String money;
	private String points;
	/**
	 * Image fields hold paths from the server. AppUtil.getImageUrl turns a relative path such as
	 * images/a.png into SERVER_URL + "/images/a.png".
	 */
	private String avatarImage;
	private String username;
	private String realname;
	/**
	 * status, certification, authentication and carStatus are codes kept as text; compare them
	 * with equals, not ==.
	 */
	private String status;
	private String sex;
	private String address;
	private String mobile;
	private String alipayAccount;
	private String certification;
	private String idcard;
	private String idcardImage;
	private String vehicleImage;
	private String drivingLicenceImage;
	private String authentication;
	private String carStatus;
	private String carImage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getAvatarImage() {
		return avatarImage;
	}

	public void setAvatarImage(String avatarImage) {
		this.avatarImage = avatarImage;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}

	public String getCertification() {
		return certification;
	}

	public void setCertification(String certification) {
		this.certification = certification;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getIdcardImage() {
		return idcardImage;
	}

	public void setIdcardImage(String idcardImage) {
		this.idcardImage = idcardImage;
	}

	public String getVehicleImage() {
		return vehicleImage;
	}

	public void setVehicleImage(String vehicleImage) {
		this.vehicleImage = vehicleImage;
	}

	public String getDrivingLicenceImage() {
		return drivingLicenceImage;
	}

	public void setDrivingLicenceImage(String drivingLicenceImage) {
		this.drivingLicenceImage = drivingLicenceImage;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getCarStatus() {
		return carStatus;
	}

	public void setCarStatus(String carStatus) {
		this.carStatus = carStatus;
	}

	public String getCarImage() {
		return carImage;
	}

	public void setCarImage(String carImage) {
		this.carImage = carImage;
	}
}
