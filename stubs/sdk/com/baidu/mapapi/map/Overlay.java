/*
 * Stand-in for the Baidu map SDK's Overlay, which no registry serves: something kept on a map
 * until it is removed.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	private final BaiduMap map;
	private final Bundle extraInfo;

	Overlay(BaiduMap map, Bundle extraInfo) {
		this.map = map;
		this.extraInfo = extraInfo;
	}

	/** The Bundle given to the options' extraInfo, or null. */
	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
