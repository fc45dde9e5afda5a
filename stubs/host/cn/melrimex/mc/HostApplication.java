// The app's Application as the host here runs it (named in src/test/resources/robolectric.properties):
// every Robolectric test is a fresh process start, so the previous start's process-wide singletons are
// dropped first; the stand-in servers run, and the chat stand-in checks tokens with the backend one.
package cn.melrimex.mc;

import io.rong.imlib.RongIMClient;
import stubs.host.Host;

public class HostApplication extends MCApplication {

	@Override
	public void onCreate() {
		try {
			Host.reset();
			Host.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		RongIMClient.setTokenVerifier(token -> Host.driver.userIdForToken(token));
		super.onCreate();
	}
}
