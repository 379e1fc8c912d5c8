/*
 * Mutable holder for one location: latitude and longitude plus province, city, district and
 * street, filled by BaiduMapUtilByRacer and handed to its listeners.
 */
package com.zalnenex.activity.local;

/**
 * 一个位置：经纬度（百度坐标）和省、市、区、街道
 */
public class LocationBean implements Cloneable {

	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String district;
	private String street;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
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

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	@Override
	public Object clone() {
		try {
			// This is a shallow Object.clone copy. The String fields are shared but immutable, so
			// a setter on one copy does not change the other.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot happen because the class implements Cloneable, so the checked exception
			// is turned into an error.
			throw new AssertionError(e);
		}
	}
}
