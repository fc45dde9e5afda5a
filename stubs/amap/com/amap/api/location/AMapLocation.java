// Stand-in for the AMap location SDK (not served): a fix with its city and address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String city;
	private final String address;
	private final int errorCode;
	private final String errorInfo;

	public AMapLocation(double lat, double lng, String city, String address) {
		super("amap");
		setLatitude(lat);
		setLongitude(lng);
		this.city = city;
		this.address = address;
		this.errorCode = 0;
		this.errorInfo = "success";
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}
}
