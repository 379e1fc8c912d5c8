/*
 * Stand-in for the Baidu map SDK's InfoWindow, which no registry serves: a view shown above a
 * point of the map, at a vertical offset, with a click listener. Nothing is drawn or tapped here.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	public InfoWindow(BitmapDescriptor view, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
	}
}
