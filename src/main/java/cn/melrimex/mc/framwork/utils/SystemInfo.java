/*
 * Device queries plus a dial helper: network state, a device identifier, display metrics, and
 * opening the dialer with a number.
 */
package cn.melrimex.mc.framwork.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class SystemInfo {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The device id; ANDROID_ID where the system withholds it (Android 10+), never null. */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw SecurityException without READ_PHONE_STATE. The catch leaves
			// id null, so the ANDROID_ID fallback runs.
			id = tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			// no READ_PHONE_STATE, or not allowed for this app
		}
		if (id == null)
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// When both lookups give null, the result is "" rather than null.
		return id == null ? "" : id;
	}

	public static DisplayMetrics getDeviceDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** Opens the dialer with the number filled in. */
	public static void callPhone(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		// NEW_TASK is required to start an activity from a context that is not an activity, such
		// as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
