// The app's host here: starts the stand-in servers of stubs/ on this machine (loopback, any free
// port) and points the app's settings at them before any app class reads them.
package stubs.host;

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
}
