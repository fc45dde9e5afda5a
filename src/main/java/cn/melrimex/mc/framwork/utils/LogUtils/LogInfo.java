/*
 * Wraps the five android.util.Log levels in static methods. Each level takes either a caller's tag
 * or the shared default tag, and every call is skipped while the class-wide switch is off.
 */
package cn.melrimex.mc.framwork.utils.LogUtils;

import android.util.Log;

/**
 * @类描述:日志打印类
 */
public class LogInfo {

    /**
     * No method here sets this flag, so it stays false and every method returns 0 without logging.
     */
    private static boolean isLog = false;
    /**
     * Used as the tag by each one-argument overload.
     */
    private static String TAG = "Logger";

    public static int v(String tag, String msg) {
        // Returns 0 when logging is off; otherwise it returns what Log.v returns.
        return !isLog ? 0 : Log.v(tag, msg);
    }

    public static int v(String msg) {
        return !isLog ? 0 : Log.v(TAG, msg);
    }

    public static int d(String tag, String msg) {
        return !isLog ? 0 : Log.d(tag, msg);
    }

    public static int d(String msg) {
        return !isLog ? 0 : Log.d(TAG, msg);
    }

    public static int i(String tag, String msg) {
        return !isLog ? 0 : Log.i(tag, msg);
    }

    public static int i(String msg) {
        return !isLog ? 0 : Log.i(TAG, msg);
    }

    public static int w(String tag, String msg) {
        return !isLog ? 0 : Log.w(tag, msg);
    }

    public static int w(String msg) {
        return !isLog ? 0 : Log.w(TAG, msg);
    }

    public static int e(String tag, String msg) {
        return !isLog ? 0 : Log.e(tag, msg);
    }

    public static int e(String msg) {
        return !isLog ? 0 : Log.e(TAG, msg);
    }

}
