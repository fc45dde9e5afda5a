/*
 * Holds the app ids and share links used by the QQ and WeChat share managers, and reads the share
 * title and text from string resources.
 */
package cn.melrimex.mc.wxapi;

import android.content.Context;

import cn.melrimex.mc.R;

public class Constants {

	
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	public static final String DESCRIPTOR = "com.umeng.share";
	public static final String SHARED_ICON = "http://static.appsite.example/qmbus_logo.png";
	/**
	 * Ends with the invite_code parameter, and callers append the code directly.
	 */
	public static final String SHARED_URL = "http://static.appsite.example/share_sj/share.html?invite_code=";

	public static String getSharedTitle(Context cxt){
		return cxt.getString(R.string.app_name);
	}

	public static String getSharedContent(Context cxt){
		return cxt.getString(R.string.shared_content);
	}
}
