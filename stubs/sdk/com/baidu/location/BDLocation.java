/*
 * Stand-in for the Baidu location SDK's BDLocation, which no registry serves. It has only what
 * the app reads: latitude, longitude, the address (getAddrStr) and its parts. Here LocationClient
 * builds it from a setting instead of a device fix.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String district;

	BDLocation(double latitude, double longitude, String province, String city, String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Province, city (when it is not the province) and district run together, e.g. "北京市东城区". */
	public String getAddrStr() {
		if (province == null) {
			return null;
		}
		return province + (city.equals(province) ? "" : city) + district;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/** The setting names no street: "" with an address, null without. */
	public String getStreet() {
		return province == null ? null : "";
	}
}
