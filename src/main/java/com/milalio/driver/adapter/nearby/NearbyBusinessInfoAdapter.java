package com.milalio.driver.adapter.nearby;

import android.view.LayoutInflater;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Rows of the nearby places on the nearby-service home: the same rows as the paged nearby list.
 */
public class NearbyBusinessInfoAdapter extends NearbyListAdapter {

    public NearbyBusinessInfoAdapter(LayoutInflater inflater, List<PoiInfo> poiList) {
        super(inflater, poiList);
    }
}
