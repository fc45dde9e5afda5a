/*
 * Drives the driver's "mine" tab of MainActivity and the screens it opens, against a stub host
 * (Host.driver) that plays the back office. Each test sets up a driver through myPage, which fills
 * the shared fields main and id. It then clicks entries and checks the screen each one opens,
 * together with what ends up on the stub server and in the local DriverModel and BusModel. Screens
 * started for a result go through forResult, which rebuilds the started activity from the recorded
 * intent, lets the test act on it and hands its result back. Asynchronous uploads are awaited with
 * AppTests.waitUntil.
 */
package cn.melrimex.mc.activity.mineinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.ClipImageActivity;
import cn.melrimex.mc.activity.MainActivity;
import cn.melrimex.mc.activity.fragment.FragmentPerson;
import cn.melrimex.mc.activity.income.InviteFriendActivity;
import cn.melrimex.mc.activity.wifi.ManageWifiActivity;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import stubs.host.Host;

/** Jobs from MainActivity's third tab (FragmentPerson): my page, avatar, driver and bus info, often route, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class MyPageJobsTest {

	/**
	 * Controller of the MainActivity that myPage opens on the third tab; kept so tests can pause
	 * and resume it, which makes the tab read the stored driver again.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * Id of the driver made by the latest myPage, or set directly in the last test. It is compared
	 * with server records and intent extras, and turned into a string to look up the driver's bus.
	 */
	private long id;

	/** The back office gives the driver a state; the driver logs in, passes the identity step and opens "我的". */
	private void myPage(String phone, int status, String reason) {
		id = AppTests.identified(phone, "张", "三");
		// The state and reason are set before the login, so the tab opens already showing them.
		Host.driver.setReview(id, status, reason);
		AppTests.login(phone);
		main = AppTests.tab(R.id.rg_three_person);
	}

	private static void idle() {
		// Runs the main looper's queued tasks, so work posted by a click, a tab switch or a
		// delivered result is done before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the view and returns the activity AppTests.open reports for the given class, so
	 * callers can also read its intent or views.
	 */
	private <T extends Activity> T click(Activity on, int view, Class<T> opens) {
		on.findViewById(view).performClick();
		return AppTests.open(opens).get();
	}

	/** Starts what `from` started for a result, lets `run` act on it, and hands its result back. */
	private <T extends Activity> void forResult(Activity from, Class<T> cls, java.util.function.Consumer<T> run) {
		IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		// Fails early if the caller started a different screen than the one expected.
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		// Built from the same intent, the screen receives every extra the caller put in it.
		T a = Robolectric.buildActivity(cls, r.intent).setup().get();
		run.accept(a);
		// run must leave the screen finishing; otherwise it has produced no result to hand back.
		assertTrue(a.isFinishing());
		// Hands the screen's result code and intent to the caller's onActivityResult, as if the
		// user had come back to it; idle then lets the caller's posted updates run.
		shadowOf(from).receiveResult(r.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void shown(ImageView v) {
		// Succeeds once the image loader has set its rounded drawable into the view, that is, once
		// a loaded picture is displayed.
		AppTests.waitUntil(() -> v.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	@Test
	public void myPageShowsTheDriverAndEachEntryOpensItsScreen() {
		// With status 3 the tab shows the name, the masked phone and the status icon, and hides
		// the motorcade entry.
		myPage("13905000001", 3, "");
		MainActivity m = main.get();
		assertEquals("张三", text(m, R.id.tv_driver_name));
		// The middle four digits are masked: 13905000001 shows as 139****0001.
		assertEquals("139****0001", text(m, R.id.tv_driver_phone));
		assertEquals(View.VISIBLE, m.findViewById(R.id.ib_driver_statue).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.ll_driver_motorcade).getVisibility());
		click(m, R.id.tr_driver_info, TabDriverInfoActivity.class);
		click(m, R.id.ll_driver_wifi, ManageWifiActivity.class);
		click(m, R.id.tv_driver_invite, InviteFriendActivity.class);
		click(m, R.id.tv_driver_protocol, UserArgumentActivity.class);
		// The feedback screen gets the logged-in driver's id as its driver_id extra.
		assertEquals(id, click(m, R.id.tv_driver_feedback, FeedBackActivity.class).getIntent().getLongExtra("driver_id", 0));
		click(m, R.id.tv_driver_aboutUs, AboutPersonActivity.class);
		// the tab read again with no driver stored: the driver row opens login, wifi and feedback still open
		DriverModel.getInstance().deleteDriverAll();
		// Calling onResume on FragmentPerson directly makes it read the now empty store again
		// without restarting MainActivity.
		for (Fragment f : m.getSupportFragmentManager().getFragments())
			if (f instanceof FragmentPerson) f.onResume();
		click(m, R.id.tr_driver_info, cn.melrimex.mc.activity.LoginActivity.class);
		click(m, R.id.ll_driver_wifi, ManageWifiActivity.class);
		// The default of -1 lets this pass only if the extra is present and holds 0.
		assertEquals(0, click(m, R.id.tv_driver_feedback, FeedBackActivity.class).getIntent().getLongExtra("driver_id", -1));
	}

	@Test
	public void unverifiedDriverShowsNoNameAndItsEntryOpensTheBusStep() {
		// With status 1 the name and status icon are hidden, and the driver row leads to the bus
		// step of identification.
		myPage("13905000003", 1, "");
		assertEquals(View.GONE, main.get().findViewById(R.id.tv_driver_name).getVisibility());
		assertEquals(View.GONE, main.get().findViewById(R.id.ib_driver_statue).getVisibility());
		TabAuthenBusActivity t = click(main.get(), R.id.tr_driver_info, TabAuthenBusActivity.class);
		assertTrue(t.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof cn.melrimex.mc.activity.tab.BusInfoAuthe);
		// The bus record is keyed by the driver id as a string; storing a plate in it changes
		// where the driver row leads, as checked at the end.
		Bus_Info bus = BusModel.getInstance().getBus_InfoBymCode(String.valueOf(id));
		bus.setBus_num("豫A12345");
		BusModel.getInstance().insertOrReplace(bus);
		// Switching to the driver tab of the same screen shows the masked phone once the looper
		// has run.
		t.findViewById(R.id.rg_tab_driver_info).performClick();
		idle();
		assertEquals("139****0003", text(t, R.id.tv_driver_show_phone));
		// With a plate stored, the driver row now opens the bus image step instead.
		click(main.get(), R.id.tr_driver_info, TabAuthenBusImageActivity.class);
	}

	@Test
	public void newAvatarIsCroppedUploadedAndShown() throws Exception {
		myPage("13905000004", 3, "");
		TabDriverInfoActivity tab = click(main.get(), R.id.tr_driver_info, TabDriverInfoActivity.class);
		tab.findViewById(R.id.iv_driver_show_avatar).performClick();
		// Item 0 of the avatar dialog is followed by a gallery pick here, item 1 by a camera shot
		// below; either way the picture goes through ClipImageActivity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppTests.pickPicture(tab);
		// Confirming the crop finishes the crop screen, and its result starts the upload.
		forResult(tab, ClipImageActivity.class, clip -> clip.findViewById(R.id.bt_clip_ok).performClick());
		// The upload is asynchronous: the test first waits for the server to hold a head_img URL,
		// then for the same URL to reach the locally stored driver.
		AppTests.waitUntil(() -> !Host.driver.getDriver(id).get("head_img").getAsString().isEmpty());
		String url = Host.driver.getDriver(id).get("head_img").getAsString();
		AppTests.waitUntil(() -> url.equals(DriverModel.getInstance().getCurrentDriver().getHead_img()));
		shown((ImageView) tab.findViewById(R.id.iv_driver_show_avatar));
		// a camera shot goes to the crop screen too
		tab.findViewById(R.id.iv_driver_show_avatar).performClick();
		android.net.Uri shot = AppTests.takePicture(tab, () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1));
		// The crop request carries the shot's Uri as its data.
		assertEquals(shot, shadowOf(tab).getNextStartedActivityForResult().intent.getData());
		// Pausing and resuming MainActivity makes its tab reload the driver, so the new avatar
		// shows there too.
		main.pause().resume();
		shown((ImageView) main.get().findViewById(R.id.ib_driver_photo));
	}

	@Test
	public void editedBusAndPhotoGoToTheServerAndTheDriverUnderReview() throws Exception {
		String phone = "13905000005";
		myPage(phone, 3, "");
		TabDriverInfoActivity tab = click(main.get(), R.id.tr_driver_info, TabDriverInfoActivity.class);
		// Bus info is a second tab of the same screen; idle lets the switch finish before its rows
		// are clicked.
		tab.findViewById(R.id.rg_tab_bus_info).performClick();
		idle();
		tab.findViewById(R.id.rl_bus_number).performClick();
		forResult(tab, BusNumberActivity.class, a -> {
			// After a city is chosen, "a1" is refused as a plate with a toast, while "a12345" is
			// accepted; the shown plate then ends in the upper-case A12345.
			AppTests.choose(a, R.id.tv_select_city, 1);
			((EditText) a.findViewById(R.id.et_input_bus_num)).setText("a1");
			shadowOf(a).clickMenuItem(R.id.menu_save);
			assertEquals(a.getString(R.string.toast_input_bus_num_error), ShadowToast.getTextOfLatestToast());
			((EditText) a.findViewById(R.id.et_input_bus_num)).setText("a12345");
			shadowOf(a).clickMenuItem(R.id.menu_save);
		});
		String plate = text(tab, R.id.tv_bus_number);
		assertTrue(plate, plate.endsWith("A12345"));
		tab.findViewById(R.id.rl_bus_type).performClick();
		forResult(tab, BusTypeActivity.class, a -> {
			// the bar's title and its 保存 read light on the dark bar
			View bar = a.getWindow().getDecorView();
			// Finds the TextView in the window whose text equals the action bar title.
			TextView title = AppTests.find(bar, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(a.getActionBar().getTitle().toString()));
			for (TextView t : new TextView[] { title, bar.findViewById(R.id.menu_save) })
				assertTrue(Color.luminance(t.getCurrentTextColor()) > 0.5f);
			// The second entry of the type list is picked; it reads back below as 中型客车 and is
			// stored as bus_model 2.
			AppTests.choose(a, R.id.tv_bus_seat_way, 1);
			shadowOf(a).clickMenuItem(R.id.menu_save);
		});
		// opened again and saved unchanged, the type stays
		tab.findViewById(R.id.rl_bus_type).performClick();
		forResult(tab, BusTypeActivity.class, a -> shadowOf(a).clickMenuItem(R.id.menu_save));
		assertEquals("中型客车", text(tab, R.id.tv_bus_type));
		tab.findViewById(R.id.rl_bus_seat_way).performClick();
		forResult(tab, BusSeatWayActivity.class, a -> {
			// The lie radio is stored as take_way 2.
			a.findViewById(R.id.radio_select_bus_lie).performClick();
			shadowOf(a).clickMenuItem(R.id.menu_save);
		});
		tab.findViewById(R.id.rl_bus_seat_number).performClick();
		forResult(tab, BusSeatNumberActivity.class, a -> {
			((EditText) a.findViewById(R.id.et_bus_seat_num)).setText("0");
			shadowOf(a).clickMenuItem(R.id.menu_save);
			assertEquals(a.getString(R.string.toast_error_seat_num_please), ShadowToast.getTextOfLatestToast());
			((EditText) a.findViewById(R.id.et_bus_seat_num)).setText("45");
			shadowOf(a).clickMenuItem(R.id.menu_save);
		});
		assertEquals("45", text(tab, R.id.tv_bus_seat_number));
		// The photo row is a group of image views; its child at index 1 takes a new camera shot.
		ViewGroup photos = (ViewGroup) tab.findViewById(R.id.iv_show_bus_img);
		photos.getChildAt(1).performClick();
		AppTests.takePicture(tab, () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1));
		// The stub fails the next updateBusInfo call once with a busy message. The first save
		// closes its progress dialog without finishing the screen; the second save succeeds and
		// finishes it.
		Host.driver.refuseNext("/driverUser/updateBusInfo", "系统繁忙");
		tab.findViewById(R.id.bt_bus_info_save).performClick();
		android.app.Dialog uploading = ShadowDialog.getLatestDialog();
		AppTests.waitUntil(() -> !uploading.isShowing());
		tab.findViewById(R.id.bt_bus_info_save).performClick();
		AppTests.waitUntil(() -> tab.isFinishing());
		JsonObject d = Host.driver.getDriver(id);
		// After the successful save the server puts the driver in status 6, the state the next
		// test uses for a locked bus tab, and the screen starts the review screen.
		assertEquals(6, d.get("status").getAsInt());
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(TabDriverInfoAuthencationActivity.class.getName(), next.getComponent().getClassName());
		// Clearing the local buses and logging in again reads the bus back from the server, so the
		// fields below prove what was uploaded.
		BusModel.getInstance().deleteBusAll();
		AppTests.login(phone);
		Bus_Info bus = BusModel.getInstance().getBus_InfoBymCode(String.valueOf(id));
		assertEquals(plate, bus.getBus_num());
		assertEquals(2, (int) bus.getBus_model());
		assertEquals(2, (int) bus.getTake_way());
		assertEquals(45, (int) bus.getSeat_num());
		// A leading comma followed by one URL with no other comma: one photo was uploaded.
		assertTrue(bus.getBus_img(), bus.getBus_img().matches(",http://[^,]+"));
		// With take_way cleared locally, the review screen still shows the first seat style
		// string.
		bus.setTake_way(null);
		BusModel.getInstance().insertOrReplace(bus);
		TabDriverInfoAuthencationActivity review = Robolectric.buildActivity(TabDriverInfoAuthencationActivity.class, next).setup().get();
		assertEquals(plate, text(review, R.id.tv_bus_number));
		assertEquals("45", text(review, R.id.tv_bus_seat_number));
		assertEquals(review.getString(R.string.authenticationidcard_seatStyle1), text(review, R.id.tv_bus_seat_way));
	}

	@Test
	public void busTabIsClosedUnderReviewAndShowsTheRefusalReason() {
		// Under status 6 the bus tab hides its save button and its rows no longer respond to
		// clicks.
		myPage("13905000006", 6, "");
		TabDriverInfoActivity tab = click(main.get(), R.id.tr_driver_info, TabDriverInfoActivity.class);
		tab.findViewById(R.id.rg_tab_bus_info).performClick();
		idle();
		assertEquals(View.GONE, tab.findViewById(R.id.bt_bus_info_save).getVisibility());
		assertFalse(tab.findViewById(R.id.rl_bus_number).isClickable());
		// Logging out lets myPage sign in a second driver, this time with status 5 and a refusal
		// reason.
		main.get().findViewById(R.id.bt_driver_exitlogout).performClick();
		myPage("13905000007", 5, "车牌照片不清晰");
		Bus_Info bus = BusModel.getInstance().getBus_InfoBymCode(String.valueOf(id));
		bus.setTake_way(null); // a stored bus with no take way
		BusModel.getInstance().insertOrReplace(bus);
		tab = click(main.get(), R.id.tr_driver_info, TabDriverInfoActivity.class);
		tab.findViewById(R.id.rg_tab_bus_info).performClick();
		idle();
		// The reason given by the back office shows on the bus tab.
		assertEquals("车牌照片不清晰", text(tab, R.id.tv_authentication_wrong_info));
		// Saving with nothing changed only shows the save_not_update toast.
		tab.findViewById(R.id.bt_bus_info_save).performClick();
		assertEquals(tab.getString(R.string.save_not_update), ShadowToast.getTextOfLatestToast());
		tab.findViewById(R.id.rl_bus_seat_number).performClick();
		// Under status 5 the rows open their edit screens again.
		assertEquals(BusSeatNumberActivity.class.getName(), shadowOf(tab).getNextStartedActivityForResult().intent.getComponent().getClassName());
		tab.findViewById(R.id.rl_bus_seat_way).performClick();
		forResult(tab, BusSeatWayActivity.class, a -> {
			a.findViewById(R.id.radio_select_bus_lie).performClick();
			shadowOf(a).clickMenuItem(R.id.menu_save);
		});
		// After the lie radio is picked, the row shows the second seat style, unlike the first
		// style shown for a null take_way.
		assertEquals(tab.getString(R.string.authenticationidcard_seatStyle2), text(tab, R.id.tv_bus_seat_way));
	}

	@Test
	public void oftenRouteIsSavedAsStartDashEnd() {
		myPage("13905000008", 3, "");
		TabDriverInfoActivity tab = click(main.get(), R.id.tr_driver_info, TabDriverInfoActivity.class);
		OftenRouteActivity route = click(tab, R.id.rl_often_route, OftenRouteActivity.class);
		((EditText) route.findViewById(R.id.tv_start_station)).setText("郑州");
		shadowOf(route).clickMenuItem(R.id.menu_save);
		assertEquals(route.getString(R.string.toast_no_arrive_station_please), ShadowToast.getTextOfLatestToast());
		((EditText) route.findViewById(R.id.tv_arrive_station)).setText("洛阳");
		shadowOf(route).clickMenuItem(R.id.menu_save);
		AppTests.waitUntil(route::isFinishing);
		// Start and arrival are joined with a dash, both on the server and in the locally stored
		// driver.
		assertEquals("郑州-洛阳", Host.driver.getDriver(id).get("often_route").getAsString());
		assertEquals("郑州-洛阳", DriverModel.getInstance().getCurrentDriver().getOften_route());
	}

	@Test
	public void feedbackSendsTheChosenThemesAndText() {
		myPage("13905000009", 3, "");
		FeedBackActivity fb = click(main.get(), R.id.tv_driver_feedback, FeedBackActivity.class);
		// Sending with no theme, and then with themes but no text, is refused with toasts; only
		// both together send.
		fb.findViewById(R.id.feedback_bt_send).performClick();
		assertEquals("反馈主题不能为空！", ShadowToast.getTextOfLatestToast());
		fb.findViewById(R.id.feddback_bt_e1).performClick();
		fb.findViewById(R.id.feddback_bt_e3).performClick();
		fb.findViewById(R.id.feedback_bt_send).performClick();
		assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) fb.findViewById(R.id.send_feedback_et_text)).setText("座位太挤");
		fb.findViewById(R.id.feedback_bt_send).performClick();
		AppTests.waitUntil(fb::isFinishing);
		// feedbacks() holds entries across drivers, so the loop keeps the last one whose user_id
		// matches this driver.
		JsonObject last = null;
		for (com.google.gson.JsonElement e : Host.driver.feedbacks())
			if (e.getAsJsonObject().get("user_id").getAsLong() == id) last = e.getAsJsonObject();
		// The two theme buttons clicked are sent as the comma-joined string 1,4.
		assertEquals("1,4", last.get("theme").getAsString());
		assertEquals("座位太挤", last.get("content").getAsString());
	}

	@Test
	public void aboutShowsTheVersionChecksForAnUpdateAndDials() {
		myPage("13905000010", 3, "");
		AboutPersonActivity about = click(main.get(), R.id.tv_driver_aboutUs, AboutPersonActivity.class);
		// The version line reads 版本号： followed by the app's version, 1.0.
		assertEquals("版本号：1.0", text(about, R.id.tv_proram_version));
		// The stub offers version 2.0 with a description; the finally block resets it so later
		// tests see no update.
		Host.driver.setVersion("2.0", 2, "http://127.0.0.1/app.apk", "新版本", false);
		try {
			about.findViewById(R.id.tv_check_update).performClick();
			// The check is asynchronous; the update dialog shows the offered version's description
			// as its content.
			AppTests.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof cn.melrimex.mc.view.DialogView);
			assertEquals("新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
		} finally {
			Host.driver.setVersion("", 0, "", "", false);
		}
		about.findViewById(R.id.ll_server_tel).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		// The service number opens the dialer with a tel: URI rather than placing a call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	@Test
	public void olderBusNumberScreenSavesAPlateOnlyWithItsCity() {
		// Calls the older BusNumberActivity of the activity package directly, passing the
		// logged-in driver's bus as the bus_info extra.
		id = AppTests.identified("13927000021", "张", "三");
		AppTests.login("13927000021");
		Intent bus = new Intent().putExtra("bus_info", BusModel.getInstance().getBus_InfoBymCode(String.valueOf(id)));
		cn.melrimex.mc.activity.BusNumberActivity a = Robolectric.buildActivity(cn.melrimex.mc.activity.BusNumberActivity.class, bus).setup().get();
		((EditText) a.findViewById(R.id.et_input_bus_num)).setText("A12345");
		// Without a chosen city, even a full plate is refused with the same toast.
		shadowOf(a).clickMenuItem(R.id.menu_save);
		assertEquals(a.getString(R.string.toast_input_bus_num_error), ShadowToast.getTextOfLatestToast());
		AppTests.choose(a, R.id.tv_select_city, 1);
		shadowOf(a).clickMenuItem(R.id.menu_save);
		AppTests.waitUntil(a::isFinishing);
		// The plate stored on the server is the chosen city's text followed by the typed A12345.
		assertEquals(text(a, R.id.tv_select_city) + "A12345", AppTests.server("/driverUser/findBusInfoByDriverId", "driver_id", id).getAsJsonObject().get("bus_num").getAsString());
	}
}
