// Stand-in for the AMap location SDK (not served): no positioning device is rebuilt. startLocation
// reports one fix, on the main Looper, at the position given by the system properties amap.lat,
// amap.lng and amap.city (defaults: Zhengzhou); the address is the city and the coordinates.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class AMapLocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			double lat = Double.parseDouble(System.getProperty("amap.lat", "34.7466"));
			double lng = Double.parseDouble(System.getProperty("amap.lng", "113.625367"));
			String city = System.getProperty("amap.city", "郑州市");
			String address = city + String.format(Locale.US, " %.6f,%.6f", lat, lng);
			if (listener != null)
				listener.onLocationChanged(new AMapLocation(lat, lng, city, address));
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void unRegisterLocationListener(AMapLocationListener listener) {
		if (this.listener == listener)
			this.listener = null;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void startLocation() {
		handler.post(report);
	}

	public void stopLocation() {
		handler.removeCallbacks(report);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
