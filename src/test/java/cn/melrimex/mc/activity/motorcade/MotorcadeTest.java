/*
 * Tests the motorcade (driver group) screens reached from the mine tab of MainActivity, against a
 * stub host that keeps drivers, groups, invitations and rides. Each test registers drivers and
 * groups on Host.driver, logs one driver in through entry(), and follows the motorcade entry
 * through RedirectionLoadingActivity. In these tests that screen leads to MyMotorcadeInfoActivity
 * for one group or to MotorcadeListArrayActivity for two, and it finishes and hides the entry when
 * the server reports none. List rows are read through the adapter, and popup menu items and
 * confirm dialogs are clicked through helpers. Results are checked against the server, the local
 * models, the IM client's conversations and the system messages delivered by push.
 */
package cn.melrimex.mc.activity.motorcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.MainActivity;
import cn.melrimex.mc.activity.chatting.ActivitySystemChat;
import cn.melrimex.mc.database.BusGroupInfo;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.database.Message_System;
import cn.melrimex.mc.db.bean.Contacts;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.db.model.SystemMessageModel;
import cn.melrimex.mc.view.ToastFrameWindowPopup;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.message.TextMessage;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MotorcadeTest {
	/**
	 * MainActivity on its mine tab, set by entry(); backToMain pauses and resumes it.
	 */
	private ActivityController<MainActivity> main;

	private static ShadowApplication app() {
		// Robolectric's shadow of the application, which records started activities and the latest
		// popup window.
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** Logs in, opens MainActivity's "mine" tab and returns its motorcade entry. */
	private View entry(String phone) {
		AppTests.login(phone);
		main = AppTests.tab(R.id.rg_three_person);
		// The motorcade entry; the tests check its visibility, which depends on whether the driver
		// belongs to a group.
		return main.get().findViewById(R.id.ll_driver_motorcade);
	}

	/** Back on the main screen: its "mine" tab reads the stored driver again. */
	private View backToMain() {
		// Resuming makes the tab read the stored driver again; idling runs the work it posts
		// before the entry is read.
		main.pause().resume();
		ShadowLooper.idleMainLooper();
		return main.get().findViewById(R.id.ll_driver_motorcade);
	}

	private static ActivityController<MyMotorcadeInfoActivity> openMine(View entry) {
		// The entry first goes through the loading screen, which asks the server and then opens
		// the group screen.
		entry.findViewById(R.id.tv_driver_motorcade).performClick();
		AppTests.open(RedirectionLoadingActivity.class);
		return AppTests.open(MyMotorcadeInfoActivity.class);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// Asking the adapter for a new view with nothing to reuse gives the row at any position,
		// whether it is on screen or not.
		return list.getAdapter().getView(position, null, list);
	}

	/** Picks an entry of MyMotorcadeInfoActivity's popup menu. */
	private static void menu(Activity a, int item) {
		// menu_add opens a popup window whose list holds the entries; the one at position item is
		// clicked.
		shadowOf(a).clickMenuItem(R.id.menu_add);
		ListView items = (ListView) app().getLatestPopupWindow().getContentView().findViewById(R.id.list_menu_popup);
		row(items, item).performClick();
	}

	private static void confirm() {
		// Clicks the sure button of the most recently shown dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
	}

	@Test
	public void captainOpensHisMotorcadeFromTheMineTab() throws Exception {
		long captain = AppTests.identified("13906000101", "王", "队长");
		long member = AppTests.identified("13906000102", "李", "四");
		// createGroup takes the name, area and share, then the captain's id, then the member ids.
		Host.driver.createGroup("快线", "西湖区", "30%", captain, member);
		View entry = entry("13906000101");
		assertEquals(View.VISIBLE, entry.getVisibility());
		// With exactly one group, the loading screen leads straight to that group's details.
		ListView list = list(openMine(entry).get(), R.id.list_sort_motorcade);
		assertEquals("快线", text(list, R.id.tv_motorcade_namne));
		assertEquals("车队分成比例：30%", text(list, R.id.tv_motorcade_proportion));
		assertEquals("西湖区", text(list, R.id.tv_motorcade_localtion));
		// The member count includes the captain: two drivers give 成员：2人.
		assertEquals("成员：2人", text(list, R.id.tv_tootal_person));
		// The member's row is at adapter position 2.
		assertEquals("李四", text(row(list, 2), R.id.tv_item_driver_name));
	}

	@Test
	public void theServersAnswerLeadsToTheGroupListOrHidesTheEntry() throws Exception {
		long a = AppTests.identified("13906000201", "周", "一"), b = AppTests.identified("13906000202", "吴", "二");
		long me = AppTests.identified("13906000203", "郑", "三");
		Host.driver.createGroup("东线", "", "10%", a, me);
		// The driver is a member of two groups led by others, so the loading screen opens the
		// group list.
		long west = Host.driver.createGroup("西线", "", "10%", b, me);
		View entry = entry("13906000203");
		entry.findViewById(R.id.tv_driver_motorcade).performClick();
		AppTests.open(RedirectionLoadingActivity.class);
		MotorcadeListArrayActivity groups = AppTests.open(MotorcadeListArrayActivity.class).get();
		ListView list = list(groups, R.id.list_motorcade_array);
		assertEquals(2, list.getAdapter().getCount());
		// The list order is not fixed, so the index of 西线 is worked out from the first item's id.
		int pick = ((BusGroupInfo) list.getAdapter().getItem(0)).getId() == west ? 0 : 1;
		list.performItemClick(null, pick, pick);
		ListView info = list(AppTests.open(MyMotorcadeInfoActivity.class).get(), R.id.list_sort_motorcade);
		AppTests.waitUntil(() -> "西线".equals(text(info, R.id.tv_motorcade_namne)));
		// He leads neither group, so the admin header is hidden.
		assertEquals(View.GONE, info.findViewById(R.id.ll_header_admin_show).getVisibility());

		// both captains have removed him since: the server answers "no group" and the entry hides
		AppTests.server("/driverUser/removeGroupMembers", "user_id", me);
		AppTests.server("/driverUser/removeGroupMembers", "user_id", me);
		entry.findViewById(R.id.tv_driver_motorcade).performClick();
		RedirectionLoadingActivity loading = AppTests.open(RedirectionLoadingActivity.class).get();
		AppTests.waitUntil(loading::isFinishing);
		// Once MainActivity resumes, the tab hides the entry.
		assertEquals(View.GONE, backToMain().getVisibility());
	}

	@Test
	public void captainOfTwoMotorcadesSeesTheirTotalsAndEachOnesCurrentMembers() throws Exception {
		long captain = AppTests.identified("13906001001", "邓", "队长"), a = AppTests.identified("13906001002", "曹", "一");
		long first = Host.driver.createGroup("早班", "", "10%", captain, a);
		Host.driver.createGroup("晚班", "", "10%", captain, a);
		// He leads 早班 and 晚班 and is a member of 白班, which a leads.
		long third = Host.driver.createGroup("白班", "", "10%", a, captain);
		// A ride worth 12 credited to member a now; the row for 早班 shows it as 总收入：12.00元.
		Host.driver.creditRide(a, 12, 1, System.currentTimeMillis());
		entry("13906001001").findViewById(R.id.tv_driver_motorcade).performClick();
		AppTests.open(RedirectionLoadingActivity.class);
		ListView list = list(AppTests.open(MotorcadeListArrayActivity.class).get(), R.id.list_motorcade_array);
		// As above, the position of 早班 is taken from the first item's id.
		int pick = ((BusGroupInfo) list.getAdapter().getItem(0)).getId() == first ? 0 : 1;
		View shown = row(list, pick);
		assertEquals("总收入：12.00元", text(shown, R.id.tv_motorcade_total_money));
		// his row's view used again for the group another driver leads shows no total
		int led = 0;
		// Finds the position of 白班, the group a leads.
		while (((BusGroupInfo) list.getAdapter().getItem(led)).getId() != third)
			led++;
		// Passing shown as the view to reuse checks that the adapter clears the total when the row
		// belongs to a group another driver leads.
		assertEquals("", text(list.getAdapter().getView(led, shown, list), R.id.tv_motorcade_total_money));
		list.performItemClick(null, pick, pick);
		ListView info = list(AppTests.open(MyMotorcadeInfoActivity.class).get(), R.id.list_sort_motorcade);
		AppTests.waitUntil(() -> "早班".equals(text(info, R.id.tv_motorcade_namne)));
		// Rows 1 and 2 of the group's members show no leave mark while both drivers are still in
		// the group.
		for (int i = 1; i <= 2; i++)
			assertEquals(View.GONE, row(info, i).findViewById(R.id.iv_item_driver_leave).getVisibility());
	}

	@Test
	public void captainSeesEachMembersIncomeForTheChosenDayOrMonth() throws Exception {
		long captain = AppTests.identified("13906000301", "孙", "队长");
		long a = AppTests.identified("13906000302", "钱", "二"), b = AppTests.identified("13906000303", "赵", "六");
		Host.driver.createGroup("夜班", "滨江", "20%", captain, a, b);
		Calendar day = Calendar.getInstance();
		// day is today, a year ago; other is day 1 or 2 of the same month, whichever differs from
		// day.
		day.add(Calendar.YEAR, -1);
		Calendar other = (Calendar) day.clone();
		other.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		// Rides: a earns 10 on day and 5 on other, and b earns 20 today.
		Host.driver.creditRide(a, 10, 1, day.getTimeInMillis());
		Host.driver.creditRide(a, 5, 1, other.getTimeInMillis());
		Host.driver.creditRide(b, 20, 1, System.currentTimeMillis());
		MyMotorcadeInfoActivity info = openMine(entry("13906000301")).get();
		ListView list = list(info, R.id.list_sort_motorcade);
		// Before any date is picked, all three rides count: 10 + 5 + 20 = 35.0, with a's row at
		// 15.00.
		assertEquals("35.0", text(list, R.id.tv_total_money_show));
		assertEquals("收入：15.00元", text(row(list, 2), R.id.tv_item_driver_money));

		// the same day a year ago, then that whole month (the day wheel turned to "all")
		String[] totals = { "10.0", "15.0" };
		// Pass 0 changes only the year wheel and shows the income of day, 10.0. Pass 1 also drags
		// the day wheel far enough to reach "all" and shows the whole month, 10 + 5 = 15.0.
		for (int i = 0; i < 2; i++) {
			list.findViewById(R.id.tv_select_time).performClick();
			ShadowLooper.idleMainLooper();
			Dialog wheels = ShadowDialog.getLatestDialog();
			AppTests.touch(wheels.findViewById(R.id.year), 1, 0, 0);
			if (i == 1) {
				AppTests.touch(wheels.findViewById(R.id.day), 1, 0, 100000);
			}
			wheels.findViewById(R.id.tv_sure).performClick();
			String total = totals[i];
			AppTests.waitUntil(() -> total.equals(text(list, R.id.tv_total_money_show)));
			// The total has one decimal and a row has two, so 10.0 shows as 收入：10.00元; b's row
			// shows 0.00 because his ride is today.
			assertEquals("收入：" + total.replace(".0", ".00") + "元", text(row(list, 2), R.id.tv_item_driver_money));
			assertEquals("收入：0.00元", text(row(list, 3), R.id.tv_item_driver_money));
		}
		// With the day set to all, the label shows year and month joined by a dash, the month
		// counted from 1 because Calendar months start at 0.
		assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1), text(list, R.id.tv_select_time));
	}

	@Test
	public void aMembersRowShowsHisDriverAndBusAndCallsHim() throws Exception {
		long captain = AppTests.identified("13906000401", "冯", "队长");
		long member = AppTests.identified("13906000402", "陈", "七");
		// The member's bus is created on the server directly, so the details screen must load it
		// from there.
		AppTests.server("/driverUser/createBusInfo", "user_id", member, "bus_num", "浙A12345", "bus_model", "1", "take_way", "2", "seat_num", "33");
		Host.driver.createGroup("城西", "", "10%", captain, member);
		ListView list = list(openMine(entry("13906000401")).get(), R.id.list_sort_motorcade);
		row(list, 2).performClick();
		DriveInfoActivity info = AppTests.open(DriveInfoActivity.class).get();
		View v = info.getWindow().getDecorView();
		// The details screen loads asynchronously, so the test waits for the plate before reading
		// the other fields.
		AppTests.waitUntil(() -> !"".equals(text(v, R.id.tv_plate_number)));
		assertEquals("陈七", text(v, R.id.tv_drive_name));
		assertEquals("浙A12345", text(v, R.id.tv_plate_number));
		assertEquals("33", text(v, R.id.tv_bus_sit_number));
		// The call button on the member's row opens the dialer with his phone number.
		row(list, 2).findViewById(R.id.bt_item_driver_call_phone).performClick();
		Intent call = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13906000402", call.getDataString());
	}

	@Test
	public void captainRenamesHisMotorcadeAndTheServerKeepsIt() throws Exception {
		long captain = AppTests.identified("13906000501", "何", "队长");
		Host.driver.createGroup("旧名", "", "10%", captain);
		ActivityController<MyMotorcadeInfoActivity> info = openMine(entry("13906000501"));
		ListView list = list(info.get(), R.id.list_sort_motorcade);
		list.findViewById(R.id.rl_title_motorcade).performClick();
		EditMotorcadeinfoActivity edit = AppTests.open(EditMotorcadeinfoActivity.class).get();
		EditText name = (EditText) edit.findViewById(R.id.ed_motorcade_name);
		EditText desc = (EditText) edit.findViewById(R.id.tv_motorcade_description);
		// An empty name is refused: a toast appears and the screen stays open.
		name.setText("");
		shadowOf(edit).clickMenuItem(R.id.menu_save);
		AppTests.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertFalse(edit.isFinishing());
		name.setText("城东快线专车队");
		// Builds 70 copies of 好, more than the description field accepts.
		desc.setText(new String(new char[70]).replace('\0', '好'));
		// The name field keeps only 6 of the 7 characters typed, and the description keeps 60 of
		// 70.
		assertEquals("城东快线专车", name.getText().toString());
		assertEquals(60, desc.getText().length());
		shadowOf(edit).clickMenuItem(R.id.menu_save);
		AppTests.waitUntil(edit::isFinishing);
		// Resuming the info screen makes it reload the group, so the new name and description
		// show.
		info.pause().resume();
		AppTests.waitUntil(() -> "城东快线专车".equals(text(list, R.id.tv_motorcade_namne)));
		assertTrue(text(list, R.id.tv_motorcade_description).endsWith("好好"));
	}

	private static String names(ListView list) {
		// Joins the names of all contacts in the list with single spaces, in list order.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(((Contacts) list.getAdapter().getItem(i)).getName()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void captainInvitesByPhoneOrFromContacts() throws Exception {
		long captain = AppTests.identified("13906000601", "朱", "队长");
		AppTests.identified("13906000611", "张", "三");
		long other = AppTests.identified("13906000612", "李", "四"), g = Host.driver.createGroup("南线", "", "10%", captain);
		// An earlier invitation to other, which he refused, becomes a row of the invitation
		// history.
		AppTests.server("/driverUser/groupInvitation", "phone", "13906000612", "group_id", g);
		AppTests.server("/driverUser/refuseGroupInvitation", "group_id", g, "user_id", other);
		// Four phone book entries: one stored with +86, and two whose numbers have no driver
		// behind them.
		AppTests.phonebook(new String[] { "1", "张三", "+8613906000611" }, new String[] { "2", "李四", "13906000612" },
				new String[] { "3", "阿明", "13906000613" }, new String[] { "4", "王五", "13906000614" });
		MyMotorcadeInfoActivity info = openMine(entry("13906000601")).get();
		menu(info, 1);
		AddMotorcadeMemberActivity add = AppTests.open(AddMotorcadeMemberActivity.class).get();
		ListView history = list(add, R.id.list_add_member_record);
		EditText phone = (EditText) history.findViewById(R.id.ed_input_mobile_number);
		View invite = history.findViewById(R.id.bt_add_motorcade_member);
		// A number with no registered driver makes the invite show a ToastFrameWindowPopup; back
		// then dismisses it.
		phone.setText("13906000699");
		invite.performClick();
		AppTests.waitUntil(() -> app().getLatestPopupWindow() instanceof ToastFrameWindowPopup);
		add.onBackPressed();
		phone.setText("");

		// the contacts icon opens the phone's contacts, sorted by pinyin, with a side bar and a search box
		AppTests.touch(phone, phone.getWidth() - phone.getPaddingRight() - 1, 1, 1);
		Intent pick = app().peekNextStartedActivity();
		ContactsActivity contacts = AppTests.open(ContactsActivity.class).get();
		ListView people = list(contacts, R.id.country_lvcountry);
		AppTests.waitUntil(() -> people.getAdapter() != null);
		// Sorted by the pinyin of the names: 阿明 (a), 李四 (l), 王五 (w), 张三 (z).
		assertEquals("阿明 李四 王五 张三", names(people));
		View bar = contacts.findViewById(R.id.sidrbar);
		// Touching the side bar at this height selects position 2, 王五.
		AppTests.touch(bar, 1, bar.getHeight() * 22.5f / 27, bar.getHeight() * 22.5f / 27);
		assertEquals(2, people.getSelectedItemPosition());
		EditText search = (EditText) contacts.findViewById(R.id.filter_edit);
		// The search matches pinyin initials (l finds 李四) as well as Chinese characters.
		search.setText("l");
		assertEquals("李四", names(people));
		search.setText("张");
		assertEquals("张三", names(people));
		// Picking a contact finishes the contacts screen with a result.
		people.performItemClick(row(people, 0), 0, 0);
		assertTrue(contacts.isFinishing());
		// a number stored with dashes is cut to the field's 11 characters, the cursor at their end
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("mobile_number", "139-0600-0611"));
		// Only the first 11 characters of 139-0600-0611 fit in the field, and the cursor is set
		// after them.
		assertEquals(11, phone.getSelectionEnd());
		// The real result from the contacts screen fills the field with 13906000611, without the
		// +86 of the stored number.
		shadowOf(add).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		assertEquals("13906000611", phone.getText().toString());
		invite.performClick();
		// The history now has 3 positions: the new invitation at 1 shows 等待确认, and the refused one
		// at 2 shows 已拒绝.
		AppTests.waitUntil(() -> history.getAdapter().getCount() == 3);
		assertEquals("13906000611", text(row(history, 1), R.id.tv_item_history_tel));
		assertEquals("等待确认", text(row(history, 1), R.id.tv_item_history_status));
		assertEquals("已拒绝", text(row(history, 2), R.id.tv_item_history_status));
	}

	private static int rowOf(ListView list, long driverId) {
		// Linear search by driver id over the adapter; returns -1 when the driver is not listed.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((Driver) list.getAdapter().getItem(i)).getId() == driverId) return i;
		return -1;
	}

	/** The animation library keeps earlier tests' animations, whose frames went with their looper, and then sends no frames. */
	private static void dropStaleAnimations() throws Exception {
		for (String name : new String[] { "sAnimations", "sDelayedAnims" }) {
			// Each field is a static ThreadLocal holding a list; through reflection, the lists of
			// the current thread are emptied.
			java.lang.reflect.Field f = com.nineoldandroids.animation.ValueAnimator.class.getDeclaredField(name);
			f.setAccessible(true);
			((List<?>) ((ThreadLocal<?>) f.get(null)).get()).clear();
		}
	}

	@Test
	public void captainRemovesAMemberAfterAConfirmAndSearchesMembersByNameOrPhone() throws Exception {
		long captain = AppTests.identified("13906000701", "林", "队长");
		long a = AppTests.identified("13906000702", "黄", "小明"), b = AppTests.identified("13906000703", "林", "小红");
		// c is registered without an identity, so only his phone number can find him.
		long c = Host.driver.addDriver("13906000704"), d = AppTests.identified("13906000705", "马", "小刚");
		Host.driver.createGroup("北线", "", "10%", captain, a, b, c, d);
		MyMotorcadeInfoActivity info = openMine(entry("13906000701")).get();
		menu(info, 2);
		DeleteMemberActivity remove = AppTests.open(DeleteMemberActivity.class).get();
		ListView list = list(remove, R.id.list_delete_member);
		ShadowLooper.idleMainLooper();
		// All five drivers are listed, the captain included.
		assertEquals(5, list.getAdapter().getCount());
		list.getChildAt(rowOf(list, a)).findViewById(R.id.iv_item_delete).performClick();
		// The confirm dialog names the member by his given name only.
		assertEquals("确定将小明移出车队吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_content));
		confirm();
		// Removal updates the local driver store and the server, where he no longer has a
		// group_id.
		AppTests.waitUntil(() -> DriverModel.getInstance().getDriverBymCode("" + a) == null);
		assertFalse(Host.driver.getDriver(a).has("group_id"));
		// Advancing the looper two seconds lets the row's removal animation end before the count
		// is checked.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(-1, rowOf(list, a));
		// removed from a filtered list, the member leaves it and the whole list
		((EditText) remove.findViewById(R.id.filter_edit)).setText("小刚");
		ShadowLooper.idleMainLooper();
		// Clears animations left by earlier tests, so this row's removal animation gets frames.
		dropStaleAnimations();
		list.getChildAt(0).findViewById(R.id.iv_item_delete).performClick();
		confirm();
		AppTests.waitUntil(() -> DriverModel.getInstance().getDriverBymCode("" + d) == null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The filtered list is empty once its only row goes; clearing the filter shows the 3
		// remaining drivers.
		assertEquals(0, list.getAdapter().getCount());
		((EditText) remove.findViewById(R.id.filter_edit)).setText("");
		assertEquals(3, list.getAdapter().getCount());

		// The search item opens the same DeleteMemberActivity, used here as a search screen.
		shadowOf(info).clickMenuItem(R.id.menu_search);
		DeleteMemberActivity search = AppTests.open(DeleteMemberActivity.class).get();
		EditText filter = (EditText) search.findViewById(R.id.filter_edit);
		ListView found = list(search, R.id.list_delete_member);
		// Names are matched, so 林 finds the captain and 林小红; phone digits are matched too, so 0704
		// finds c.
		filter.setText("林");
		assertEquals(2, found.getAdapter().getCount());
		filter.setText("小红");
		assertEquals(b, (long) ((Driver) found.getAdapter().getItem(0)).getId());
		filter.setText("0704");
		assertEquals(1, found.getAdapter().getCount());
		assertEquals(c, (long) ((Driver) found.getAdapter().getItem(0)).getId());
	}

	@Test
	public void memberQuitsFromTheMenuAndTheGroupChatAndTheEntryGo() throws Exception {
		long captain = AppTests.identified("13906000801", "高", "队长"), me = AppTests.identified("13906000802", "罗", "八");
		long g = Host.driver.createGroup("环线", "", "10%", captain, me);
		View entry = entry("13906000802");
		// A group message from the captain creates one group conversation in the IM client.
		RongIMClient.getInstance().receive(ConversationType.GROUP, "" + g, "" + captain, TextMessage.obtain("出车了"));
		ShadowLooper.idleMainLooper();
		assertEquals(1, RongIMClient.getInstance().getConversationList().size());
		MyMotorcadeInfoActivity info = openMine(entry).get();
		// As a member he sees no admin header, and menu item 1 followed by a confirm makes him
		// quit.
		assertEquals(View.GONE, info.findViewById(R.id.ll_header_admin_show).getVisibility());
		menu(info, 1);
		confirm();
		AppTests.waitUntil(info::isFinishing);
		// The server records belongGroup 2 for him, and the IM client has no conversations left.
		assertEquals(2, Host.driver.getDriver(me).get("belongGroup").getAsInt());
		assertNull(RongIMClient.getInstance().getConversationList());
		assertEquals(View.GONE, backToMain().getVisibility());
	}

	@Test
	public void inviteeAgreesToOneInvitationAndIgnoresAnother() throws Exception {
		long a = AppTests.identified("13906000901", "宋", "队长"), b = AppTests.identified("13906000902", "唐", "队长");
		long me = AppTests.identified("13906000903", "许", "九");
		long[] groups = { Host.driver.createGroup("甲队", "", "10%", a), Host.driver.createGroup("乙队", "", "10%", b) };
		View entry = entry("13906000903");
		// In no group yet, the entry is hidden.
		assertEquals(View.GONE, entry.getVisibility());
		for (int i = 0; i < 2; i++) {
			AppTests.server("/driverUser/groupInvitation", "phone", "13906000903", "group_id", groups[i]);
			// Each invitation is also pushed as a system message of type 4; the send times differ
			// by 1 ms, so the first is older.
			JPushInterface.deliver(RuntimeEnvironment.getApplication(), "车队邀请", "", "{\"msg_type\":4,\"group_id\":" + groups[i]
					+ ",\"title\":\"车队邀请\",\"content\":\"邀请你加入车队\",\"send_time\":" + (System.currentTimeMillis() - 60000 + i) + "}");
		}
		ShadowLooper.idleMainLooper();
		ListView list = list(Robolectric.buildActivity(ActivitySystemChat.class).setup().get(), R.id.list_system_message_center);
		ShadowLooper.idleMainLooper();
		// Both invitations are listed in the system chat.
		assertEquals(2, list.getAdapter().getCount());
		list.getChildAt(0).findViewById(R.id.bt_joinchat_pass).performClick();
		AppTests.waitUntil(() -> "已同意".equals(text(list.getChildAt(0), R.id.bt_joinchat_enable)));
		// Agreeing to the first invitation puts him in that group on the server.
		assertEquals(groups[0], Host.driver.getDriver(me).get("group_id").getAsLong());
		list.getChildAt(1).findViewById(R.id.bt_joinchat_ignore).performClick();
		AppTests.waitUntil(() -> "已忽略".equals(text(list.getChildAt(1), R.id.bt_joinchat_enable)));
		// Only the agreed invitation stays in the local store, with status 2; the ignored one is
		// gone.
		List<Message_System> kept = SystemMessageModel.getInstance().getMessageByDriverID("" + me);
		assertEquals(1, kept.size());
		assertEquals(groups[0], (long) kept.get(0).getGroup_id());
		assertEquals(2, (int) kept.get(0).getStatus());
		// opened again, the system chat shows the agreed invitation without its answer buttons
		ListView again = list(Robolectric.buildActivity(ActivitySystemChat.class).setup().get(), R.id.list_system_message_center);
		assertEquals(1, again.getAdapter().getCount());
		View row = row(again, 0);
		assertEquals("已同意", text(row, R.id.bt_joinchat_enable));
		assertEquals(View.GONE, row.findViewById(R.id.tr_joinchat_ifagree).getVisibility());
		// Now in a group, he sees the entry on the mine tab.
		assertEquals(View.VISIBLE, backToMain().getVisibility());
	}
}
