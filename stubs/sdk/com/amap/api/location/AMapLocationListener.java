/*
 * Stand-in for the old (pre-2.0) AMap location SDK's AMapLocationListener, which no registry
 * serves. The app's listener in BigbangApplication overrides the android.location.LocationListener
 * callbacks as well, so this extends that interface and adds onLocationChanged(AMapLocation), the
 * one LocationManagerProxy calls here.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
