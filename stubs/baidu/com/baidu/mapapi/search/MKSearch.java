/*
 * Stand-in for the Baidu map SDK, which this repository does not ship: only the members the app
 * calls. The SDK checks its key with Baidu's server; this stand-in refuses every key.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Searches through Baidu's server. Without a granted key every request is answered with an
 * error code, on the main thread, as the SDK answers.
 */
public class MKSearch {

	/** The error code of a request made without a granted key. */
	private static final int ERROR_KEY_REFUSED = 300;

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * BMapManager grants no key, so the request is refused and -1 returned.
	 */
	public int reverseGeocode(GeoPoint point) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetAddrResult(null, ERROR_KEY_REFUSED);
			}
		});
		return -1;
	}
}
