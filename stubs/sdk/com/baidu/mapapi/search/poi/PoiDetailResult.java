// Stand-in for the Baidu map search SDK: the details of one place.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	private final Place place;

	PoiDetailResult(Place place) {
		error = place != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
		this.place = place;
	}

	public String getName() {
		return place == null ? null : place.name;
	}

	public double getPrice() {
		return place == null ? 0 : place.price;
	}

	public String getTag() {
		return place == null ? null : place.tag;
	}

	public String getAddress() {
		return place == null ? null : place.address;
	}

	public String getTelephone() {
		return place == null ? null : place.phone;
	}

	public LatLng getLocation() {
		return place == null ? null : place.location;
	}
}
