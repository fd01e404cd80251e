/*
 * Holder for one goods or rescue posting, with every value stored as a string. It covers list
 * entries and the detail records, so which fields are set depends on the source. Nothing is
 * derived or checked: coordinates, money amounts and flag values all stay text for the reader to
 * parse.
 */
package com.milalio.driver.bean;

/**
 * 货源/救援 (shipperPublish/getListShipper 列表项, getCarShipperById 与 getRescueInfoById 的 publish); 全部为String
 */
public class SupplyBean {
	private String id;
	private String username;
	/**
	 * avatarImage and avatar_image are two independent fields with their own accessors. Which one
	 * is filled depends on the source, so readers may need to try both.
	 */
	private String avatarImage;
	private String avatar_image;
	private String mobile;
	private String carType;
	private String vehicle;
	private String distance;
	private String transportTime;
	private String validTime;
	private String createTime;
	private String startAddress;
	private String endAddress;
	/**
	 * The four coordinates are strings; any map or distance use must parse them and handle null or
	 * badly formed text.
	 */
	private String startLat;
	private String startLng;
	private String endLat;
	private String endLng;
	/**
	 * These flags are strings with no boolean conversion, so compare them as text.
	 */
	private String isTransportMoney;
	private String ispickCar;
	private String isnormal;
	private String isgeneration;
	private String amount;
	private String note;
	/**
	 * The money fields preMoney, carryMoney and amount stay as unparsed text.
	 */
	private String preMoney;
	private String carryMoney;
	/**
	 * orderId is separate from id, and nothing here keeps the two consistent.
	 */
	private String orderId;
	/**
	 * grabOrderStatus is a raw string code with no interpretation in this class.
	 */
	private String grabOrderStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatarImage() {
		return avatarImage;
	}

	public void setAvatarImage(String avatarImage) {
		this.avatarImage = avatarImage;
	}

	public String getAvatar_image() {
		return avatar_image;
	}

	public void setAvatar_image(String avatar_image) {
		this.avatar_image = avatar_image;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getVehicle() {
		return vehicle;
	}

	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getTransportTime() {
		return transportTime;
	}

	public void setTransportTime(String transportTime) {
		this.transportTime = transportTime;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getStartLat() {
		return startLat;
	}

	public void setStartLat(String startLat) {
		this.startLat = startLat;
	}

	public String getStartLng() {
		return startLng;
	}

	public void setStartLng(String startLng) {
		this.startLng = startLng;
	}

	public String getEndLat() {
		return endLat;
	}

	public void setEndLat(String endLat) {
		this.endLat = endLat;
	}

	public String getEndLng() {
		return endLng;
	}

	public void setEndLng(String endLng) {
		this.endLng = endLng;
	}

	public String getIsTransportMoney() {
		return isTransportMoney;
	}

	public void setIsTransportMoney(String isTransportMoney) {
		this.isTransportMoney = isTransportMoney;
	}

	public String getIspickCar() {
		return ispickCar;
	}

	public void setIspickCar(String ispickCar) {
		this.ispickCar = ispickCar;
	}

	public String getIsnormal() {
		return isnormal;
	}

	public void setIsnormal(String isnormal) {
		this.isnormal = isnormal;
	}

	public String getIsgeneration() {
		return isgeneration;
	}

	public void setIsgeneration(String isgeneration) {
		this.isgeneration = isgeneration;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPreMoney() {
		return preMoney;
	}

	public void setPreMoney(String preMoney) {
		this.preMoney = preMoney;
	}

	public String getCarryMoney() {
		return carryMoney;
	}

	public void setCarryMoney(String carryMoney) {
		this.carryMoney = carryMoney;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGrabOrderStatus() {
		return grabOrderStatus;
	}

	public void setGrabOrderStatus(String grabOrderStatus) {
		this.grabOrderStatus = grabOrderStatus;
	}
}
