/*
 * Stand-in for the Baidu map SDK's PoiInfo, which no registry serves: a named place with its
 * address and position (the fields the app's own BaiduMapUtilByRacer fills).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String name;
	public String address;
	public LatLng location;
}
