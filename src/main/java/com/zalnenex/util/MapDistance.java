/*
 * Computes great-circle distance with the haversine formula on a sphere of radius 6378137 m and
 * formats the result as text.
 */
package com.zalnenex.util;

/**
 * 两个经纬度之间的距离
 */
public class MapDistance {

	private static final double EARTH_RADIUS = 6378137;// 地球半径，米

	private static MapDistance instance;

	private MapDistance() {
	}

	public static synchronized MapDistance getInstance() {
		if (instance == null)
			instance = new MapDistance();
		return instance;
	}

	/**
	 * 两点间的球面距离，不足 1 公里显示"米"，否则显示"公里"（两位小数）
	 */
	public String getLongDistance(double lon1, double lat1, double lon2,
			double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		// s is the central angle in radians, and multiplying it by the radius gives metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		double meters = s * EARTH_RADIUS;
		if (meters < 1000)
			return Math.round(meters) + "米";
		// Example: two points 0.01 degree of latitude apart are about 1113 m, shown as "1.11公里".
		return String.format("%.2f公里", meters / 1000);
	}
}
