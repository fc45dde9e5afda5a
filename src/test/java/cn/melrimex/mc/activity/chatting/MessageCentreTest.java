/*
 * Checks what ChatActivity's message list shows under Robolectric: one row per chat, with its
 * latest content, unread badge and time, and a header entry for system messages. Chats are seeded
 * through the IM client's receive call and through AppTests.passengerWrote. System messages arrive
 * through a JPush delivery. All seeding happens before the activity is built. rows() then renders
 * every adapter position into a map keyed by title, which the assertions read. The other tests
 * open chats from the list, send from them, and check that pause and resume refresh contents and
 * badges.
 */
package cn.melrimex.mc.activity.chatting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;
import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BusGroupInfoModel;
import cn.melrimex.mc.db.model.SystemMessageModel;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.MessageContent;
import io.rong.mc.RongTest;
import io.rong.mc.activity.ConversationStaticActivity;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import stubs.host.Host;

/** Issue 16: the message centre, conversations from it, system messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	/**
	 * Adds a member driver and creates a group whose captain is the given driver and which
	 * contains that member. It then receives the content into the group as sent by the member and
	 * returns the group id as a string.
	 */
	private static String groupWrote(Driver captain, String name, String memberPhone, MessageContent content) {
		long member = Host.driver.addDriver(memberPhone);
		String id = String.valueOf(Host.driver.createGroup(name, "郑州", "0.1", captain.getId(), member));
		RongIMClient.getInstance().receive(ConversationType.GROUP, id, String.valueOf(member), content);
		// Blocks until the group record reaches the local model, so later steps find the group by
		// this id.
		AppTests.waitUntil(() -> BusGroupInfoModel.getInstance().getBusGroupInfoById(id) != null);
		return id;
	}

	/**
	 * Delivers a push with empty title and message and the given JSON extras.
	 */
	private static void push(String extras) {
		JPushInterface.deliver(RuntimeEnvironment.getApplication(), "", "", extras);
		// Runs everything queued on the main looper, so the push's effects land before the next
		// step reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(ChatActivity chat) {
		return (ListView) chat.findViewById(R.id.list_message_center);
	}

	/** Shown rows by title: {content, unread badge or "", time}; the system entry's badge under "系统消息". */
	private static Map<String, String[]> rows(ChatActivity chat) {
		// Rows with equal titles overwrite each other, so the size check in the first test relies
		// on every title being distinct.
		Map<String, String[]> rows = new HashMap<String, String[]>();
		ListView list = list(chat);
		// Covers every adapter position, headers included; passing a null convertView builds a
		// fresh row for each position.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Header rows and chat rows keep their badge under different view ids.
			TextView badge = (TextView) row.findViewById(i < list.getHeaderViewsCount() ? R.id.tv_message_center_number : R.id.tv_message_number);
			// A badge that is GONE or INVISIBLE reads as "", which is how a fully read chat
			// compares.
			String unread = badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
			// Every header row writes to the same key, so with several headers only the last one's
			// badge would remain.
			if (i < list.getHeaderViewsCount())
				rows.put("系统消息", new String[] { unread });
			else
				rows.put(text(row, R.id.tv_message_center_title), new String[] { text(row, R.id.tv_message_center_content), unread,
						text(row, R.id.tv_message_center_time) });
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Types into the first EditText found in the window, then clicks the button labelled 发送.
	 */
	private static void send(ConversationStaticActivity chat, String text) {
		View root = chat.getWindow().getDecorView();
		((EditText) AppTests.find(root, v -> v instanceof EditText)).setText(text);
		AppTests.find(root, v -> v instanceof Button && "发送".equals(((Button) v).getText().toString())).performClick();
	}

	@Test
	public void theMessageCentreListsChatsByTypeWithNamesUnreadCountsTimesAndSystemMessages() {
		// Connects this driver before seeding, so the incoming messages are delivered.
		Driver driver = AppTests.connected("13907000011");
		// Two texts from one passenger: the row should show the later one with an unread count of
		// 2.
		String first = AppTests.passengerWrote("赵一", TextMessage.obtain("你好"), TextMessage.obtain("在吗"));
		AppTests.passengerWrote("钱二", ImageMessage.obtain(null, Uri.parse("file:///p.jpg")));
		AppTests.passengerWrote("孙三", VoiceMessage.obtain(Uri.parse("file:///v.amr"), 3));
		AppTests.passengerWrote("李四", new InformationNotificationMessage("行程已取消"));
		groupWrote(driver, "北线车队", "13907100011", LocationMessage.obtain(34.7, 113.6, "二七广场", null));
		push("{\"msg_type\":3,\"title\":\"审核通过\",\"content\":\"认证已通过\"}");

		Map<String, String[]> rows = rows(Robolectric.buildActivity(ChatActivity.class).setup().get());

		// Takes the sent time of the message at index 1 in the client's list for that chat; the
		// expected row time is formatted from it.
		long sent = RongIMClient.getInstance().getMessages(ConversationType.PRIVATE, first).get(1).getSentTime();
		// Compares content, badge and time joined by "|", e.g. "在吗|2|" followed by the MM-dd HH:mm
		// time in the China locale.
		assertEquals("在吗|2|" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(sent), String.join("|", rows.get("赵一")));
		assertEquals("[图片]", rows.get("钱二")[0]);
		assertEquals("[语音]", rows.get("孙三")[0]);
		assertEquals("[通知]", rows.get("李四")[0]);
		// A location shows as a bracketed tag followed by the place name, with one unread message.
		assertEquals("[位置]二七广场|1", rows.get("北线车队")[0] + "|" + rows.get("北线车队")[1]);
		assertEquals("1", rows.get("系统消息")[0]);
		// Five chats plus the system entry.
		assertEquals(6, rows.size());
	}

	@Test
	public void aPassengersOrMotorcadesRowOpensItsChatAndWhatIsSentThereShowsInTheList() {
		Driver driver = AppTests.connected("13907000012");
		groupWrote(driver, "西线车队", "13907100012", TextMessage.obtain("开会"));
		AppTests.passengerWrote("韩梅", TextMessage.obtain("你好"));
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
		ListView list = list(controller.get());
		// First chat row after the headers, kept so it can be passed back later as a recycled
		// convertView.
		View used = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// It has unread messages at this point, so its badge is visible.
		assertEquals(View.VISIBLE, used.findViewById(R.id.tv_message_number).getVisibility());
		RongTest.disconnect(); // the chat screen connects again with the stored token

		// Index 0 is expected to be the passenger's chat, written after the group message, and
		// index 1 the group's.
		ConversationStaticActivity chat = AppTests.conversation(controller.get(), 0);
		assertEquals("韩梅", chat.getActionBar().getTitle());
		// Sending is attempted only once the chat screen has reconnected.
		AppTests.waitUntil(() -> RongTest.isConnect);
		send(chat, "马上到");
		chat = AppTests.conversation(controller.get(), 1);
		assertEquals("西线车队", chat.getActionBar().getTitle());
		send(chat, "收到");
		// Pausing and resuming the list is what makes it read the chats again.
		controller.pause().resume();

		Map<String, String[]> rows = rows(controller.get());
		assertEquals("收到", rows.get("西线车队")[0]);
		assertEquals("马上到", rows.get("韩梅")[0]);
		// the row view that showed an unread count, used again for a chat now read, shows none
		View read = list.getAdapter().getView(list.getHeaderViewsCount(), used, list);
		assertEquals(View.GONE, read.findViewById(R.id.tv_message_number).getVisibility());
	}

	@Test
	public void aPushedSystemMessageShowsInSystemChatAndOpeningItMarksItRead() {
		// Only logged in, with no IM connection; the system entry needs only the push.
		Driver driver = AppTests.login("13907000013");
		push("{\"msg_type\":3,\"title\":\"审核通过\",\"content\":\"认证已通过\"}");
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
		ListView list = list(controller.get());
		// Header position 0 is the system entry; clicking it starts the system chat.
		list.getAdapter().getView(0, null, list).performClick();
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		// Builds the system chat from the exact intent the list started.
		ActivitySystemChat system = Robolectric.buildActivity(ActivitySystemChat.class, intent).setup().get();
		ListView messages = (ListView) system.findViewById(R.id.list_system_message_center);
		View row = messages.getAdapter().getView(0, null, messages);
		assertEquals("审核通过", text(row, R.id.tv_chat_title));
		assertEquals("认证已通过", text(row, R.id.tv_chat_content));
		// Merely opening the system chat leaves no unread system message for this driver.
		assertEquals(0, SystemMessageModel.getInstance().getMessageByDriverIDAndUnRead("" + driver.getId()).size());
		controller.pause().resume();
		// After the refresh the system badge is hidden, which rows() reports as "".
		assertEquals("", rows(controller.get()).get("系统消息")[0]);
	}
}
