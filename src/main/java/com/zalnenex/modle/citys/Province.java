/*
 * Bean for one province, filled in by Gson; cities stays null when the JSON entry has no such
 * list.
 */
package com.zalnenex.modle.citys;

import java.util.ArrayList;

/**
 * 省：名称和下辖的市
 */
public class Province {
	private String areaName;
	private ArrayList<City> cities;

	public String getAreaName() {
		return areaName;
	}

	public ArrayList<City> getCities() {
		return cities;
	}
}
