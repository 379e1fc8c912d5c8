/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate, which no registry serves: a change of the
 * map's centre or zoom, made by MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	/** Zoom levels of the SDK's maps. */
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;

	private final LatLng target;
	private final Float zoom;
	private final float zoomBy;

	MapStatusUpdate(LatLng target, Float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus status) {
		float z = zoom != null ? zoom : status.zoom + zoomBy;
		z = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
		return new MapStatus(target != null ? target : status.target, z);
	}
}
