/*
 * Describes one service location with a title, a number, a location, a detailed location, a call
 * number and a distance, all stored as strings exactly as given. Implementing Serializable lets
 * instances pass through standard Java serialization. The six-argument constructor fills every
 * field at once; the empty one leaves them null for the setters.
 */
package com.milalio.driver.bean;

import java.io.Serializable;

public class ParkBean implements Serializable {
	/**
	 * Fixed version id for serialization; changing it makes previously serialized instances fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	//服务名称
	private String serviceTitle;
	private String num;
	private String location;
	private String serviceDetailLocation;

	private String callNum;
	//距离
	private String distance;

	public String getServiceTitle() {
		return serviceTitle;
	}

	public void setServiceTitle(String serviceTitle) {
		this.serviceTitle = serviceTitle;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getServiceDetailLocation() {
		return serviceDetailLocation;
	}

	public void setServiceDetailLocation(String serviceDetailLocation) {
		this.serviceDetailLocation = serviceDetailLocation;
	}

	public String getCallNum() {
		return callNum;
	}

	public void setCallNum(String callNum) {
		this.callNum = callNum;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public ParkBean() {
	}

	/**
	 * All six parameters are strings, so swapping two of them compiles silently; the order is
	 * title, num, location, detailed location, call number, distance.
	 */
	public ParkBean(String serviceTitle, String num, String location, String serviceDetailLocation, String callNum, String distance) {
		this.serviceTitle = serviceTitle;
		this.num = num;
		this.location = location;
		this.serviceDetailLocation = serviceDetailLocation;
		this.callNum = callNum;
		this.distance = distance;
	}
}
