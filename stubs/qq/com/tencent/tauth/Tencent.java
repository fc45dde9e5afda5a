// Stand-in for the QQ open SDK (com.tencent.tauth, not served): the sign-in/share service is not
// rebuilt; it answers as a phone without QQ does.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public QQToken getQQToken() {
		return token;
	}

	/** Without QQ no share activity ran, so there is no result to pass on. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
