/*
 * Checks, under Robolectric, that a pushed JSON notification is stored as a system message for the
 * logged-in driver and reaches a message centre list that is already open. The test logs a driver
 * in and builds ChatActivity before the push, so the list exists when it arrives. It then hands
 * JPushInterface.deliver a title, a text and a JSON extra, and runs the main looper so posted work
 * finishes before the database and the list are read.
 */
package cn.melrimex.mc.receiver;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;
import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.chatting.ChatActivity;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.database.Message_System;
import cn.melrimex.mc.db.model.SystemMessageModel;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

	@Test
	public void aPushedGroupInvitationIsStoredForTheDriverAndTheOpenMessageListShowsIt() {
		Driver me = AppTests.login("13908917101");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.list_message_center);
		// No header yet; the system-message row is expected to appear only after the push below.
		assertEquals(0, list.getHeaderViewsCount());

		JPushInterface.deliver(RuntimeEnvironment.getApplication(), "车队邀请", "邀请你加入快线",
				"{\"msg_type\":4,\"group_id\":77,\"title\":\"车队邀请\",\"content\":\"王队长邀请你加入快线\",\"send_time\":1500000000000}");
		// Runs the work that the delivery posted to the main looper; without this, the row and
		// header checks could run before that work has happened.
		ShadowLooper.idleMainLooper();

		// Rows are looked up by the driver's id as a string, so the push has to be stored under
		// the driver logged in above.
		List<Message_System> rows = SystemMessageModel.getInstance().getMessageByDriverID(String.valueOf(me.getId()));
		assertEquals(1, rows.size());
		Message_System m = rows.get(0);
		assertEquals("王队长邀请你加入快线", m.getContent());
		// The stored fields are boxed Integer and Long, so the expected values are boxed the same
		// way for assertEquals(Object, Object) to match.
		assertEquals(Integer.valueOf(4), m.getMsg_type());
		assertEquals(Long.valueOf(77), m.getGroup_id());
		assertEquals(Long.valueOf(1500000000000L), m.getSend_time());
		// The open list was told by Cache and shows the system-message row with one unread.
		assertEquals(1, list.getHeaderViewsCount());
		// With a header present, position 0 of the ListView's adapter is the header itself; its
		// unread counter reads "1" for the single pushed message.
		assertEquals("1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_message_center_number)).getText().toString());
	}
}
