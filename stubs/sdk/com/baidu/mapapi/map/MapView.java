/*
 * Stand-in for the Baidu map SDK's MapView, which no registry serves. It has only what the app
 * and its BaiduMapUtilByRacer call: getMap(), the lifecycle calls onPause, onResume and onDestroy,
 * and showZoomControls. Here it stands in for the map renderer: an empty layout that holds a
 * BaiduMap and draws nothing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These three calls are empty here, while the SDK's MapView pauses, resumes and frees its map
	 * rendering in them.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	/** No zoom controls are drawn, so there is nothing to show or hide. */
	public void showZoomControls(boolean show) {
	}
}
