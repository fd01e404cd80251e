/*
 * Holds the name of one city; ProvinceBean groups these under a province.
 */
package com.milalio.driver.bean;

/**
 * 城市 (assets/citys.xml 的 item)
 */
public class CityBean {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
