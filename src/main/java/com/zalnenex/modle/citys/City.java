/*
 * Bean for one city, filled in by Gson from the bundled city JSON.
 */
package com.zalnenex.modle.citys;

/**
 * 市：地区编码(6位，如 340100)和名称
 */
public class City {
	private String areaId;
	private String areaName;

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}
}
