package com.zenvilio.followme.map;

/**
 * 经纬度换算
 */
public class MapConvert {

	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * The distance in metres between two points given in degrees, on a sphere.
	 */
	public static double Distance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat2 - radLat1) / 2);
		double b = Math.sin(Math.toRadians(lon2 - lon1) / 2);
		double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}
}
