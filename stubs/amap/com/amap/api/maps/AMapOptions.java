// Stand-in for the AMap 3D map SDK (not served): the map's start camera; gestures are not drawn.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class AMapOptions {
	CameraPosition camera;

	public AMapOptions zoomGesturesEnabled(boolean enabled) {
		return this;
	}

	public AMapOptions scrollGesturesEnabled(boolean enabled) {
		return this;
	}

	public AMapOptions tiltGesturesEnabled(boolean enabled) {
		return this;
	}

	public AMapOptions camera(CameraPosition camera) {
		this.camera = camera;
		return this;
	}
}
