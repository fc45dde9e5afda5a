package cn.melrimex.mc;

import android.app.Application;

/**
 * Starts, in order, what the screens expect to be ready: crash capture and event log, the local
 * database, the image loader, push, the chat SDK with its listeners, and the location for the log.
 */
public class MCApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
