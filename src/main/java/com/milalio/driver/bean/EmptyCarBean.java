/*
 * Serializable holder of string fields used in two roles: the body of an empty-car publish
 * request, and an entry in a publish record's order list. Each role fills only the fields it
 * needs, so the others stay null. Camel-case and underscore names exist side by side, such as
 * createTime and create_time or startAddress and start_address. These are separate fields with
 * separate accessors, so writing one never fills the other. Being Serializable, an instance can be
 * put into an Intent or Bundle as a Serializable extra.
 */
package com.milalio.driver.bean;

import java.io.Serializable;

/**
 * 空车: 发布空车的请求体 (carPublish/addCarPublish), 以及发布记录里抢单的货主 (carPublish/getPublishById 的 orderList)
 */
public class EmptyCarBean implements Serializable {

	/**
	 * Fixed at 1 so that serialized forms stay readable across compatible field changes. Changing
	 * the number makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The session fields travel inside the body itself; they are plain strings with no checks
	 * here.
	 */
	private String token;
	private String account;
	private String carUserId;
	private String startAddress;
	private String endAddress;
	/**
	 * Coordinates are held as strings, so any numeric use has to parse them and deal with null or
	 * badly formed text.
	 */
	private String startLat;
	private String startLng;
	private String endLat;
	private String endLng;
	/**
	 * The distance is kept as text, with its unit and format left to whatever fills it.
	 */
	private String distance;
	private String createTime;
	private String mobile;
	private String effectiveDate;
	private String quotedPrice;
	private String orderId;
	private String username;
	private String avatar_image;
	/**
	 * lat and lng are separate from the start and end coordinate pairs above; setting one pair
	 * leaves the others unchanged.
	 */
	private String lat;
	private String lng;
	private String preMoney;
	private String car_type;
	private String vehicle;
	/**
	 * This field is separate from createTime, and which of the two holds a value depends on what
	 * filled the bean.
	 */
	private String create_time;
	private String valid_time;
	/**
	 * This is separate from startAddress, and likewise end_address is separate from endAddress. A
	 * reader must pick the name that matches the source of the data.
	 */
	private String start_address;
	private String end_address;
	/**
	 * These flag-like values are strings; nothing in this class turns them into booleans.
	 */
	private String istransport_money;
	private String ispick_car;
	private String isnormal;
	/**
	 * The amount stays as text, like the other money fields here, preMoney and quotedPrice.
	 */
	private String amount;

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

	public String getCarUserId() {
		return carUserId;
	}

	public void setCarUserId(String carUserId) {
		this.carUserId = carUserId;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public String getQuotedPrice() {
		return quotedPrice;
	}

	public void setQuotedPrice(String quotedPrice) {
		this.quotedPrice = quotedPrice;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar_image() {
		return avatar_image;
	}

	public void setAvatar_image(String avatar_image) {
		this.avatar_image = avatar_image;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getPreMoney() {
		return preMoney;
	}

	public void setPreMoney(String preMoney) {
		this.preMoney = preMoney;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getVehicle() {
		return vehicle;
	}

	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getValid_time() {
		return valid_time;
	}

	public void setValid_time(String valid_time) {
		this.valid_time = valid_time;
	}

	public String getStart_address() {
		return start_address;
	}

	public void setStart_address(String start_address) {
		this.start_address = start_address;
	}

	public String getEnd_address() {
		return end_address;
	}

	public void setEnd_address(String end_address) {
		this.end_address = end_address;
	}

	public String getIstransport_money() {
		return istransport_money;
	}

	public void setIstransport_money(String istransport_money) {
		this.istransport_money = istransport_money;
	}

	public String getIspick_car() {
		return ispick_car;
	}

	public void setIspick_car(String ispick_car) {
		this.ispick_car = ispick_car;
	}

	public String getIsnormal() {
		return isnormal;
	}

	public void setIsnormal(String isnormal) {
		this.isnormal = isnormal;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
