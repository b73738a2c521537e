/*
 * Stand-in for the Baidu map SDK, which this repository does not ship: only the members the app
 * calls. The SDK checks its key with Baidu's server; this stand-in refuses every key.
 */
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * WGS-84 (GPS) to BD-09 (Baidu) coordinates: the public WGS-84 to GCJ-02 offset for points in
 * China, then the public GCJ-02 to BD-09 step.
 */
public class CoordinateConvert {

	private static final double A = 6378245.0;

	private static final double EE = 0.00669342162296594323;

	public static GeoPoint fromWgs84ToBaidu(GeoPoint wgs) {
		double lat = wgs.getLatitudeE6() / 1e6;
		double lon = wgs.getLongitudeE6() / 1e6;
		if (lon > 72.004 && lon < 137.8347 && lat > 0.8293 && lat < 55.8271) {
			double dLat = transformLat(lon - 105.0, lat - 35.0);
			double dLon = transformLon(lon - 105.0, lat - 35.0);
			double radLat = lat / 180.0 * Math.PI;
			double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
			double sqrtMagic = Math.sqrt(magic);
			dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
			dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
			lat += dLat;
			lon += dLon;
		}
		double xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * xPi);
		double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * xPi);
		double bdLon = z * Math.cos(theta) + 0.0065;
		double bdLat = z * Math.sin(theta) + 0.006;
		return new GeoPoint((int) Math.round(bdLat * 1e6), (int) Math.round(bdLon * 1e6));
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
