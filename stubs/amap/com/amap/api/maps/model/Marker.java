// Stand-in for the AMap 3D map SDK (not served): a marker on the (undrawn) map.
package com.amap.api.maps.model;

public class Marker {
	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	// Pins the marker to a screen point; nothing is drawn here.
	public void setPositionByPixels(int x, int y) {
	}

	public void showInfoWindow() {
	}
}
