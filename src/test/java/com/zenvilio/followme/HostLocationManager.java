package com.zenvilio.followme;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Host shadow: a device running an app that targets SDK 10 accepts a GpsStatus listener and its
 * removal, which Robolectric's LocationManager refuses above API 30.
 */
@Implements(LocationManager.class)
public class HostLocationManager extends ShadowLocationManager {

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return true;
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
	}
}
