// Part of the stand-in for the Baidu map search SDK: one line of places.txt beside this class
// (tab-separated: uid, keyword, name, lat, lng, address, phone, price, tag).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

class Place {
	private static List<Place> all;

	String uid;
	String keyword;
	String name;
	LatLng location;
	String address;
	String phone;
	double price;
	String tag;

	static synchronized List<Place> all() {
		if (all == null) {
			List<Place> places = new ArrayList<Place>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						Place.class.getResourceAsStream("places.txt"), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() == 0 || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split("\t");
					Place place = new Place();
					place.uid = f[0];
					place.keyword = f[1];
					place.name = f[2];
					place.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
					place.address = f[5];
					place.phone = f[6];
					place.price = Double.parseDouble(f[7]);
					place.tag = f[8];
					places.add(place);
				}
				reader.close();
			} catch (Exception e) {
				throw new IllegalStateException("places.txt missing or malformed beside Place", e);
			}
			all = places;
		}
		return all;
	}
}
