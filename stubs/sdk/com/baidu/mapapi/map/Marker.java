/*
 * Stand-in for the Baidu map SDK's Marker, which no registry serves: an icon at a position on the
 * map.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private final LatLng position;

	Marker(BaiduMap map, LatLng position, Bundle extraInfo) {
		super(map, extraInfo);
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	/** Nothing is drawn, so the title is not kept. */
	public void setTitle(String title) {
	}
}
