/*
 * Serializable holder for one empty-car release record. It is used both as a list entry and as the
 * record in a by-id detail result, and all its values are strings. A detail screen and a list
 * screen may fill different subsets of the fields, so any field can be null depending on where the
 * instance came from.
 */
package com.milalio.driver.bean;

import java.io.Serializable;

/**
 * 空车发布记录 (carPublish/list 的 publishList, carPublish/getPublishById 的 publish)
 */
public class ReleaseRecordBean implements Serializable {

	/**
	 * Fixed at 1 so serialized instances stay compatible; changing it makes earlier serialized
	 * forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id identifies this record, and orderId is a separate field; the two are never linked or
	 * copied inside this class.
	 */
	private String id;
	private String startAddress;
	private String endAddress;
	private String createTime;
	/**
	 * The status is an uninterpreted string, so its codes have to be compared as text.
	 */
	private String grabStatus;
	private String orderId;
	/**
	 * The underscore name sits next to camel-case fields; an accessor name must match the field
	 * name exactly for a name-based mapping to fill it.
	 */
	private String avatar_image;
	private String username;
	/**
	 * The money value is held as text, with no parsing.
	 */
	private String carryMoney;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getGrabStatus() {
		return grabStatus;
	}

	public void setGrabStatus(String grabStatus) {
		this.grabStatus = grabStatus;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAvatar_image() {
		return avatar_image;
	}

	public void setAvatar_image(String avatar_image) {
		this.avatar_image = avatar_image;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCarryMoney() {
		return carryMoney;
	}

	public void setCarryMoney(String carryMoney) {
		this.carryMoney = carryMoney;
	}
}
