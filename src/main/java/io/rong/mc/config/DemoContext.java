/*
 * Process-wide holder, created on first use, that keeps one location callback between the place
 * that asks for a location and the screen that answers it.
 */
package io.rong.mc.config;

import io.rong.imkit.RongIM.LocationProvider.LocationCallback;

/**
 * Holds the location callback while MapOptionActivity picks a point.
 */
public class DemoContext {
	private static DemoContext mDemoContext;
	private LocationCallback mLastLocationCallback;

	public static DemoContext getInstance() {
		if (mDemoContext == null) {
			mDemoContext = new DemoContext();
		}
		return mDemoContext;
	}

	/**
	 * Null until a callback has been set.
	 */
	public LocationCallback getLastLocationCallback() {
		return mLastLocationCallback;
	}

	public void setLastLocationCallback(LocationCallback lastLocationCallback) {
		this.mLastLocationCallback = lastLocationCallback;
	}
}
