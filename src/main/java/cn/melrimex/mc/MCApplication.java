package cn.melrimex.mc;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.melrimex.mc.db.DBHelper;
import cn.melrimex.mc.framwork.imageloader.ImageLoaderAbs;
import cn.melrimex.mc.locationInfo.MapLocation;
import cn.mivetra.qm.QMLOG;
import cn.mivetra.qm.utils.CrashHandler;
import io.rong.imkit.RongIM;
import io.rong.mc.config.RongCloudEvent;

/**
 * Starts, in order, what the screens expect to be ready: crash capture and event log, the local
 * database, the image loader, push, the chat SDK with its listeners, and the location for the log.
 */
public class MCApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init();
		QMLOG.init(this, 2, true);
		DBHelper.init(this);
		ImageLoaderAbs.init(this);
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		RongIM.init(this);
		RongCloudEvent.init(this);
		new MapLocation(this);
	}

	@Override
	public void onTerminate() {
		QMLOG.cancelTask();
		super.onTerminate();
	}
}
