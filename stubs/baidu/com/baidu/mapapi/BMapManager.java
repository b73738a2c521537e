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

	/** Told the outcome of the key check. */
	public interface KeyListener {
		void onKeyChecked(boolean granted);
	}

	public BMapManager(Application application) {
	}

	public boolean init(String key, KeyListener listener) {
		if (listener != null) {
			listener.onKeyChecked(false);
		}
		return false;
	}
}
