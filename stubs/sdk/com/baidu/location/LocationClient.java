// Stand-in for the Baidu location SDK (a device): reports the location written in
// location.properties beside this class (keys baidu.location.latitude, baidu.location.longitude,
// baidu.location.city, baidu.location.describe); a Java system property of the same key wins.
// Fixes reach the listeners on the main thread, after start() and requestLocation(), and every
// scan span (if 1000 ms or more) while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (started) {
			handler.removeCallbacks(report);
			handler.post(report);
		}
	}

	private BDLocation readLocation() {
		Properties settings = new Properties();
		try {
			InputStream in = LocationClient.class.getResourceAsStream("location.properties");
			settings.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("location.properties missing beside LocationClient", e);
		}
		return new BDLocation(Double.parseDouble(setting(settings, "baidu.location.latitude")),
				Double.parseDouble(setting(settings, "baidu.location.longitude")),
				setting(settings, "baidu.location.city"),
				setting(settings, "baidu.location.describe"));
	}

	private static String setting(Properties settings, String key) {
		return System.getProperty(key, settings.getProperty(key));
	}
}
