/*
 * Holds a single image URL string for one banner entry.
 */
package com.milalio.driver.bean;

/**
 * 轮播图 (banner/getListbanner)
 */
public class BannerImageBean {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
