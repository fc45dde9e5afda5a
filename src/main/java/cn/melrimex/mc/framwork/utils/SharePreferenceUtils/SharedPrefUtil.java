/*
 * Wraps one private preferences file with a single Editor created in the constructor. put calls
 * stage changes in that editor, and getBoolean sees them only after commit writes them.
 */
package cn.melrimex.mc.framwork.utils.SharePreferenceUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file. put* calls are staged and saved by commit().
 */
public class SharedPrefUtil {

	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;

	public SharedPrefUtil(Context context, String fileName) {
		prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public boolean commit() {
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}
}
