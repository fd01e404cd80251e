// Stand-in for the Baidu map search SDK's geocoder (a service): looks the place up in cities.txt
// beside it (tab-separated: province, city, lat, lng). The address is looked up by city name, or
// the city when the address is empty; a trailing 市 is ignored on both sides. An unknown place
// answers RESULT_NOT_FOUND. Results reach the listener on the main thread; after destroy() none
// does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		String place = option.address == null || option.address.trim().length() == 0 ? option.city : option.address;
		final GeoCodeResult result = new GeoCodeResult(find(place));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}

	private static LatLng find(String place) {
		if (place == null) {
			return null;
		}
		String wanted = withoutShi(place.trim());
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					GeoCoder.class.getResourceAsStream("cities.txt"), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() == 0 || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split("\t");
					if (withoutShi(f[1]).equals(wanted)) {
						return new LatLng(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("cities.txt missing or malformed beside GeoCoder", e);
		}
		return null;
	}

	private static String withoutShi(String name) {
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}
}
