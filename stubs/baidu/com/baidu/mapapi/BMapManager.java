/*
 * Stand-in for the Baidu map SDK, which this repository does not ship: only the members the app
 * calls. The SDK checks its key with Baidu's server; this stand-in refuses every key.
 */
package com.baidu.mapapi;

import android.app.Application;

/**
 * The SDK's engine. init checks the key; the stand-in refuses every key, so searches made
 * through this manager fail.
 */
public class BMapManager {

	public BMapManager(Application application) {
	}

	/**
	 * The app hands no listener for the outcome; the key is refused.
	 */
	public boolean init(String key, Object listener) {
		return false;
	}

	/**
	 * Releases the engine when its screen closes; the stand-in holds nothing.
	 */
	public void destroy() {
	}
}
