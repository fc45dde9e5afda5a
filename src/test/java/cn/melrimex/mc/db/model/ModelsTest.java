/*
 * Checks the database models against data that must outlive a restart, where Host.reset and
 * DBHelper.init reopen the database and remake the model singletons. Covered are the current
 * driver among his group, bank cards, one system message per group with read flags, and lookups of
 * groups and passengers by ids passed as text.
 */
package cn.melrimex.mc.db.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.database.Bank;
import cn.melrimex.mc.database.BusGroupInfo;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.database.Message_System;
import cn.melrimex.mc.database.Passenger;
import cn.melrimex.mc.db.DBHelper;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

	/** As a new process: the database opened again and the models made anew. */
	private static void restart() throws Exception {
		Host.reset();
		DBHelper.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void theLoggedInDriverStaysCurrentAfterRestartAmongHisGroup() throws Exception {
		Driver me = AppTests.login("13901000101");
		me.setGroup_id(31L);
		// Storing the logged-in driver again with a group id keeps him marked as current while he
		// joins group 31.
		DriverModel.getInstance().insertOrReplace(me);
		Driver member = new Driver(me.getId() + 1000);
		member.setGroup_id(31L);
		member.setIs_current_user(false); // as RedirectionLoadingActivity stores the others
		DriverModel.getInstance().insertOrReplace(member);
		restart();
		Driver current = DriverModel.getInstance().getCurrentDriver();
		assertEquals(me.getId(), current.getId());
		assertEquals(me.getToken(), current.getToken());
		// With true both drivers of group 31 come back; with false the first result is the other
		// member, not the current driver.
		assertEquals(2, DriverModel.getInstance().getDriverByGroupId("31", true).size());
		assertEquals(member.getId(), DriverModel.getInstance().getDriverByGroupId("31", false).get(0).getId());
	}

	@Test
	public void bankCardsAreKeptListedAndDeleted() throws Exception {
		// Two cards for the same owner, then a restart, so the listing below must come from stored
		// rows.
		BankModel.getInstance().insertOrReplace(new Bank(61L, "7", 3, "6222021234567890123", "张三"));
		BankModel.getInstance().insertOrReplace(new Bank(62L, "7", 4, "6225881234567890", "张三"));
		restart();
		List<Bank> banks = BankModel.getInstance().loadBank();
		assertEquals(2, banks.size());
		assertEquals("6225881234567890", BankModel.getInstance().getBankBymCode(62L).getAccount_no());
		// Deleting the first listed card leaves card 62, so loadBank listed card 61 first.
		BankModel.getInstance().deleteBank(banks.get(0));
		assertEquals(Long.valueOf(62L), BankModel.getInstance().loadBank().get(0).getId());
		assertEquals(1, BankModel.getInstance().loadBank().size());
	}

	@Test
	public void oneSystemMessagePerGroupUnreadUntilMarkedRead() {
		SystemMessageModel messages = SystemMessageModel.getInstance();
		// A and B share group 31, so B replaces A; C is in group 32. D belongs to driver 502 and
		// is inserted without grouping. Driver 501 therefore sees B and C, in that order.
		messages.insertOrReplaceByGrouop(new Message_System(null, "邀请", "A", 4, 1, 31L, "501", 1000L, 1));
		messages.insertOrReplaceByGrouop(new Message_System(null, "邀请", "B", 4, 1, 31L, "501", 2000L, 1));
		messages.insertOrReplaceByGrouop(new Message_System(null, "邀请", "C", 4, 1, 32L, "501", 3000L, 1));
		messages.insertOrReplace(new Message_System(null, "系统", "D", 3, 1, null, "502", 4000L, 1));
		List<String> contents = new ArrayList<String>();
		for (Message_System m : messages.getMessageByDriverID("501"))
			contents.add(m.getContent());
		assertEquals(Arrays.asList("B", "C"), contents);
		assertEquals(2, messages.getMessageByDriverIDAndUnRead("501").size());
		// Marks every message of driver 501 read; driver 502's message stays unread.
		messages.updateMessageReadStatus("501");
		assertEquals(0, messages.getMessageByDriverIDAndUnRead("501").size());
		assertEquals(1, messages.getMessageByDriverIDAndUnRead("502").size());
	}

	@Test
	public void groupFoundByItsAdminAndPassengerByIdGivenAsText() {
		BusGroupInfoModel.getInstance().insertOrReplace(new BusGroupInfo(31L, "一队", "郑州", 501L, "0.1", "", 0d, 2, ""));
		BusGroupInfoModel.getInstance().insertOrReplace(new BusGroupInfo(32L, "二队", "郑州", 502L, "0.1", "", 0d, 1, ""));
		// The admin id is given as text; no group has admin 503, so that lookup yields null.
		assertEquals(Long.valueOf(32L), BusGroupInfoModel.getInstance().getBusGroupInfoByAdminId("502").getId());
		assertNull(BusGroupInfoModel.getInstance().getBusGroupInfoByAdminId("503"));
		PassengerModel.getInstance().insertOrReplace(new Passenger(801L, "李四", "13901000201", "", 1));
		PassengerModel.getInstance().insertOrReplace(new Passenger(802L, "王五", "13901000202", "", 2));
		// Passenger ids are likewise looked up as text; 803 matches nothing.
		assertEquals("13901000202", PassengerModel.getInstance().getPassengerBymCode("802").getPhone());
		assertNull(PassengerModel.getInstance().getPassengerBymCode("803"));
	}
}
