/*
 * Static lookups that pull one fact each from a Context or from Build and return it as text for
 * the log lines. Where the code checks for failure or a missing value, it returns UNKNOWN
 * ("unKnown"), or "none" for no connection, instead of null or an exception. getSystemVersion and
 * getDeviceDisplayMetrics pass platform values straight through.
 */
package cn.mivetra.qm.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device and package facts for the log lines.
 */
public class PackageUtils {
	static final String UNKNOWN = "unKnown";

	/** "WIFI", "MOBILE", ... or "none" when offline. */
	@SuppressWarnings("deprecation")
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected is reported as offline too.
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getTypeName() == null ? UNKNOWN : info.getTypeName();
	}

	/** The manifest meta-data "CHANNEL" of the application, or "unKnown". */
	public static String getAppChannel(Context context) {
		try {
			// GET_META_DATA is required; without it info.metaData would stay null and the result
			// would always be "unKnown".
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
				// String.valueOf handles a meta-data value that is not a String, such as a number:
				// 1001 becomes "1001".
				return String.valueOf(info.metaData.get("CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return UNKNOWN;
	}

	/** The IMEI; where the system withholds it (Android 10+), the ANDROID_ID. */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission this throws SecurityException, which leaves id
			// null so the ANDROID_ID is used instead.
			id = tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
		}
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// "unKnown" only when neither identifier is available.
		return id == null ? UNKNOWN : id;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static DisplayMetrics getDeviceDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** versionCode of the app, as text. */
	@SuppressWarnings("deprecation")
	public static String getAppVersionCode(Context context) {
		try {
			// versionCode is deprecated in newer APIs, hence the suppression; flags 0 asks for no
			// extra package details.
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return UNKNOWN;
		}
	}

	/** Maker and model, e.g. "Xiaomi MI 6". */
	public static String getPhoneInfo(Context context) {
		// The context is not used; both values come from Build.
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** The mobile carrier's name, or "unKnown". */
	public static String getCompany(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getSimOperatorName();
		// An empty operator name also counts as missing.
		return name == null || name.length() == 0 ? UNKNOWN : name;
	}
}
