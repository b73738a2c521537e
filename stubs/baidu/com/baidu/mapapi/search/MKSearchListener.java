/*
 * Stand-in for the Baidu map SDK, which this repository does not ship: only the members the app
 * calls. The SDK checks its key with Baidu's server; this stand-in refuses every key.
 */
package com.baidu.mapapi.search;

/**
 * Receives the results of MKSearch's requests on the main thread.
 */
public interface MKSearchListener {

	void onGetPoiDetailSearchResult(int type, int iError);

	void onGetAddrResult(MKAddrInfo res, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

	void onGetPoiResult(MKPoiResult res, int type, int error);

	void onGetTransitRouteResult(MKTransitRouteResult res, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

	void onGetBusDetailResult(MKBusLineResult result, int iError);

	void onGetSuggestionResult(MKSuggestionResult res, int error);

	void onGetShareUrlResult(MKShareUrlResult result, int type, int error);
}
