/*
 * Stand-in for the Baidu map SDK's MyLocationConfiguration, which no registry serves: how the map
 * would show the device's position (mode, direction, icon). Nothing is drawn, so nothing is kept.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	/** The SDK's modes; only the one the app uses. */
	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
