/*
 * A lazily created singleton that supplies the device fields the event classes write into each log
 * line. init must run first: it stores the context and type, creates the date formatter and starts
 * a fresh Device cache. Getters that need the context throw "QMLog not init" when it is missing.
 * On their first call they ask PackageUtils for the value and store it in the Device, so later
 * calls return the stored value.
 */
package cn.mivetra.qm.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.mivetra.qm.http.HttpQueryDate;
import cn.mivetra.qm.utils.Config;
import cn.mivetra.qm.utils.PackageUtils;

import java.text.SimpleDateFormat;

public class MobilePhoneInfo extends DeviceInfo{
	static MobilePhoneInfo instance = null;
	/**
	 * The static Device is shared by every instance, and init replaces it, which drops cached
	 * values and any location set earlier.
	 */
	static Device device;
	SimpleDateFormat format;
	int type;
	Context context;

	/** 
	 * @Description: 初始化
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void init(Context context,int type) {
		this.context = context;
		this.type = type;
		device = new Device();
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/** 
	 * @Description: 获取设备实体
	 */
	public static DeviceInfo getInstance() {
		// The second check, made under the class lock, stops a thread that waited on the lock from
		// creating a second instance.
		if (null == instance) {
			synchronized (MobilePhoneInfo.class) {
				if (null == instance) {
					instance = new MobilePhoneInfo();
				}
			}
		}
		return instance;
	}
	
	@Override
	public String getTime() {
		// Formats the value from HttpQueryDate.queryTime as yyyy-MM-dd HH:mm:ss; the formatter
		// exists only after init.
		return format.format(HttpQueryDate.queryTime());
	}

	@Override
	public String getNetworkType() {
		if (context==null)
			throw new RuntimeException("QMLog not init");
		// TextUtils.isEmpty is true for null and "", so an empty lookup result is fetched again on
		// the next call.
		if (TextUtils.isEmpty(device.getNetworkType())) {
			device.setNetworkType(PackageUtils.getNetworkType(context));
		}
		return device.getNetworkType();
	}

	@Override
	public String getChannel() {
		if (context==null)
			throw new RuntimeException("QMLog not init");
		if (TextUtils.isEmpty(device.getChannel())) {
			device.setChannel(PackageUtils.getAppChannel(context));
		}
		return device.getChannel();
	}

	@Override
	public String getLogRes() {
		return Config.APP;
	}

	@Override
	public String getIMEI() {
		if (context==null)
			throw new RuntimeException("QMLog not init");
		if (TextUtils.isEmpty(device.getIMEI())) {
			device.setIMEI(PackageUtils.getIMEI(context));
		}
		return device.getIMEI();
	}

	@Override
	public String getSystem() {
		// Not cached: the OS version is read and prefixed with "android" on every call.
		return Config.SYSTEM+PackageUtils.getSystemVersion();
	}

	@Override
	public String getScreenSize() {
		if (context==null)
			throw new RuntimeException("QMLog not init");
		if (TextUtils.isEmpty(device.getScreen())) {
			DisplayMetrics display = PackageUtils.getDeviceDisplayMetrics(context);
			// For example, a 1080 by 1920 display is stored as "1080*1920".
			device.setScreen(display.widthPixels+"*"+display.heightPixels);
		}
		return device.getScreen();
	}

	@Override
	public String getAddress() {
		// The address is set only through setLocation, so until then every line shows "unKnown".
		String address = "unKnown";
		if (!TextUtils.isEmpty(device.getAddress())) {
			address = device.getAddress();
		}
		return address;
	}


	@Override
	public String getVersion() {
		if (context==null)
			throw new RuntimeException("QMLog not init");
		if (TextUtils.isEmpty(device.getVersion())) {
			device.setVersion(PackageUtils.getAppVersionCode(context));
		}
		return device.getVersion();
	}

	@Override
	public String getAppKey() {
		// Type 2 gives the driver key, and any other value, including 0 when init has not run,
		// gives the passenger key.
		return type==2?Config.APP_KEY_DRIVER:Config.APP_KEY_PASSENGER;
	}

	@Override
	public String getPhoneType() {
		if (TextUtils.isEmpty(device.getPhoneType())) {
			device.setPhoneType(PackageUtils.getPhoneInfo(context));
		}
		return device.getPhoneType();
	}

	@Override
	public void setLocation(String location) {
		// Writes to the current Device, so a later init discards the location.
		device.setAddress(location);
	}

	@Override
	public String getCompany() {
		if (TextUtils.isEmpty(device.getPhoneCompany())) {
			device.setPhoneCompany(PackageUtils.getCompany(context));
		}
		return device.getPhoneCompany();
	}


}
