/*
 * Stand-in for the Baidu map SDK's UiSettings, which no registry serves: the map's gestures. The
 * stand-in map takes no touches, so there is nothing to turn off.
 */
package com.baidu.mapapi.map;

public class UiSettings {

	UiSettings() {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}
}
