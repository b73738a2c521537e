/*
 * Stand-in for the Baidu map SDK, which this repository does not ship: only the members the app
 * calls. The SDK checks its key with Baidu's server; this stand-in refuses every key.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A geocoding result: type 0 is address to point, type 1 is point to address.
 */
public class MKAddrInfo {

	public int type;

	public GeoPoint geoPt;

	public String strAddr;
}
