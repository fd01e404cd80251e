// Stand-in for the Baidu map search SDK's place search (a service): searches places.txt beside
// it. A nearby search keeps the places whose keyword is the one asked for (or whose name holds
// it) within the radius, nearest first, and answers page pageNum (from 0) of 10; a page with
// nothing on it answers RESULT_NOT_FOUND. A detail search finds a place by uid. Results reach the
// listener on the main thread; after destroy() none does.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchNearby(final PoiNearbySearchOption option) {
		List<Place> found = new ArrayList<Place>();
		for (Place place : Place.all()) {
			if ((place.keyword.equals(option.keyword) || place.name.contains(option.keyword))
					&& DistanceUtil.getDistance(option.location, place.location) <= option.radius) {
				found.add(place);
			}
		}
		Collections.sort(found, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(DistanceUtil.getDistance(option.location, a.location),
						DistanceUtil.getDistance(option.location, b.location));
			}
		});
		List<PoiInfo> page = new ArrayList<PoiInfo>();
		int from = option.pageNum * option.pageCapacity;
		for (int i = from; i >= 0 && i < found.size() && i < from + option.pageCapacity; i++) {
			Place place = found.get(i);
			PoiInfo info = new PoiInfo();
			info.uid = place.uid;
			info.name = place.name;
			info.address = place.address;
			info.phoneNum = place.phone;
			info.location = place.location;
			page.add(info);
		}
		final PoiResult result = page.isEmpty()
				? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
				: new PoiResult(SearchResult.ERRORNO.NO_ERROR, page);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	public void searchPoiDetail(PoiDetailSearchOption option) {
		Place found = null;
		for (Place place : Place.all()) {
			if (place.uid.equals(option.poiUid)) {
				found = place;
			}
		}
		final PoiDetailResult result = new PoiDetailResult(found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
