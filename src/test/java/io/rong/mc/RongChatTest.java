/*
 * Robolectric tests of the chat glue around the RongIM classes. They cover connecting with the
 * driver's token, replacing refused tokens, storing a message's passenger and group, sending a
 * location picked on the map and showing it again, and opening an image message's photo. openRow
 * builds a fresh ChatActivity and opens a conversation row through AppTests. The location test
 * sets amap.lat and amap.lng so the AMapLocationClient reports a known fix, and clears them in
 * finally. Host.driver is read for the server-side token the first test compares against.
 */
package io.rong.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.MainActivity;
import cn.melrimex.mc.activity.chatting.ChatActivity;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.database.Passenger;
import cn.melrimex.mc.db.model.BusGroupInfoModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.db.model.PassengerModel;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.mc.activity.ConversationStaticActivity;
import io.rong.mc.activity.MapOptionActivity;
import io.rong.mc.activity.PhotoActivity;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import stubs.host.Host;

/** Issue 7: the chat SDK glue (connect, receive, location, photo). */
@RunWith(RobolectricTestRunner.class)
public class RongChatTest {

	/** Opens the message centre's row (newest first) the way the driver taps it. */
	private static ConversationStaticActivity openRow(int row) {
		// Each call builds a new ChatActivity, so the rows reflect the database at that moment.
		return AppTests.conversation(Robolectric.buildActivity(ChatActivity.class).setup().get(), row);
	}

	@Test
	public void mainConnectsWithTheDriversTokenAndWithANewOneWhenItIsRefused() {
		Driver driver = AppTests.connected("13907000001");
		// The first pass uses the stored token and the second an unknown one; both passes must end
		// connected as the driver's own id.
		for (String token : new String[] { driver.getToken(), "replaced-token" }) {
			// Disconnects first, so that waitUntil sees a connection made by this pass's
			// MainActivity and not one left by the last pass.
			RongTest.disconnect();
			driver.setToken(token);
			// Saved so that the MainActivity built next finds this token on the current driver.
			DriverModel.getInstance().insertOrReplace(driver);
			Robolectric.buildActivity(MainActivity.class).setup();
			AppTests.waitUntil(() -> RongTest.isConnect);
			assertEquals(String.valueOf(driver.getId()), RongIMClient.getInstance().getCurrentUserId());
		}
		String token = DriverModel.getInstance().getCurrentDriver().getToken();
		// After the refused token, the locally stored token has to equal Host.driver's copy, so
		// the replacement was written back.
		assertEquals(Host.driver.getDriver(driver.getId()).get("token").getAsString(), token);
	}

