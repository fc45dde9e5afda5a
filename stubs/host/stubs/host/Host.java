// The app's host here: starts the stand-in servers of stubs/ on this machine (loopback, any free
// port) and points the app's settings at them before any app class reads them.
package stubs.host;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import stubs.LogServer;
import stubs.driver.DriverServer;

public final class Host {
	public static DriverServer driver;
	public static LogServer log;

	public static synchronized DriverServer start() throws Exception {
		if (driver == null) {
			driver = DriverServer.start(0);
			System.setProperty("mc.api.base", driver.getBaseUrl());
			log = LogServer.start(0);
			System.setProperty("qm.log.api", log.url());
		}
		return driver;
	}

	/** Drops the singletons a process start would not have (a new process starts with none). */
	public static void reset() throws Exception {
		String[] singletons = { "cn.melrimex.mc.db.model.DriverModel", "cn.melrimex.mc.db.model.BankModel",
				"cn.melrimex.mc.db.model.BusModel", "cn.melrimex.mc.db.model.BusGroupInfoModel",
				"cn.melrimex.mc.db.model.PassengerModel", "cn.melrimex.mc.db.model.SystemMessageModel",
				"cn.melrimex.mc.framwork.manager.ActivityStack", "cn.melrimex.mc.locationInfo.MapLocation" };
		for (String name : singletons) {
			Class<?> c = Class.forName(name);
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		io.rong.mc.RongTest.isConnect = false;
		io.rong.imlib.RongIMClient.getInstance().disconnect();
	}
}
