/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor, which no registry serves: an icon for the
 * map. The stand-in map draws nothing, so it holds no bitmap.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}

	/**
	 * Empty here; the SDK's recycle frees the bitmap the descriptor holds.
	 */
	public void recycle() {
	}
}
