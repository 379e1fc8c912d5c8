/*
 * Stand-in for the old (pre-2.0) AMap location SDK's AMapLocation, which no registry serves. It
 * has only what BigbangApplication reads: the android.location.Location getters plus province,
 * city, district and area code, and extras holding "citycode" and "desc". Here LocationManagerProxy
 * builds it from a setting instead of a device fix.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String province = "";
	private String city = "";
	private String district = "";
	private String adCode = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}
}
