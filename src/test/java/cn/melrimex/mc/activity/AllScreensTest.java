/*
 * Builds a fully verified, logged-in driver with a stored bus and a motorcade group. It then
 * launches every activity the manifest declares, each with one shared bundle of extras, and
 * inflates every layout file that holds no fragment. Failures go into a list instead of stopping
 * the run, so one run reports every screen or layout that throws or shows an empty content view.
 * settle() follows each step that starts HTTP or background work, so later steps see what earlier
 * ones stored.
 */
package cn.melrimex.mc.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Bank;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.framwork.ThreadPool;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponsJsonObject;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

	/** Runs the main looper until no HTTP request or background load is left. */
	private static void settle() throws Exception {
		// The app's pool is the private static field POOL, read by reflection so its active thread
		// count can be polled; renaming that field breaks this test before any screen runs.
		Field f = ThreadPool.class.getDeclaredField("POOL");
		f.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
		// Both halves are needed: an idle pool with a queued main-looper callback can still start
		// a request, and an idle looper with a busy thread can still post a result.
		BooleanSupplier quiet = () -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
		do { // a request started from a callback may not have reached its thread yet
			AppTests.waitUntil(quiet);
			// The pause gives a task that was just submitted time to become active; the loop ends
			// only when quiet still holds after it.
			Thread.sleep(20);
		} while (!quiet.getAsBoolean());
	}

	@Test
	public void everyDeclaredScreenOpensWithItsCallersExtrasAndEveryLayoutInflates() throws Exception {
		String phone = "13908917001";
		long id = AppTests.identified(phone, "张", "三");
		// The account id comes from the driver record the server created; the bank card and the
		// money screens' extras both need it.
		long account = Host.driver.getDriver(id).get("account_id").getAsLong();
		long group = Host.driver.createGroup("快线", "西湖区", "30%", id);
		File png = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
		// A verified driver: identity, bus, licence and bus photos sent, a bank card bound, review passed.
		Context app = RuntimeEnvironment.getApplication();
		// The answers are not checked here; settle() below waits until all three requests have
		// finished.
		Api.carAuthenticate(app, id, new Bus_Info(null, String.valueOf(id), "浙A12345", 1, 1, 30, ""), new HttpResponsJsonObject());
		// One PNG fills all five photo places the upload takes.
		Api.uploadPhoto(app, id, new File[] { png, png, png, png, png }, new HttpResponsJsonObject());
		Api.createAssociatAccount(app, new Bank(null, String.valueOf(account), 1, "6222021234567890123", "张三"), new HttpResponsJsonObject());
		settle();
		// Set on the server only after the uploads settle, so the login that follows loads the
		// final status.
		Host.driver.setReview(id, 3, "");
		Driver me = AppTests.login(phone);
		settle();
		// As FragmentPerson opens the motorcade: the group and its drivers are stored.
		Bundle user = new Bundle();
		user.putLong("user_id", id);
		// Only the side effects of this screen are used: it stores the group and its drivers
		// locally.
		Robolectric.buildActivity(cn.melrimex.mc.activity.motorcade.RedirectionLoadingActivity.class, new Intent().putExtras(user)).setup();
		settle();
		// The bus the login stored locally; it travels as a Serializable extra below.
		Bus_Info bus = BusModel.getInstance().getBus_InfoBymCode(String.valueOf(id));
		// The extras the screens' callers put (FragmentMoney, FragmentPerson, BusInfo, motorcade screens ...).
		Bundle extras = new Bundle();
		extras.putLong("account_id", account);
		extras.putDouble("account_money", 0);
		extras.putLong("driver_id", id);
		extras.putLong("user_id", id);
		extras.putSerializable("driver", me);
		extras.putSerializable("bus_info", bus);
		extras.putString("bus_num", "浙A12345");
		extras.putInt("bus_type", 1);
		extras.putInt("bus_seat_way", 1);
		extras.putInt("bus_seat_num", 30);
		extras.putLong("group_id", group);
		extras.putString("group_name", "快线");
		extras.putString("group_desc", "");
		extras.putInt("isDelete", 1);
		extras.putInt("single", 1);
		extras.putBoolean("is_admin", true);
		// The passenger is created on the server, so this id is one the server knows.
		extras.putString("SEARCH_USERID", String.valueOf(Host.driver.addPassenger("李四", "13908917002", "", 1)));
		// The same PNG, passed as the photo extra that PhotoActivity reads.
		extras.putParcelable("photo", Uri.fromFile(png));

		List<String> failed = new ArrayList<String>();
		// Every activity the manifest declares for the package, so a newly declared screen is
		// covered without changing this test.
		ActivityInfo[] screens = app.getPackageManager().getPackageInfo("cn.melrimex.mc", PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo info : screens) {
			Intent intent = new Intent().setClassName(info.packageName, info.name).putExtras(extras);
			// The conversation screen takes its type, target and title from the data URI and the
			// clip screen takes the picture file from it, so these two get data on top of the
			// extras.
			if (info.name.endsWith("ConversationStaticActivity")) {
				intent.setData(Uri.parse("rong://cn.melrimex.mc/conversation/private?targetId=" + id + "&title=x"));
			} else if (info.name.endsWith("ClipImageActivity")) {
				intent.setData(Uri.fromFile(png));
			}
			// Throwable rather than Exception, so errors such as a failed class load or a missing
			// view are recorded too and the loop goes on.
			try {
				@SuppressWarnings("unchecked")
				Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(info.name), intent).setup().get();
				settle();
				// A screen that starts without throwing but sets no content still counts as a
				// failure.
				if (((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() == 0) {
					failed.add(info.name + ": no content");
				}
			} catch (Throwable e) {
				e.printStackTrace();
				failed.add(info.name + ": " + e);
			}
		}
		// Any plain activity serves as the inflation context; LoginActivity starts without extras.
		Activity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The path is relative to the working directory, so the test must run from the module
		// root.
		for (File file : new File("src/main/res/layout").listFiles()) {
			String layout = file.getName().replace(".xml", "");
			// A layout holding a fragment needs its own screen (checked above).
			if (new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<fragment"))
				continue;
			try {
				// The file name maps to its R.layout field by reflection; a name with no field
				// fails with NoSuchFieldException and is recorded. Attaching to a FrameLayout
				// gives the root real layout params.
				LayoutInflater.from(host).inflate(R.layout.class.getField(layout).getInt(null), new FrameLayout(host), true);
			} catch (Throwable e) {
				failed.add(layout + ": " + e);
			}
		}
		// The message lists every failure at once.
		assertTrue(failed.toString(), failed.isEmpty());
	}
}
