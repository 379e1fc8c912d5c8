/*
 * Stand-in for the Baidu map SDK's MarkerOptions, which no registry serves. It has only what the
 * app sets: position, icon, extraInfo and zIndex. The map draws nothing, so icon and zIndex are
 * accepted and not kept.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private Bundle extraInfo;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	@Override
	Overlay build(BaiduMap map) {
		// Only the position is checked here; the SDK also throws when no icon is set.
		if (position == null) {
			throw new IllegalStateException("marker's position can not be null");
		}
		return new Marker(map, position, extraInfo);
	}
}
