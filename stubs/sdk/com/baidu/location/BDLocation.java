// Stand-in for the Baidu location SDK (a device): one fix as LocationClient reports it.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String locationDescribe;

	BDLocation(double latitude, double longitude, String city, String locationDescribe) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.locationDescribe = locationDescribe;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}
}
