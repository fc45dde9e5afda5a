package cn.melrimex.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.imageio.ImageIO;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import cn.melrimex.mc.activity.LoginActivity;
import cn.melrimex.mc.activity.MainActivity;
import cn.melrimex.mc.activity.StartActivity;
import cn.melrimex.mc.activity.chatting.ChatActivity;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.db.model.PassengerModel;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.MessageContent;
import io.rong.mc.RongTest;
import io.rong.mc.activity.ConversationStaticActivity;
import stubs.host.Host;

/** Shared steps of the tests: the app's HTTP answers, the backend stand-in, logging in, screens, pictures, contacts, chat. */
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

	/** The result of a form post to the backend stand-in, as another phone or the back office sends it. */
	public static JsonElement server(String path, Object... kv) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				body.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(Host.driver.getBaseUrl() + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			try (InputStream in = c.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("result");
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A driver past the identity step: the server keeps his name and ID card number as the step sends them. */
	public static long identified(String phone, String surname, String name) {
		long id = Host.driver.addDriver(phone);
		server("/driverUser/updateDriverUserInfo", "id", id, "surname", surname, "name", name, "idcard_no", "110101199001011234");
		return id;
	}

	/** Where StartActivity leads once its splash time is over. */
	public static String start() {
		Robolectric.buildActivity(StartActivity.class).setup();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	/** Waits for the screen the app starts next, checks it is c, and runs it with the app's intent. */
	public static <A extends Activity> ActivityController<A> open(Class<A> c) {
		Application app = RuntimeEnvironment.getApplication();
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	/** MainActivity with the tab chosen; the screens started so far are forgotten. */
	public static ActivityController<MainActivity> tab(int tab) {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(main.get().getApplication()).clearNextStartedActivities();
		return main;
	}

	/** Clicks the view that opens a CustomSelectDialog and picks the item. */
	public static void choose(Activity a, int view, int item) {
		a.findViewById(view).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_select_city)).performItemClick(null, item, item);
	}

	/** A finger put down on v at (x, downY) and lifted at (x, upY). */
	public static void touch(View v, float x, float downY, float upY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, downY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, upY, 0));
		ShadowLooper.idleMainLooper();
	}

	/** The system gallery: content://media/PATH is the picture file PATH (its bytes given through registerInputStreamSupplier). */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { u.getPath() });
			return c;
		}
		public String getType(Uri u) { return "image/jpeg"; }
		/** A new row is a new picture file, not yet written. */
		public Uri insert(Uri u, ContentValues v) {
			try {
				return Uri.parse("content://media" + File.createTempFile("camera", ".jpg").getPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Answers the gallery pick the screen started with a new JPEG picture. */
	public static void pickPicture(Activity from) throws IOException {
		File jpg = File.createTempFile("picture", ".jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		pickFile(from, jpg);
	}

	/** The camera that shutter starts writes a new JPEG picture to the output it is given and returns no data; returns that output. */
	public static Uri takePicture(Activity from, Runnable shutter) throws IOException {
		Robolectric.setupContentProvider(Gallery.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		while (shadowOf(from).getNextStartedActivityForResult() != null) {
			// screens started before are forgotten
		}
		shutter.run();
		IntentForResult shot = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(from).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		return out;
	}

	/** Answers the gallery pick the screen started with this picture file. */
	public static void pickFile(Activity from, File jpg) {
		Robolectric.setupContentProvider(Gallery.class, "media");
		IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri uri = Uri.parse("content://media" + jpg.getPath());
		shadowOf(from.getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(jpg);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone's address book as ContactsActivity reads it: contact id, name, then the contact's numbers. */
	public static class Phonebook extends ContentProvider {
		static String[][] people;

		public Cursor query(Uri uri, String[] p, String selection, String[] a, String o) {
			boolean contacts = uri.equals(ContactsContract.Contacts.CONTENT_URI);
			MatrixCursor c = new MatrixCursor(contacts ? new String[] { "_id", "display_name" } : new String[] { "data1" });
			for (String[] man : people) {
				if (contacts)
					c.addRow(new Object[] { man[0], man[1] });
				else if (selection.equals("contact_id=" + man[0]))
					for (int i = 2; i < man.length; i++)
						c.addRow(new Object[] { man[i] });
			}
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Puts these people in the phone's address book. */
	public static void phonebook(String[]... people) {
		Phonebook.people = people;
		Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
	}

	/** Logs in and waits for the chat connection. */
	public static Driver connected(String phone) {
		Driver driver = login(phone);
		waitUntil(() -> RongTest.isConnect);
		return driver;
	}

	/** A passenger on the server whose messages to the driver have arrived; returns his id. */
	public static String passengerWrote(String name, MessageContent... contents) {
		String id = String.valueOf(Host.driver.addPassenger(name, "13907299999", "", 1));
		for (MessageContent content : contents)
			RongIMClient.getInstance().receive(ConversationType.PRIVATE, id, id, content);
		waitUntil(() -> PassengerModel.getInstance().getPassengerBymCode(id) != null);
		return id;
	}

	/** Taps the message centre's row and runs the conversation it opens. */
	public static ConversationStaticActivity conversation(ChatActivity chat, int row) {
		ListView list = (ListView) chat.findViewById(R.id.list_message_center);
		list.getAdapter().getView(row, null, list).performClick();
		Intent intent = shadowOf(chat).getNextStartedActivity();
		assertEquals(ConversationStaticActivity.class.getName(), chat.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(ConversationStaticActivity.class, intent).setup().get();
	}

	/** The first view in v's tree that matches. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View v, Predicate<View> p) {
		if (p.test(v))
			return (T) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), p);
			if (found != null)
				return found;
		}
		return null;
	}
}
