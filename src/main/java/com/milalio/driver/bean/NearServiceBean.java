/*
 * Pairs a service name with an int image id, set at construction or through setters; unset, imagId
 * is 0 and serviceName null.
 */
package com.milalio.driver.bean;

public class NearServiceBean {

	private String serviceName;
	private int imagId;

	public NearServiceBean() {
		super();
	}

	public NearServiceBean(String serviceName, int imagId) {
		super();
		this.serviceName = serviceName;
		this.imagId = imagId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public int getImagId() {
		return imagId;
	}

	public void setImagId(int imagId) {
		this.imagId = imagId;
	}

}
