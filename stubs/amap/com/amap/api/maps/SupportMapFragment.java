// Stand-in for the AMap 3D map SDK (not served): the map view is a blank View; getMap gives the
// AMap that keeps markers and camera.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private AMapOptions options = new AMapOptions();
	private AMap map;

	public static SupportMapFragment newInstance(AMapOptions options) {
		SupportMapFragment fragment = new SupportMapFragment();
		fragment.options = options;
		return fragment;
	}

	public AMap getMap() {
		if (map == null)
			map = new AMap(options.camera);
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}
}
