// Stand-in for the AMap 3D map SDK (not served): draws nothing. It keeps markers and the camera;
// with my-location on it activates the LocationSource and, in LOCATION_TYPE_LOCATE, moves the
// camera to the fix. moveCamera stands for the user dragging the map; both tell the
// OnCameraChangeListener.
package com.amap.api.maps;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera;
	private LocationSource locationSource;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private OnCameraChangeListener cameraChangeListener;

	AMap(CameraPosition camera) {
		this.camera = camera;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	/**
	 * Gives every added marker whatever the camera shows, unlike AMap, which gives only the
	 * markers on screen.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/**
	 * Empty here, while AMap uses it to layer the map's text labels against overlays.
	 */
	public void setMapTextZIndex(int zIndex) {
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null)
			return;
		if (!enabled) {
			locationSource.deactivate();
			return;
		}
		locationSource.activate(new LocationSource.OnLocationChangedListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (myLocationType == LOCATION_TYPE_LOCATE)
					moveCamera(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
							camera == null ? 16 : camera.zoom, camera == null ? 0 : camera.tilt, camera == null ? 0 : camera.bearing));
			}
		});
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void moveCamera(CameraPosition position) {
		camera = position;
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(position);
			cameraChangeListener.onCameraChangeFinish(position);
		}
	}
}
