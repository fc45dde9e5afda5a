/*
 * Declares what an event line reads about the device and app, every value as text, plus init and
 * setLocation to supply it. QMLOG passes the application context and the app type to
 * MobilePhoneInfo's init before any event is recorded.
 */
package cn.mivetra.qm.model;

import android.content.Context;

/**
 * What an event line needs to know about the device and the app.
 */
public abstract class DeviceInfo {

	public abstract void init(Context context, int type);

	public abstract void setLocation(String location);

	public abstract String getTime();

	public abstract String getNetworkType();

	public abstract String getChannel();

	public abstract String getLogRes();

	public abstract String getIMEI();

	public abstract String getSystem();

	public abstract String getScreenSize();

	public abstract String getAddress();

	public abstract String getVersion();

	public abstract String getAppKey();

	public abstract String getPhoneType();

	public abstract String getCompany();
}
