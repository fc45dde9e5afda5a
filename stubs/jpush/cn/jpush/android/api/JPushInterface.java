// Stand-in for the JPush SDK (not served): the push service is not rebuilt. setAlias keeps the
// alias; deliver() hands a custom message to the app as JPush does, by a broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String alias;

	public static void init(Context ctx) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setAlias(Context ctx, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
	}

	public static String getAlias() {
		return alias;
	}

	/** Sends a pushed custom message to the app's own receiver, as the SDK's service would. */
	public static void deliver(Context ctx, String title, String message, String extrasJson) {
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
		intent.setPackage(ctx.getPackageName());
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_EXTRA, extrasJson);
		ctx.sendBroadcast(intent);
	}
}
