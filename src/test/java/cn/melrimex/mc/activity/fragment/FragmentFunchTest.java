/*
 * Covers MainActivity's first tab: punching in by scanning a bus QR code, the "current connection"
 * label, and the message entry in the options menu. main() builds the activity for a logged-in
 * driver who has passed the identity step. scan() writes a QR picture to a temporary PNG and
 * points CaptureActivity at it through the "capture.image" system property. It then starts the
 * scanner from the menu and hands the scanner's result back to MainActivity, as a real activity
 * result would arrive. messageIcon() reports the resource the menu icon came from, so the tests
 * can watch it switch to the red variant.
 */
package cn.melrimex.mc.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.TextView;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.jpush.android.api.JPushInterface;
import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.MainActivity;
import cn.melrimex.mc.activity.chatting.ChatActivity;
import cn.melrimex.mc.db.model.DriverModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.mc.RongTest;
import io.rong.message.TextMessage;
import stubs.host.Host;

/** Issue 12: punching in from the first tab, and its message entry. */
@RunWith(RobolectricTestRunner.class)
public class FragmentFunchTest {

	/** A driver past the identity step, logged in, on MainActivity's first tab. */
	private static MainActivity main(String phone) {
		// The identity step comes before login, so the login sees a driver who has already passed
		// it.
		AppTests.identified(phone, "张", "三");
		AppTests.login(phone);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String connection(MainActivity main) {
		return ((TextView) main.findViewById(R.id.tv_current_connect)).getText().toString();
	}

	private static void tap(MainActivity main, int item) {
		// Fires the menu item through the shadow's options menu, the same handler path as a tap.
		shadowOf(main).getOptionsMenu().performIdentifierAction(item, 0);
	}

	private static int messageIcon(MainActivity main) {
		Drawable icon = shadowOf(main).getOptionsMenu().findItem(R.id.menu_message).getIcon();
		// Returns the resource id the drawable was created from; the tests compare it with the
		// plain and red message icons.
		return shadowOf(icon).getCreatedFromResId();
	}

	/** Taps the QR item and points the scanner at a QR picture of code (none: the scan is cancelled). */
	private static void scan(MainActivity main, String code) throws Exception {
		// Cleared first, so a null code leaves no picture and the scan ends as cancelled.
		System.clearProperty("capture.image");
		if (code != null) {
			// A 200×200 matrix; the image below matches it pixel for pixel.
			BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
			BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 200; x++)
				for (int y = 0; y < 200; y++)
					image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
			File png = File.createTempFile("buscode", ".png");
			// The file is removed when the JVM exits.
			png.deleteOnExit();
			ImageIO.write(image, "png", png);
			System.setProperty("capture.image", png.getPath());
		}
		tap(main, R.id.menu_qr_code);
		// The menu item is expected to start the scanner for a result.
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		// Passes CaptureActivity's result code and intent to MainActivity as the answer to that
		// request.
		shadowOf(main).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	@Test
	public void scanningTheBusCodePunchesInAndReopeningShowsTheLastConnectionWhileACancelledScanSendsNothing() throws Exception {
		MainActivity main = main("13903000001");
		// The label before any punch.
		assertEquals("当前连接：未连接设备", connection(main));
		scan(main, "BUS-0042");
		// The label changes asynchronously, so the test waits for it.
		AppTests.waitUntil(() -> connection(main).equals("当前连接：BUS-0042"));
		// A cancelled scan; the reopened screen below still shows the last successful punch.
		scan(main, null);
		// a punch of three months ago, recorded only now, is not the last connection
		Host.driver.sign(DriverModel.getInstance().getCurrentDriver().getId(), "BUS-0001", System.currentTimeMillis() - 90 * 86400000L);

		// A fresh MainActivity loads the last connection again rather than relying on the old
		// one's state.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTests.waitUntil(() -> connection(again).equals("当前连接：BUS-0042"));
	}

	@Test
	public void theMessageEntryTurnsRedOnAnUnreadChatMessageAndOpensTheChats() {
		MainActivity main = main("13903000002");
		// Waits for the IM connection so the incoming message below is delivered and counted.
		AppTests.waitUntil(() -> RongTest.isConnect);
		assertEquals(R.drawable.ic_menu_message, messageIcon(main));
		String passenger = String.valueOf(Host.driver.addPassenger("乘客", "13903100002", null, 1));
		// A private message whose sender is the passenger's own id.
		RongIMClient.getInstance().receive(ConversationType.PRIVATE, passenger, passenger, TextMessage.obtain("在吗"));
		AppTests.waitUntil(() -> messageIcon(main) == R.drawable.ic_menu_message_red);

		tap(main, R.id.menu_message);
		// The message entry opens the chat list.
		assertEquals(ChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnreadSystemMessageTurnsTheMessageEntryRedToo() {
		MainActivity main = main("13903000003");
		assertEquals(R.drawable.ic_menu_message, messageIcon(main));
		// This push carries a title and content, with only the message type in its extras.
		JPushInterface.deliver(main, "审核通过", "认证已通过", "{\"msg_type\":3}");
		AppTests.waitUntil(() -> messageIcon(main) == R.drawable.ic_menu_message_red);
	}
}
