/*
 * Runs the identity steps the way a driver does: personal data, then the bus, then five photos,
 * ending on AuthenticationOKActivity. It checks what reaches the server, the local tables and the
 * screens. Pictures come from the gallery or the camera through AppTests, or as an unreadable
 * file, and pick() waits for the compression dialog to close before the next step. The last two
 * tests use the screens of the same names in the activity package. refusedWithPhotos builds the
 * refused driver they share.
 */
package cn.melrimex.mc.activity.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.MainActivity;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.DBHelper;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponsJsonObject;
import stubs.host.Host;

/** Identity verification through the screens under activity/authentication. */
@RunWith(RobolectricTestRunner.class)
public class IdentityJobsTest {
	/**
	 * The Robolectric application for this test; its shadow gives the popup window and the started
	 * activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Clicks the slot, picks a picture from the gallery, and waits for its compressed copy. */
	private void pick(Activity a, int id) throws Exception {
		// how 0 is the gallery with a readable JPEG.
		pick(a, id, 0);
	}

	/** The same with a camera shot (how 1) or a gallery file no decoder reads (how 2). */
	private void pick(Activity a, int id, int how) throws Exception {
		// A slot may open a sample popup before the choice; when one is showing its button is
		// pressed, and only then is the latest dialog taken as the choice.
		a.findViewById(id).performClick();
		PopupWindow sample = shadowOf(app).getLatestPopupWindow();
		if (sample != null && sample.isShowing())
			sample.getContentView().findViewById(R.id.sameple_bu_know).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		// For the camera, the shutter click runs inside takePicture, which first empties the queue
		// of started results so that the capture intent is the one answered.
		if (how == 1)
			AppTests.takePicture(a, () -> choice.findViewById(R.id.bt_select_take_picture).performClick());
		else
			choice.findViewById(R.id.bt_select_photo).performClick();
		// Gallery picks answer with a valid JPEG for how 0, or with an empty temp file for how 2,
		// which fails to decode once invalid data is disallowed.
		if (how == 0)
			AppTests.pickPicture(a);
		else if (how == 2) {
			ShadowBitmapFactory.setAllowInvalidImageData(false); // the decoder reads real pictures only
			AppTests.pickFile(a, File.createTempFile("broken", ".jpg"));
		}
		// The latest dialog here is the one shown while the picture is processed; its closing
		// marks the end of the pick.
		Dialog loading = ShadowDialog.getLatestDialog();
		AppTests.waitUntil(() -> !loading.isShowing());
		// Back to the Robolectric default after every pick, so an unreadable pick does not affect
		// later decoding.
		ShadowBitmapFactory.setAllowInvalidImageData(true);
		// Forgets the picker and camera intents, so the next open() sees only the next screen.
		shadowOf(app).clearNextStartedActivities();
	}

