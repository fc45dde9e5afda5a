/*
 * Drives LoginActivity, the update check in MainActivity and the logout button on the Robolectric
 * application. It checks what the screens show and also what ends up stored: the local tables, the
 * usercache preferences, the push alias and the chat connection. Each test logs in with its own
 * phone number. The @After step clears the offered version on the server after every test, so no
 * later test meets an update dialog.
 */
package cn.melrimex.mc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.authentication.AuthenticationPhoneActivity;
import cn.melrimex.mc.activity.mineinfo.UserArgumentActivity;
import cn.melrimex.mc.db.model.BankModel;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.view.DialogView;
import io.rong.imlib.RongIMClient;
import io.rong.mc.RongTest;
import stubs.host.Host;

/** Log in, update check and log out, as the driver runs them. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	/**
	 * The application Robolectric creates for each test; its shadow records the activities
	 * started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Waits because login and logout start their next screen from an HTTP callback;
	 * getNextStartedActivity also removes the intent, so each call reads the next one.
	 */
	private String nextStarted() {
		AppTests.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * The driver id the login keeps in the usercache preferences, or null when none is stored.
	 */
	private String usercache() {
		return app.getSharedPreferences("usercache", 0).getString("driver_id", null);
	}

	@Test
	public void loginRefusesBadInputAndWrongCodeThenStoresTheDriver() {
		String phone = "13902000401";
		long id = Host.driver.addDriver(phone);
		// A bank card is bound on the server first, so the test can check that login downloads it
		// into the local bank table.
		AppTests.server("/driverUser/createAssociatAccount", "account_id", Host.driver.getDriver(id).get("account_id").getAsLong(),
				"account_type", 1, "account_no", "6222000033334444", "true_name", "李四");

		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// nextStarted takes the agreement screen's intent off the queue, so the check after login
		// sees only the login's next screen.
		a.findViewById(R.id.tv_check_user_protocol).performClick();
		assertEquals(UserArgumentActivity.class.getName(), nextStarted());
		EditText etPhone = (EditText) a.findViewById(R.id.et_input_phone_number);
		EditText etCode = (EditText) a.findViewById(R.id.et_input_code);
		Button get = (Button) a.findViewById(R.id.iv_get_code);
		// Ten digits, one short of a phone number, is refused before any request; the null code
		// checked below shows nothing was sent for it.
		etPhone.setText("1390200040");
		get.performClick();
		assertEquals(a.getString(R.string.toast_loading_phone_error), ShadowToast.getTextOfLatestToast());
		etPhone.setText(phone);
		// A two-digit code is refused locally with its own toast, before any request.
		etCode.setText("12");
		a.findViewById(R.id.bt_check_commit).performClick();
		assertEquals(a.getString(R.string.toast_loading_code_error), ShadowToast.getTextOfLatestToast());

		get.performClick();
		// The button is disabled while its countdown runs, and the countdown starts at 60s.
		AppTests.waitUntil(() -> !get.isEnabled());
		assertEquals("60s", get.getText().toString());
		assertNull(Host.driver.lastCode("1390200040"));
		String code = Host.driver.lastCode(phone);
		// Picks a code that surely differs from the one sent: if the sent code is 000000 the guess
		// is 111111, otherwise it is 000000.
		etCode.setText(code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.bt_check_commit).performClick();
		// The server's error text reaches the toast unchanged; a refused code must leave nothing
		// stored and the screen open.
		AppTests.waitUntil(() -> "wrong or expired verify code".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(DriverModel.getInstance().getCurrentDriver());
		assertNull(usercache());
		assertFalse(a.isFinishing());

		// With the right code the login goes to the identity step, because this driver has no
		// identity on the server yet.
		etCode.setText(code);
		a.findViewById(R.id.bt_check_commit).performClick();
		assertEquals(AuthenticationPhoneActivity.class.getName(), nextStarted());
		assertEquals(id, (long) DriverModel.getInstance().getCurrentDriver().getId());
		assertEquals(String.valueOf(id), usercache());
		assertEquals(String.valueOf(id), BusModel.getInstance().getBus_InfoBymCode(String.valueOf(id)).getUser_id());
		assertEquals(String.valueOf(id), JPushInterface.getAlias());
		// The chat connection and the bank download finish after the login itself, so both are
		// waited for together.
		AppTests.waitUntil(() -> RongTest.isConnect && BankModel.getInstance().loadBank().size() == 1);
		assertEquals(String.valueOf(id), RongIMClient.getInstance().getCurrentUserId());
		assertEquals("6222000033334444", BankModel.getInstance().loadBank().get(0).getAccount_no());
	}

	@After
	public void noUpdate() {
		Host.driver.setVersion("", 0, "", "", false);
	}

	/**
	 * Waits for a DialogView other than before, since the earlier update dialog may still be the
	 * latest one; its content must be the release note set on the server.
	 */
	private DialogView updateDialog(Dialog before) {
		AppTests.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogView && ShadowDialog.getLatestDialog() != before);
		DialogView d = (DialogView) ShadowDialog.getLatestDialog();
		assertEquals("修复若干问题", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
		return d;
	}

	@Test
	public void updateCheckOffersOptionalThenForcedUpdate() {
		AppTests.login("13902000402");
		String url = "http://127.0.0.1/mc-9.apk";
		// Optional update (last argument false), so the dialog keeps its cancel button.
		Host.driver.setVersion("9.0", 9000, url, "修复若干问题", false);
		Robolectric.buildActivity(MainActivity.class).setup();
		DialogView d = updateDialog(null);
		assertEquals(View.VISIBLE, d.findViewById(R.id.dialog_cancel).getVisibility());
		// Confirming an optional update closes the dialog and opens the apk URL with ACTION_VIEW.
		d.findViewById(R.id.dialog_sure).performClick();
		assertFalse(d.isShowing());
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());

		// The same version, now with the forced flag set.
		Host.driver.setVersion("9.0", 9000, url, "修复若干问题", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DialogView forced = updateDialog(d);
		assertEquals(View.GONE, forced.findViewById(R.id.dialog_cancel).getVisibility());
		// A forced dialog stays open after confirming and opens the URL again; a key press such as
		// volume up then closes it and finishes MainActivity.
		forced.findViewById(R.id.dialog_sure).performClick();
		assertTrue(forced.isShowing());
		assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
		forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(forced.isShowing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void logoutClearsTheTablesAndTheNextStartAsksToLogIn() {
		// The first start goes to the guide; this call gets past it, so the start at the end shows
		// where a later launch leads.
		AppTests.start();
		AppTests.login("13902000403");
		// The person tab holds the logout button; tab() also forgets the screens started so far.
		MainActivity main = AppTests.tab(R.id.rg_three_person).get();
		AppTests.waitUntil(() -> RongTest.isConnect);
		main.findViewById(R.id.bt_driver_exitlogout).performClick();
		assertFalse(RongTest.isConnect);
		assertNull(RongIMClient.getInstance().getCurrentUserId());
		assertNull(DriverModel.getInstance().getCurrentDriver());
		assertTrue(BusModel.getInstance().loadBus_Info().isEmpty());
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted());

		// After logout a fresh start goes to login, neither the guide nor the main screen.
		assertEquals(LoginActivity.class.getName(), AppTests.start());
	}
}
