package cn.melrimex.mc.wxapi;

import android.app.Activity;

/** The older screen's platform set-up; the share panel sets up WeChat and QQ itself. */
public class WXContorl {

	public static void addWXPlatform(Activity activity) {
	}

	public static void addQQQZonePlatform(Activity activity) {
	}
}
