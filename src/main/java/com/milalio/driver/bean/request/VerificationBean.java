/*
 * Collects the fields of both verification forms in one bean: identity (real name, ID card number
 * and image) and vehicle (name, plate and several images). It has only setters and the implicit
 * constructor, so each form fills its own subset and leaves the rest null.
 */
package com.milalio.driver.bean.request;

/**
 * 实名认证 / 资质认证; 图片为Base64
 */
public class VerificationBean {
	private String id;
	private String account;
	private String token;
	/**
	 * devicetoken sits in the body as well as in RequestHeader; the two are set independently.
	 */
	private String devicetoken;
	private String realname;
	private String idcard;
	/**
	 * Each image field holds a whole Base64 string, so a bean with several images set can be large
	 * in memory and in the request. imageName is a separate plain String.
	 */
	private String idcardImage;
	private String imageName;
	private String name;
	/**
	 * plate is plain text; no format is enforced here.
	 */
	private String plate;
	private String carimage;
	private String drivingLicenceImage;
	private String vehicleImage;
	private String photo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getDevicetoken() {
		return devicetoken;
	}

	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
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

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getCarimage() {
		return carimage;
	}

	public void setCarimage(String carimage) {
		this.carimage = carimage;
	}

	public String getDrivingLicenceImage() {
		return drivingLicenceImage;
	}

	public void setDrivingLicenceImage(String drivingLicenceImage) {
		this.drivingLicenceImage = drivingLicenceImage;
	}

	public String getVehicleImage() {
		return vehicleImage;
	}

	public void setVehicleImage(String vehicleImage) {
		this.vehicleImage = vehicleImage;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
