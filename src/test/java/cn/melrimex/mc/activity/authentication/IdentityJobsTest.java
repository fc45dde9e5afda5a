package cn.melrimex.mc.activity.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.MainActivity;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.DBHelper;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import stubs.host.Host;

/** Identity verification through the screens under activity/authentication. */
@RunWith(RobolectricTestRunner.class)
public class IdentityJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The gallery: content://media/external/images/media/N has its picture in the file column _data. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { new File(getContext().getCacheDir(), uri.getLastPathSegment() + ".jpg").getPath() });
			return c;
		}
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Waits for the screen the app starts next, and runs it with the app's intent. */
	private <A extends Activity> A open(Class<A> c) {
		AppTests.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private void choose(Activity a, int id, int item) {
		a.findViewById(id).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_select_city);
		list.performItemClick(null, item, 0);
	}

	/** Clicks the slot, picks from the gallery a small JPEG made here, and waits for its compressed copy. */
	private void pick(Activity a, int id) throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "media");
		a.findViewById(id).performClick();
		PopupWindow sample = shadowOf(app).getLatestPopupWindow();
		if (sample != null && sample.isShowing())
			sample.getContentView().findViewById(R.id.sameple_bu_know).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_select_photo).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		String n = String.valueOf(id);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(app.getCacheDir(), n + ".jpg"));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/" + n)));
		Dialog loading = ShadowDialog.getLatestDialog();
		AppTests.waitUntil(() -> !loading.isShowing());
		shadowOf(app).clearNextStartedActivities();
	}

	private static boolean jpeg(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.read() == 0xFF && in.read() == 0xD8;
		}
	}

	@Test
	public void phoneThenBusThenFivePhotosThenUnderReview() throws Exception {
		long id = AppTests.login("13902000501").getId();
		AuthenticationPhoneActivity phone = open(AuthenticationPhoneActivity.class);
		text(phone, R.id.et_driver_lastname, "王");
		text(phone, R.id.et_driver_name, "五");
		text(phone, R.id.et_driver_idcard, "110105194912310021");
		phone.findViewById(R.id.tr_authentication_countion).performClick();
		assertEquals(phone.getString(R.string.toast_commit_info_error), ShadowToast.getTextOfLatestToast());
		text(phone, R.id.et_driver_idcard, "11010519491231002X");
		phone.findViewById(R.id.tr_authentication_countion).performClick();
		AuthenticationIDCardActivity bus = open(AuthenticationIDCardActivity.class);
		assertEquals("11010519491231002X", Host.driver.getDriver(id).get("idcard_no").getAsString());
		choose(bus, R.id.authentication_tv_cardCity, 0);
		choose(bus, R.id.tv_carstyle, 1);
		text(bus, R.id.car_style_siteNumber, "45");
		text(bus, R.id.authentication_tv_card, "12345");
		bus.findViewById(R.id.bt_acar_next).performClick();
		assertEquals(bus.getString(R.string.authenticationidcard_toast_bankcard_wrong), ShadowToast.getTextOfLatestToast());
		text(bus, R.id.authentication_tv_card, "a12345");
		bus.findViewById(R.id.bt_acar_next).performClick();
		AuthenticationLicenseActivity lic = open(AuthenticationLicenseActivity.class);
		String city = ((TextView) bus.findViewById(R.id.authentication_tv_cardCity)).getText().toString();
		JsonObject b = busOf(id);
		assertEquals(city + "A12345", b.get("bus_num").getAsString());
		assertEquals(45, b.get("seat_num").getAsInt());
		assertEquals(2, b.get("bus_model").getAsInt());

		int[] slots = { R.id.bt_license_photo1, R.id.bt_license_photo2, R.id.bt_license_carPhoto1, R.id.bt_license_carPhoto2 };
		for (int s : slots)
			pick(lic, s);
		lic.findViewById(R.id.bt_license_next).performClick();
		assertEquals("图片信息不完整，请补充", ShadowToast.getTextOfLatestToast());
		pick(lic, R.id.bt_license_carPhoto3);
		lic.findViewById(R.id.bt_license_next).performClick();
		AuthenticationOKActivity ok = open(AuthenticationOKActivity.class);
		JsonObject d = Host.driver.getDriver(id);
		assertEquals(2, d.get("status").getAsInt());
		String busImg = busOf(id).get("bus_img").getAsString();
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
		assertEquals("A12345", ((TextView) ok.findViewById(R.id.authentication_tv_cards)).getText().toString());
		assertEquals("45", ((TextView) ok.findViewById(R.id.car_style_siteNumber)).getText().toString());
	}

	/** The stand-in's answer to an app path (GET with the query), as its result. */
	private static JsonElement server(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(Host.driver.getBaseUrl() + pathAndQuery).openStream()) {
			return JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject().get("result");
		}
	}

	private static JsonObject busOf(long id) throws Exception {
		return server("/driverUser/findBusInfoByDriverId?driver_id=" + id).getAsJsonObject();
	}

	@Test
	public void refusedReviewLeadsFromIncomeToErrorScreenThatResendsOnlyWhatChanged() throws Exception {
		String phone = "13902000502";
		long id = Host.driver.addDriver(phone);
		server("/driverUser/updateDriverUserInfo?id=" + id + "&surname=Zhao&name=Liu&idcard_no=11010519491231002X");
		server("/driverUser/createBusInfo?user_id=" + id + "&bus_num=XB54321&bus_model=1&take_way=1&seat_num=40");
		Host.driver.setReview(id, 5, "行驶证照片不清晰");
		AppTests.login(phone);
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.rg_two_money).performClick();
		TextView balance = (TextView) main.findViewById(R.id.tv_fragment_money_total_money);
		AppTests.waitUntil(() -> balance.getText().length() > 0);
		shadowOf(app).clearNextStartedActivities();
		main.findViewById(R.id.tv_bankcard).performClick();
		AuthenticationErrorActivity err = open(AuthenticationErrorActivity.class);
		assertEquals("行驶证照片不清晰", ((TextView) err.findViewById(R.id.tv_authentication_error_info)).getText().toString());

		err.findViewById(R.id.bt_authentication_error_submit).performClick();
		assertEquals("信息未作修改", ShadowToast.getTextOfLatestToast());
		text(err, R.id.car_style_siteNumber, "30");
		pick(err, R.id.bt_license_carPhoto1);
		err.findViewById(R.id.bt_authentication_error_submit).performClick();
		open(AuthenticationOKActivity.class);
		JsonObject b = busOf(id);
		assertEquals(30, b.get("seat_num").getAsInt());
		assertEquals("XB54321", b.get("bus_num").getAsString());
		assertTrue(jpeg(b.get("bus_img").getAsString()));
		assertEquals("", Host.driver.getDriver(id).get("driver_license_img").getAsString());
		assertEquals(2, (int) DriverModel.getInstance().getCurrentDriver().getStatus());
	}
}
