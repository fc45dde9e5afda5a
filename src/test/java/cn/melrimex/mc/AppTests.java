package cn.melrimex.mc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

import cn.melrimex.mc.activity.LoginActivity;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.DriverModel;
import stubs.host.Host;

/** Shared steps of the tests: waiting for the app's HTTP answers, and logging a driver in. */
public final class AppTests {

	/** Runs the main looper until the condition holds; the HTTP client answers on it from other threads. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Logs the phone in through LoginActivity, with the code the backend stand-in sent. */
	public static Driver login(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_input_phone_number)).setText(phone);
		login.findViewById(R.id.iv_get_code).performClick();
		waitUntil(() -> Host.driver.lastCode(phone) != null);
		((EditText) login.findViewById(R.id.et_input_code)).setText(Host.driver.lastCode(phone));
		login.findViewById(R.id.bt_check_commit).performClick();
		waitUntil(login::isFinishing);
		Driver driver = DriverModel.getInstance().getCurrentDriver();
		assertNotNull(driver);
		return driver;
	}
}
