/*
 * Lazily reads device, OS, network and app-version values on first request and keeps them in one
 * shared instance from init(), so later calls return the stored value without asking the system or
 * the helper utilities again.
 */
package cn.selmevex.cache;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.selmevex.utils.DeviceFactory;
import cn.selmevex.utils.NetWorkUtils;
import cn.selmevex.utils.PackageUtils;

/**
 * 设备信息
 */
public class DeviceCache {

	/**
	 * Created by the first init() call; every later call returns this same object.
	 */
	private static DeviceCache cache;

	private Integer networkType;
	private String imsi;
	private String imei;
	private String deviceId;
	private String osName;
	private Integer osVersion;
	private String phoneModel;

	private String appVersionName;
	private Integer appVersionCode;

	private DeviceCache() {
	}

	public static DeviceCache init() {
		if (cache == null) {
			cache = new DeviceCache();
		}
		return cache;
	}

	public String getImsi(Context ctx) {
		// An empty or null result is not kept, so each later call queries again until a non-empty
		// value arrives; the other string getters behave the same.
		if (TextUtils.isEmpty(imsi)) {
			imsi = PackageUtils.getImsi(ctx);
		}
		return imsi;
	}

	public String getImei(Context ctx) {
		if (TextUtils.isEmpty(imei)) {
			imei = PackageUtils.getImei(ctx);
		}
		return imei;
	}

	/**
	 * 组合设备标识，首次获取后缓存
	 */
	public String getDeviceId(Context ctx) {
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = DeviceFactory.getCombinedId(ctx);
		}
		return deviceId;
	}

	public Integer getOsVersion() {
		if (osVersion == null) {
			osVersion = Build.VERSION.SDK_INT;
		}
		return osVersion;
	}

	public String getOsName() {
		if (TextUtils.isEmpty(osName)) {
			osName = Build.VERSION.RELEASE;
		}
		return osName;
	}

	public String getPhoneModel() {
		if (TextUtils.isEmpty(phoneModel)) {
			phoneModel = Build.MODEL;
		}
		return phoneModel;
	}

	public Integer getNetworkType(Context ctx) {
		// Read once and then kept; a caller that sees the network change can pass a new value, or
		// null to force a fresh read, through setNetworkType.
		if (networkType == null) {
			networkType = NetWorkUtils.getNetWorkType(ctx);
		}
		return networkType;
	}

	public void setNetworkType(Integer networkType) {
		this.networkType = networkType;
	}

	public Integer getAppVersionCode(Context ctx) {
		// Null means not read yet; unlike the string values, any numeric result is kept.
		if (appVersionCode == null) {
			appVersionCode = PackageUtils.getAppVersionCode(ctx);
		}
		return appVersionCode;
	}

	public String getAppVersionName(Context ctx) {
		if (TextUtils.isEmpty(appVersionName)) {
			appVersionName = PackageUtils.getAppVersionName(ctx);
		}
		return appVersionName;
	}

}
