/*
 * Stand-in for the Baidu location SDK's LocationClient, which no registry serves. It has only what
 * the app calls: LocationClient(Context), registerLocationListener, setLocOption, start and stop.
 * Here it stands in for the device's location service: start() posts a fix on the main looper to
 * the registered listeners, and again every scan span (1000 ms or more) until stop(). The fix
 * comes from the same setting as the AMap location stand-in, system property "amap.location"
 * ("lat,lon,province,city,citycode[,district[,adcode]]"), with that stand-in's default; it
 * carries the address parts only when the option asks for an address.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.location.LocationManagerProxy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private static final String TAG = "LocationClient";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation fix = buildFix(option.isNeedAddress());
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(fix);
			}
			if (started && option.getScanSpan() >= 1000) {
				mainHandler.postDelayed(this, option.getScanSpan());
			}
		}
	};

	/**
	 * The context is neither kept nor used here, while the SDK's client needs it to reach its
	 * location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Posts the first fix; a client already started is left as it is. */
	public void start() {
		if (!started) {
			started = true;
			mainHandler.post(deliver);
		}
	}

	/** No more fixes, not even one already posted. */
	public void stop() {
		started = false;
		mainHandler.removeCallbacks(deliver);
	}

	/** The fix of the "amap.location" setting, or of its default when the setting is absent or bad. */
	static BDLocation buildFix(boolean withAddress) {
		String setting = System.getProperty(LocationManagerProxy.LOCATION_PROPERTY);
		BDLocation fix = null;
		if (setting != null && setting.trim().length() > 0) {
			fix = parse(setting, withAddress);
			if (fix == null) {
				Log.w(TAG, "bad " + LocationManagerProxy.LOCATION_PROPERTY + " \"" + setting + "\"");
			}
		}
		return fix != null ? fix : parse(LocationManagerProxy.DEFAULT_LOCATION, withAddress);
	}

	private static BDLocation parse(String setting, boolean withAddress) {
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
		if (!withAddress) {
			return new BDLocation(lat, lon, null, null, null);
		}
		return new BDLocation(lat, lon, field(f, 2), field(f, 3), field(f, 5));
	}

	private static String field(String[] f, int i) {
		return i < f.length ? f[i].trim() : "";
	}
}
