/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory, which no registry serves. It has only
 * what the app calls: fromResource(int) and fromView(View). Nothing is drawn, so nothing is read.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor();
	}
}
