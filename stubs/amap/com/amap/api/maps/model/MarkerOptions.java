// Stand-in for the AMap 3D map SDK (not served): what a new marker looks like.
package com.amap.api.maps.model;

public class MarkerOptions {
	BitmapDescriptor icon;
	String title;
	LatLng position;
	boolean draggable;
	boolean visible = true;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}
}
