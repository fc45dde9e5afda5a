package cn.melrimex.mc.wxapi;

import android.app.Activity;

/** The older screen's name for the share panel. */
public class CustomShareBoard extends CustomShare {

	public CustomShareBoard(Activity activity, String inviteCode) {
		super(activity, inviteCode);
	}
}