	/**
	 * Every JPEG file starts with the bytes FF D8, so the first two bytes show that an upload was
	 * stored as JPEG even when it started as a PNG; the second byte is read only if the first
	 * matches.
	 */
	private static boolean jpeg(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.read() == 0xFF && in.read() == 0xD8;
		}
	}

	@Test
	public void phoneThenBusThenFivePhotosThenUnderReview() throws Exception {
		long id = AppTests.login("13902000501").getId();
		// Login leads to the personal-data screen because this driver has no identity on the
		// server.
		AuthenticationPhoneActivity phone = AppTests.open(AuthenticationPhoneActivity.class).get();
		text(phone, R.id.et_driver_lastname, "王");
		text(phone, R.id.et_driver_name, "五");
		text(phone, R.id.et_driver_idcard, "110105194912310021");
		phone.findViewById(R.id.tr_authentication_countion).performClick();
		// The screen refuses the first ID number with a toast; the second number below is accepted
		// and stored unchanged.
		assertEquals(phone.getString(R.string.toast_commit_info_error), ShadowToast.getTextOfLatestToast());
		text(phone, R.id.et_driver_idcard, "11010519491231002X");
		phone.findViewById(R.id.tr_authentication_countion).performClick();
		AuthenticationIDCardActivity bus = AppTests.open(AuthenticationIDCardActivity.class).get();
		assertEquals("11010519491231002X", Host.driver.getDriver(id).get("idcard_no").getAsString());
		// The first city in the list and the second bus type; they are checked on the server below
		// together with the 45 seats.
		AppTests.choose(bus, R.id.authentication_tv_cardCity, 0);
		AppTests.choose(bus, R.id.tv_carstyle, 1);
		text(bus, R.id.car_style_siteNumber, "45");
		text(bus, R.id.authentication_tv_card, "12345");
		bus.findViewById(R.id.bt_acar_next).performClick();
		// Five digits alone are refused; with a leading letter the plate passes.
		assertEquals(bus.getString(R.string.authenticationidcard_toast_bankcard_wrong), ShadowToast.getTextOfLatestToast());
		text(bus, R.id.authentication_tv_card, "a12345");
		bus.findViewById(R.id.bt_acar_next).performClick();
		AuthenticationLicenseActivity lic = AppTests.open(AuthenticationLicenseActivity.class).get();
		String city = ((TextView) bus.findViewById(R.id.authentication_tv_cardCity)).getText().toString();
		JsonObject b = busOf(id);
		// The plate was typed in lower case; the server keeps it in upper case behind the chosen
		// city.
		assertEquals(city + "A12345", b.get("bus_num").getAsString());
		assertEquals(45, b.get("seat_num").getAsInt());
		// Item 1 of the bus type list is stored as bus_model 2.
		assertEquals(2, b.get("bus_model").getAsInt());

		// The first four slots are filled from the gallery; the fifth is tried below, first with
		// an unreadable file.
		int[] slots = { R.id.bt_license_photo1, R.id.bt_license_photo2, R.id.bt_license_carPhoto1, R.id.bt_license_carPhoto2 };
		for (int s : slots)
			pick(lic, s);
		pick(lic, R.id.bt_license_carPhoto3, 2); // a picture that can't be read fills no slot
		lic.findViewById(R.id.bt_license_next).performClick();
		assertEquals("图片信息不完整，请补充", ShadowToast.getTextOfLatestToast());
		lic.findViewById(R.id.bt_license_photo1).performClick();
		lic.onBackPressed(); // closes the sample and keeps the pictures
		// The camera fills the last slot, so the next click sends all five.
		pick(lic, R.id.bt_license_carPhoto3, 1);
		lic.findViewById(R.id.bt_license_next).performClick();
		AuthenticationOKActivity ok = AppTests.open(AuthenticationOKActivity.class).get();
		JsonObject d = Host.driver.getDriver(id);
		assertEquals(2, d.get("status").getAsInt());
		String busImg = busOf(id).get("bus_img").getAsString();
		// The two licence fields and the bus image field are comma-separated lists; joined, they
		// must hold exactly five URLs, and each must be a JPEG.
		String[] urls = (d.get("driver_license_img").getAsString() + "," + d.get("vehicle_license_img").getAsString() + "," + busImg).split(",");
		assertEquals(5, urls.length);
		for (String u : urls)
			assertTrue(jpeg(u));
		DBHelper.getInstance().getDaoSession().clear(); // what the tables keep, as a new start reads it
		Driver local = DriverModel.getInstance().getCurrentDriver();
		assertEquals(2, (int) local.getStatus());
		assertEquals(d.get("driver_license_img").getAsString(), local.getDriver_license_img());
		assertEquals(d.get("vehicle_license_img").getAsString(), local.getVehicle_license_img());
		assertEquals(busImg, BusModel.getInstance().getBus_InfoBymCode(String.valueOf(id)).getBus_img());
		// The waiting screen shows the plate without the city and the seat count as typed.
		assertEquals("A12345", ((TextView) ok.findViewById(R.id.authentication_tv_cards)).getText().toString());
		assertEquals("45", ((TextView) ok.findViewById(R.id.car_style_siteNumber)).getText().toString());
	}

	/**
	 * The bus as the server keeps it, fetched with the same form post as the other server calls.
	 */
	private static JsonObject busOf(long id) {
		return AppTests.server("/driverUser/findBusInfoByDriverId", "driver_id", id).getAsJsonObject();
	}

	@Test
	public void refusedReviewLeadsFromIncomeToErrorScreenThatResendsOnlyWhatChanged() throws Exception {
		String phone = "13902000502";
		long id = AppTests.identified(phone, "Zhao", "Liu");
		// The bus exists on the server only; the login brings it into the local table.
		AppTests.server("/driverUser/createBusInfo", "user_id", id, "bus_num", "XB54321", "bus_model", 1, "take_way", 1, "seat_num", 40);
		// A refusal with a reason; this driver logs in straight to MainActivity.
		Host.driver.setReview(id, 5, "行驶证照片不清晰");
		AppTests.login(phone);
		MainActivity main = AppTests.open(MainActivity.class).get();
		main.findViewById(R.id.rg_two_money).performClick();
		TextView balance = (TextView) main.findViewById(R.id.tv_fragment_money_total_money);
		// The income tab fills the balance from a request; waiting for it means the tab has loaded
		// before the bank card link is tapped.
		AppTests.waitUntil(() -> balance.getText().length() > 0);
		shadowOf(app).clearNextStartedActivities();
		// For a refused driver the bank card link leads to the error screen, which shows the
		// server's reason.
		main.findViewById(R.id.tv_bankcard).performClick();
		AuthenticationErrorActivity err = AppTests.open(AuthenticationErrorActivity.class).get();
		assertEquals("行驶证照片不清晰", ((TextView) err.findViewById(R.id.tv_authentication_error_info)).getText().toString());

		// Submitting with nothing changed is refused locally with a toast.
		err.findViewById(R.id.bt_authentication_error_submit).performClick();
		assertEquals("信息未作修改", ShadowToast.getTextOfLatestToast());
		// Only the seat count changes: the server then has status 6 and 30 seats, and the waiting
		// screen reads 30 from the tables.
		text(err, R.id.car_style_siteNumber, "30");
		err.findViewById(R.id.bt_authentication_error_submit).performClick();
		// Waits for the next screen before clearing the session, so the tables already hold the
		// update.
		AppTests.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		DBHelper.getInstance().getDaoSession().clear(); // the review screen shows what the tables keep
		AuthenticationOKActivity ok = AppTests.open(AuthenticationOKActivity.class).get();
		assertEquals(6, Host.driver.getDriver(id).get("status").getAsInt());
		assertEquals(30, busOf(id).get("seat_num").getAsInt());
		assertEquals("30", ((TextView) ok.findViewById(R.id.car_style_siteNumber)).getText().toString());

		// refused again, he sends a new bus photo alone; the stored bus has no take way
		Host.driver.setReview(id, 5, "车辆照片不清晰");
		Bus_Info stored = BusModel.getInstance().getBus_InfoBymCode(String.valueOf(id));
		stored.setTake_way(null);
		BusModel.getInstance().insertOrReplace(stored);
		// Built without an intent; everything it shows comes from what is stored.
		err = Robolectric.buildActivity(AuthenticationErrorActivity.class).setup().get();
		// The licence slot gets an unreadable file and stays empty, so only the camera's bus photo
		// counts as a change.
		pick(err, R.id.bt_license_photo1, 2);
		pick(err, R.id.bt_license_carPhoto1, 1);
		// Only the bus image is sent: the plate and seats stay, the licence field on the server
		// stays empty, and the local status stays 2.
		err.findViewById(R.id.bt_authentication_error_submit).performClick();
		AppTests.open(AuthenticationOKActivity.class);
		JsonObject b = busOf(id);
		assertEquals(6, Host.driver.getDriver(id).get("status").getAsInt());
		assertEquals(30, b.get("seat_num").getAsInt());
		assertEquals("XB54321", b.get("bus_num").getAsString());
		assertTrue(jpeg(b.get("bus_img").getAsString()));
		assertEquals("", Host.driver.getDriver(id).get("driver_license_img").getAsString());
		assertEquals(2, (int) DriverModel.getInstance().getCurrentDriver().getStatus());
		BusModel.getInstance().deleteBusAll(); // no bus stored: the review screen still opens
		ok = Robolectric.buildActivity(AuthenticationOKActivity.class).setup().get();
		assertEquals("", ((TextView) ok.findViewById(R.id.car_style_siteNumber)).getText().toString());
	}

	/** A refused driver with a bus and five photos (licences, then bus photos), each a PNG 20, 30 ... 60 pixels wide; logged in. */
	private long refusedWithPhotos(String phone) throws Exception {
		// Set up as in the test above: identified on the server, with a bus of model 1 and take
		// way 1.
		long id = AppTests.identified(phone, "Zhao", "Liu");
		AppTests.server("/driverUser/createBusInfo", "user_id", id, "bus_num", "XB54321", "bus_model", 1, "take_way", 1, "seat_num", 40);
		File[] photos = new File[5];
		for (int i = 0; i < 5; i++) {
			photos[i] = File.createTempFile("photo", ".png");
			// With i from 0 to 4 the widths are 20, 30, 40, 50 and 60, so each slot's picture can
			// be told apart by its width.
			ImageIO.write(new BufferedImage(20 + 10 * i, 10, BufferedImage.TYPE_INT_RGB), "png", photos[i]);
		}
		// Sent through the app's own Api; the wait ends once the server has stored the licence
		// images.
		Api.uploadPhoto(app, id, photos, new HttpResponsJsonObject());
		AppTests.waitUntil(() -> !Host.driver.getDriver(id).get("driver_license_img").getAsString().isEmpty());
		// Refused with an empty reason, then logged in; the login's next screen is forgotten so
		// callers start with an empty queue.
		Host.driver.setReview(id, 5, "");
		AppTests.login(phone);
		shadowOf(app).clearNextStartedActivities();
		return id;
	}

	@Test
	public void olderRefusedScreenSendsWhatChangedAndGoesOnOnceItIsTaken() throws Exception {
		long id = refusedWithPhotos("13927000001");
		cn.melrimex.mc.activity.AuthenticationErrorActivity err = Robolectric.buildActivity(cn.melrimex.mc.activity.AuthenticationErrorActivity.class).setup().get();
		// Choosing the other seating option is change enough to submit; take_way becomes 2 on the
		// server.
		err.findViewById(R.id.radio_select_bus_lie).performClick();
		err.findViewById(R.id.bt_authentication_error_submit).performClick();
		AppTests.open(cn.melrimex.mc.activity.AuthenticationOKActivity.class);
		assertEquals(2, busOf(id).get("take_way").getAsInt());
		// the driver's name alone
		err = Robolectric.buildActivity(cn.melrimex.mc.activity.AuthenticationErrorActivity.class).setup().get();
		text(err, R.id.et_driver_name, "Wu");
		err.findViewById(R.id.bt_authentication_error_submit).performClick();
		AppTests.open(cn.melrimex.mc.activity.AuthenticationOKActivity.class);
		assertEquals("Wu", Host.driver.getDriver(id).get("name").getAsString());
		// a new photo taken by the camera, whose upload fails once, sent again
		err = Robolectric.buildActivity(cn.melrimex.mc.activity.AuthenticationErrorActivity.class).setup().get();
		pick(err, R.id.bt_license_carPhoto1, 1);
		Dialog picked = ShadowDialog.getLatestDialog();
		// The server refuses the next image upload once; the first submit must close its loading
		// dialog and stay on the screen, so the second submit sends again.
		Host.driver.refuseNext("/driverUser/uploadDriverAndBusImg", "request failed");
		err.findViewById(R.id.bt_authentication_error_submit).performClick();
		// Waits for a newer dialog than the one left by the pick, and for it to close, which marks
		// the end of the failed upload.
		AppTests.waitUntil(() -> ShadowDialog.getLatestDialog() != picked && !ShadowDialog.getLatestDialog().isShowing());
		err.findViewById(R.id.bt_authentication_error_submit).performClick();
		AppTests.open(cn.melrimex.mc.activity.AuthenticationOKActivity.class);
		// The camera shot went into the first bus photo slot, so the first URL in bus_img is the
		// new JPEG.
		assertTrue(jpeg(busOf(id).get("bus_img").getAsString().split(",")[0]));
	}

	@Test
	public void olderReviewScreensShowEachPhotoInItsPlaceAndOpenWithNoStoredBus() throws Exception {
		refusedWithPhotos("13927000002");
		Activity wait = Robolectric.buildActivity(cn.melrimex.mc.activity.AuthenticationWaitActivity.class).setup().get();
		// Bus model 1 is shown by its type's label.
		assertEquals("小型客车", ((TextView) wait.findViewById(R.id.tv_carstyle)).getText().toString());
		int[] slots = { R.id.bt_license_photo1, R.id.bt_license_photo2, R.id.bt_license_carPhoto1, R.id.bt_license_carPhoto2, R.id.bt_license_carPhoto3 };
		// The slots load asynchronously; each wait ends when its bitmap has the width given to
		// that photo, so slot i holds photo i, from 20 px for the first licence to 60 for the
		// third bus photo.
		for (int i = 0; i < 5; i++) {
			ImageView v = wait.findViewById(slots[i]);
			int width = 20 + 10 * i;
			AppTests.waitUntil(() -> v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == width);
		}
		// a stored bus with no seating: the refused screen opens and sees nothing changed
		Bus_Info bus = BusModel.getInstance().loadBus_Info().get(0);
		bus.setTake_way(null);
		BusModel.getInstance().insertOrReplace(bus);
		Activity err = Robolectric.buildActivity(cn.melrimex.mc.activity.AuthenticationErrorActivity.class).setup().get();
		// With a null take way the screen still compares the fields and finds no change.
		err.findViewById(R.id.bt_authentication_error_submit).performClick();
		assertEquals("信息未作修改", ShadowToast.getTextOfLatestToast());
		BusModel.getInstance().deleteBusAll();
		// With no bus row left, each of the three screens still opens and shows the stored
		// driver's name.
		for (Class<? extends Activity> c : java.util.Arrays.asList(cn.melrimex.mc.activity.AuthenticationOKActivity.class,
				cn.melrimex.mc.activity.AuthenticationWaitActivity.class, cn.melrimex.mc.activity.AuthenticationErrorActivity.class))
			assertEquals("Liu", ((TextView) Robolectric.buildActivity(c).setup().get().findViewById(R.id.et_driver_name)).getText().toString());
	}
}
