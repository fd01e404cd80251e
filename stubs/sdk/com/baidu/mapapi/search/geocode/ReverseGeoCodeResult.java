// Stand-in for the Baidu map search SDK: a reverse geocoding result. The app asks for none, so
// the stand-in GeoCoder never makes one; it exists for the listener's signature.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
