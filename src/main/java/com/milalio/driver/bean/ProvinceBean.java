/*
 * Holds one province's name and its list of CityBean entries.
 */
package com.milalio.driver.bean;

import java.util.List;

/**
 * 省份 (assets/citys.xml 的 province)
 */
public class ProvinceBean {
	/**
	 * This stays null until setCitys is called, so code that iterates it must check first.
	 */
	private List<CityBean> citys;
	private String name;

	public List<CityBean> getCitys() {
		return citys;
	}

	public void setCitys(List<CityBean> citys) {
		this.citys = citys;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