	@Test
	public void aTokenTheIMKeepsRefusingIsReplacedAtMostThreeTimes() throws Exception {
		int[] tried = { 0 };
		// A verifier that maps every token to null makes each connect attempt fail, and it counts
		// the attempts.
		RongIMClient.setTokenVerifier(token -> {
			tried[0]++;
			return null;
		});
		try {
			AppTests.login("13907000002");
			// Four tries: the first token plus at most three replacements.
			AppTests.waitUntil(() -> tried[0] >= 4);
			// Idles for about 300 ms more, so a fifth try would have time to show up before the
			// count is checked.
			for (int i = 0; i < 30; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertEquals(4, tried[0]);
			assertFalse(RongTest.isConnect);
		} finally {
			// Puts back a verifier that maps tokens through Host.driver, so later tests can
			// connect.
			RongIMClient.setTokenVerifier(token -> Host.driver.userIdForToken(token));
		}
	}

	@Test
	public void aReceivedMessageStoresItsPassengerAndGroupAndTheSenderShowsByName() throws Exception {
		Driver driver = AppTests.connected("13907000003");
		long group = Host.driver.createGroup("东线车队", "郑州", "0.2", driver.getId());
		// A group message from the driver's own id; the group's name is expected to be stored
		// locally, as checked below.
		RongIMClient.getInstance().receive(ConversationType.GROUP, String.valueOf(group), String.valueOf(driver.getId()), TextMessage.obtain("集合"));
		String passenger = AppTests.passengerWrote("李雷", TextMessage.obtain("到哪了"));

		Passenger stored = PassengerModel.getInstance().getPassengerBymCode(passenger);
		assertEquals("李雷", stored.getName());
		stored.setHead_img(null); // a passenger with no picture
		// Saved before the conversation opens, so the row is drawn for a passenger with no head
		// image.
		PassengerModel.getInstance().update(stored);
		assertEquals("东线车队", BusGroupInfoModel.getInstance().getBusGroupInfoById(String.valueOf(group)).getGroup_name());
		ConversationStaticActivity chat = openRow(0);
		ListView messages = AppTests.find(chat.getWindow().getDecorView(), v -> v instanceof ListView);
		// Each item is the sender's name, a colon and the text.
		assertEquals("李雷: 到哪了", messages.getAdapter().getItem(0));

		// offline, the IM asks from its own thread for a sender not stored here
		shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Called off the main thread, as the IM would call it; with no network and no stored user
		// 999999 the answer has to be null, and get() waits for it.
		assertNull(Executors.newSingleThreadExecutor().submit(() -> RongIM.getInstance().getUserInfo("999999")).get());
	}

	@Test
	public void aLocationPickedOnTheMapIsSentIntoTheConversationAndShownWhenTapped() {
		// The AMapLocationClient reads these properties when it reports, so the fix is 30.5,
		// 114.3.
		System.setProperty("amap.lat", "30.5");
		System.setProperty("amap.lng", "114.3");
		try {
			AppTests.connected("13907000004");
			String passenger = AppTests.passengerWrote("韩梅", TextMessage.obtain("你在哪"));
			ConversationStaticActivity chat = openRow(0);
			// Finds the send-location button by its label 位置 in the conversation's view tree.
			Button location = AppTests.find(chat.getWindow().getDecorView(), v -> v instanceof Button && "位置".equals(((Button) v).getText().toString()));
			location.performClick();
			// Robolectric only records started activities, so the map screen is built by hand from
			// the recorded intent.
			Intent intent = shadowOf(chat).getNextStartedActivity();
			MapOptionActivity map = Robolectric.buildActivity(MapOptionActivity.class, intent).setup().get();
			// Lets the posted location fix run, which gives the map the position to send.
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(map).clickMenuItem(R.id.menu_send);

			List<Message> sent = RongIMClient.getInstance().getMessages(ConversationType.PRIVATE, passenger);
			LocationMessage message = (LocationMessage) sent.get(sent.size() - 1).getContent();
			assertEquals(30.5, message.getLat(), 1e-9);
			assertEquals(114.3, message.getLng(), 1e-9);
			// The POI is the coordinates at six decimals, so 30.5 becomes 30.500000.
			assertEquals("30.500000,114.300000", message.getPoi());
			// Sending also finishes the map screen.
			assertTrue(map.isFinishing());

			// tapping the sent location shows it on the map
			((ListView) AppTests.find(chat.getWindow().getDecorView(), v -> v instanceof ListView)).performItemClick(null, 1, 1);
			map = Robolectric.buildActivity(MapOptionActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
			// Looked up by the tag "map", so the screen has to add its fragment under that tag.
			AMap shown = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentByTag("map")).getMap();
			assertEquals("30.500000,114.300000", shown.getMapScreenMarkers().get(0).getTitle());
			assertEquals(30.5, shown.getCameraPosition().target.latitude, 1e-9);
		} finally {
			System.clearProperty("amap.lat");
			System.clearProperty("amap.lng");
		}
	}

	@Test
	public void anImageMessageOpensItsPhoto() throws Exception {
		File file = File.createTempFile("photo", ".png");
		// A 40 by 30 PNG, so the width of 40 checked at the end shows that the photo came from
		// this file.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		// Built with nulls, so the only image URI is the remote one set next.
		ImageMessage image = ImageMessage.obtain(null, null);
		image.setRemoteUri(Uri.fromFile(file));
		AppTests.connected("13907000005");
		AppTests.passengerWrote("王芳", image);

		ConversationStaticActivity chat = openRow(0);
		ListView messages = AppTests.find(chat.getWindow().getDecorView(), v -> v instanceof ListView);
		// Tapping the only message, at position 0, has to start PhotoActivity.
		messages.performItemClick(null, 0, 0);
		Intent intent = shadowOf(chat).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
		ImageView view = AppTests.find(photo.getWindow().getDecorView(), v -> v instanceof ImageView);
		// Waits for a BitmapDrawable instead of assuming the image is set when setup returns.
		AppTests.waitUntil(() -> view.getDrawable() instanceof BitmapDrawable);
		assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}
}
