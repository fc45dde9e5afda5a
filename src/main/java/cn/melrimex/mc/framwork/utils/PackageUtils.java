/*
 * Reads this app's version name and code from its PackageInfo, and the pixel size of an activity's
 * default display.
 */
package cn.melrimex.mc.framwork.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class PackageUtils {

	/** versionName of this app. */
	public static String getAppVersion(Context context) {
		return packageInfo(context).versionName;
	}

	/** versionCode of this app. */
	public static int getAppVersionCode(Context context) {
		return packageInfo(context).versionCode;
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenWidthandHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Index 0 holds the width and index 1 the height.
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			// Looks up the app's own package with flags 0. NameNotFoundException is rethrown
			// unchecked, so callers need no try block.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
