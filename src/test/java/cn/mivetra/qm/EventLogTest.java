/*
 * Tests that app, login, click, route, exception and launch events become separator-joined lines
 * in files under Config.PATH_LOG, and that the timer task uploads and clears those files. Log
 * writes go through ThreadPool, so lines() queues a marker task and waits for it before reading
 * any file. Host.log is where the uploaded lines are read back. Each test starts from the empty
 * folder that emptyLogFolder leaves.
 */
package cn.mivetra.qm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.melrimex.mc.locationInfo.MapLocation;
import cn.mivetra.qm.action.ActionRoute;
import cn.mivetra.qm.action.ClickAction;
import cn.mivetra.qm.model.DeviceInfo;
import cn.mivetra.qm.model.MobilePhoneInfo;
import cn.mivetra.qm.task.TimeCount;
import cn.mivetra.qm.thread.ThreadPool;
import cn.mivetra.qm.utils.Config;
import cn.mivetra.qm.utils.ZipParse;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

	/** The lines of the log files, once the log thread has written every event asked for. */
	private static List<String> lines() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// Queues a marker after the pending log writes; the wait below relies on ThreadPool
		// running the marker after those writes.
		ThreadPool.execute(done::countDown);
		// Fails after 10 seconds instead of hanging if the marker never runs.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		List<String> out = new ArrayList<String>();
		// Only files ending in Config.LOG_FILE_SUFFIX are read; listFiles gives null when the
		// folder does not exist, which is read as no lines.
		File[] files = new File(Config.PATH_LOG).listFiles((d, n) -> n.endsWith(Config.LOG_FILE_SUFFIX));
		for (File f : files == null ? new File[0] : files)
			out.addAll(Files.readAllLines(f.toPath()));
		return out;
	}

	private static String[] fields(String line) {
		// String.split drops trailing empty fields, so the field counts checked in this class stop
		// at the last non-empty field.
		return line.split(String.valueOf(Config.SEPARATOR));
	}

	/** Config.PATH_LOG is fixed once per class loader: drop what earlier tests left there. */
	@Before
	public void emptyLogFolder() {
		File[] files = new File(Config.PATH_LOG).listFiles();
		for (File f : files == null ? new File[0] : files)
			f.delete();
	}

	@Test
	public void appEventsBecomeLogLinesInEventImpOrder() throws Exception {
		// a new process has no MapLocation client yet; an earlier test's may be left (Host.reset keeps it)
		Field client = MapLocation.class.getDeclaredField("mlocationClient");
		client.setAccessible(true);
		// The receiver is null because the field is static.
		client.set(null, null);
		Context app = RuntimeEnvironment.getApplication();
		new MapLocation(app); // as MCApplication.onCreate
		// The AMapLocationClient under stubs reads amap.city only when its posted report runs, so
		// the property must stay set until the looper is idled.
		System.setProperty("amap.city", "洛阳市");
		try {
			shadowOf(Looper.getMainLooper()).idle(); // the location fix arrives
		} finally {
			// Cleared in finally, so later tests get the default city even if idling throws.
			System.clearProperty("amap.city");
		}
		QMLOG.eventLogin("4711");
		DeviceInfo device = MobilePhoneInfo.getInstance();
		new ClickAction(device).onEvent("4711", "bt_check_commit");
		new ActionRoute(device).onEvent("4711", "LoginActivity>MainActivity");
		List<String> lines = lines();
		// There are four lines: a start event first, then the login, click and route lines in the
		// order they were called.
		assertEquals(4, lines.size());
		String[] start = fields(lines.get(0));
		// time, source, type, app key, version, device id, then the event's own values
		assertTrue(start[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertArrayEquals(new String[] { "app", Config.TYPE_START, Config.APP_KEY_DRIVER }, Arrays.copyOfRange(start, 1, 4));
		// Twelve fields: the six named above, then six of the start event's own, with the city at
		// index 10.
		assertEquals(12, start.length);
		// Field 4 is the app's versionCode as the package manager reports it.
		assertEquals(String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode), start[4]);
		assertEquals("洛阳市", start[10]);
		// pick also checks the length, so a login line has to end at index 6, and click and route
		// lines at index 7.
		assertArrayEquals(new String[] { Config.TYPE_LOGIN, "4711" }, pick(lines.get(1), 2, 6));
		assertArrayEquals(new String[] { Config.TYPE_CLICK, "4711", "bt_check_commit" }, pick(lines.get(2), 2, 6, 7));
		assertArrayEquals(new String[] { Config.TYPE_ROUTE, "4711", "LoginActivity>MainActivity" }, pick(lines.get(3), 2, 6, 7));
	}

	/**
	 * Returns the fields at the given indexes and asserts that the line has exactly the last index
	 * plus one fields; for example, at = 2, 6, 7 needs a line of 8 fields.
	 */
	private static String[] pick(String line, int... at) {
		String[] f = fields(line);
		assertEquals(at[at.length - 1] + 1, f.length);
		String[] out = new String[at.length];
		for (int i = 0; i < at.length; i++)
			out[i] = f[at[i]];
		return out;
	}

	@Test
	public void timerTaskUploadsTheLogFileAndZipsLeftFromAnEarlierRun() throws Exception {
		QMLOG.eventLogin("4712");
		List<String> earlier = lines();
		// After emptyLogFolder and one login, the folder's first entry is taken to be the log
		// file.
		File log = new File(Config.PATH_LOG).listFiles()[0];
		ZipParse.createZip(log.getPath(), Config.PATH_LOG + "1.zip"); // as a run whose upload failed left it
		QMLOG.eventLogin("4713");
		List<String> later = lines();
		// Called directly, and the checks below expect the upload and the deletion to be finished
		// when it returns.
		new TimeCount().run();
		// The zip and the log file both have to be gone.
		assertEquals(0, new File(Config.PATH_LOG).list().length);
		// The uploaded lines have to include every line read both before the zip was made and
		// after the second login.
		assertTrue(Host.log.lines().containsAll(earlier));
		assertTrue(Host.log.lines().containsAll(later));
	}

	@Test
	public void uncaughtExceptionIsWrittenAsExceptionLogLine() throws Exception {
		// Nothing catches this throw, so the exception line can come only from the
		// uncaught-exception path.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("crash 4714");
		});
		thread.start();
		// The uncaught-exception handler runs on the dying thread before it ends, so the handler
		// has finished when join returns.
		thread.join();
		String[] f = fields(lines().get(0));
		assertEquals(Config.TYPE_EXCEPTION, f[2]);
		assertEquals(Config.SYSTEM, f[7]);
		// Field 14 starts with the throwable's text, then " | at " and its first frame.
		assertTrue(f[14].startsWith("java.lang.IllegalStateException: crash 4714 | at "));
	}

	@Test
	public void demoScreenOpensAndStartsLogging() throws Exception {
		// Stops any timer an earlier test left, so the assertNotNull below shows that the screen
		// started one.
		QMLOG.cancelTask();
		// This is the qm package's own MainActivity, not the one in cn.melrimex.mc.activity.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		assertNotNull(QMLOG.timer);
		QMLOG.eventLaunch();
		List<String> lines = lines();
		// The newest line carries the passenger app key at field 3, while the start line in the
		// first test carries the driver key.
		assertEquals(Config.APP_KEY_PASSENGER, fields(lines.get(lines.size() - 1))[3]);
		// Destroying the screen is expected to cancel the timer and leave QMLOG.timer null.
		screen.destroy();
		assertNull(QMLOG.timer);
	}
}
