/*
 * Stand-in for the old (pre-2.0) AMap location SDK's LocationManagerProxy, which no registry
 * serves. It has only what BigbangApplication calls: getInstance(Context),
 * requestLocationUpdates(String, long, float, AMapLocationListener), removeUpdates(...) and
 * destory() (the SDK's spelling). Here it stands in for the device's location service: after
 * requestLocationUpdates it posts one fix on the main looper to the listener, if the listener is
 * still registered then. The fix comes from the system property "amap.location", of the form
 * "lat,lon,province,city,citycode[,district[,adcode]]", defaulting to DEFAULT_LOCATION, a fixed
 * stand-in position of this machine (Tian'anmen, Beijing). The position never moves, so no
 * further fix is sent: minTime and minDistance are accepted and ignored.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LocationManagerProxy {

	private static final String TAG = "LocationManagerProxy";
	/** System property holding "lat,lon,province,city,citycode[,district[,adcode]]". */
	public static final String LOCATION_PROPERTY = "amap.location";
	/** Latitude 39.9087, longitude 116.3975, province and city "Beijing Shi" (escaped), city code 010. */
	public static final String DEFAULT_LOCATION =
			"39.9087,116.3975,\u5317\u4eac\u5e02,\u5317\u4eac\u5e02,010";
	private static final float STAND_IN_ACCURACY_M = 30f;

	private static LocationManagerProxy instance;

	private final Set<AMapLocationListener> listeners = new CopyOnWriteArraySet<AMapLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy() {
	}

	/** Returns the process-wide proxy, making a new one after destory(). */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy();
		}
		return instance;
	}

	/**
	 * Registers the listener and posts one fix to it on the main looper.
	 * @param provider reported as the fix's provider, e.g. "lbs"
	 * @param minTime ignored here
	 * @param minDistance ignored here
	 */
	public void requestLocationUpdates(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (listener == null) {
			return;
		}
		listeners.add(listener);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(listener)) {
					listener.onLocationChanged(buildFix(provider));
				}
			}
		});
	}

	/** Unregisters the listener; a fix not yet delivered to it is dropped. */
	public void removeUpdates(AMapLocationListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	/** Unregisters every listener and releases the proxy. */
	public void destory() {
		listeners.clear();
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/** Builds the fix from the "amap.location" setting, falling back to DEFAULT_LOCATION. */
	static AMapLocation buildFix(String provider) {
		String setting = System.getProperty(LOCATION_PROPERTY);
		AMapLocation fix = null;
		if (setting != null && setting.trim().length() > 0) {
			fix = parse(setting, provider);
			if (fix == null) {
				Log.w(TAG, "bad " + LOCATION_PROPERTY + " \"" + setting + "\", using " + DEFAULT_LOCATION);
			}
		}
		if (fix == null) {
			fix = parse(DEFAULT_LOCATION, provider);
		}
		return fix;
	}

	private static AMapLocation parse(String setting, String provider) {
		String[] f = setting.split(",", -1);
		if (f.length < 2) {
			return null;
		}
		double lat;
		double lon;
		try {
			lat = Double.parseDouble(f[0].trim());
			lon = Double.parseDouble(f[1].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
			return null;
		}
		String province = field(f, 2);
		String city = field(f, 3);
		String cityCode = field(f, 4);
		String district = field(f, 5);
		String adCode = field(f, 6);

		AMapLocation fix = new AMapLocation(provider == null ? "lbs" : provider);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// Every fix here reports the same 30 m accuracy, whereas the SDK reports the accuracy of
		// the actual fix.
		fix.setAccuracy(STAND_IN_ACCURACY_M);
		fix.setTime(System.currentTimeMillis());
		fix.setProvince(province);
		fix.setCity(city);
		fix.setDistrict(district);
		fix.setAdCode(adCode);
		Bundle extras = new Bundle();
		extras.putString("citycode", cityCode);
		extras.putString("desc", join(province, city, district));
		fix.setExtras(extras);
		return fix;
	}

	private static String field(String[] f, int i) {
		return i < f.length ? f[i].trim() : "";
	}

	/** The non-empty parts joined by spaces, with a city equal to its province given once. */
	private static String join(String province, String city, String district) {
		StringBuilder sb = new StringBuilder(province);
		if (city.length() > 0 && !city.equals(province)) {
			sb.append(sb.length() > 0 ? " " : "").append(city);
		}
		if (district.length() > 0) {
			sb.append(sb.length() > 0 ? " " : "").append(district);
		}
		return sb.toString();
	}
}
