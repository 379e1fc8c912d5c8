/*
 * Stand-in for the Baidu location SDK's LocationClientOption, which no registry serves. It has
 * only what the app sets: location mode, GPS, coordinate type, scan span and whether an address is
 * wanted. The stand-in's fix is always the setting's position in bd09ll, so the mode, GPS and
 * coordinate type are accepted and change nothing; the scan span and the address are kept.
 */
package com.baidu.location;

public class LocationClientOption {

	/** The SDK's location modes, as it spells them; only the one the app uses. */
	public enum LocationMode {
		Hight_Accuracy
	}

	private int scanSpan;
	private boolean needAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; under 1000 means one fix only, as in the SDK. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	int getScanSpan() {
		return scanSpan;
	}

	/** Whether fixes carry an address (getAddrStr and its parts); without it they are null. */
	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	boolean isNeedAddress() {
		return needAddress;
	}
}
