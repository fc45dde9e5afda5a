/*
 * Tests the money tab (FragmentMoney) and the income screens it leads to. These cover the overview
 * figures, the bank entry per review status, and income details by month. They also cover adding
 * and unbinding cards, withdrawal limits and flow, invite rewards, and the invite-a-friend QR code
 * and share. The last test runs the same flows through the older screens in
 * cn.melrimex.mc.activity. driver() seeds a reviewed driver on the host stub, optionally binds a
 * card on the server, logs in and clears the activities started so far. next() then reports only
 * what a test itself starts. row() lays a list out at a fixed size so its children exist, and
 * text() reads a TextView from an activity, dialog or view.
 */
package cn.melrimex.mc.activity.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.MainActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationErrorActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationIDCardActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationOKActivity;
import cn.melrimex.mc.activity.fragment.FragmentMoney;
import cn.melrimex.mc.database.Bank;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.bean.DailyIncome;
import cn.melrimex.mc.db.bean.IncomeDetails;
import cn.melrimex.mc.db.model.BankModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.utils.TimeCalculate;
import cn.melrimex.mc.wxapi.Constants;
import stubs.host.Host;

/** Issue 13: income, balance, bank cards, withdrawals, invite rewards, invite a friend (FragmentMoney). */
@RunWith(RobolectricTestRunner.class)
public class IncomeJobsTest {

	/** A driver past the identity step (as it sends it), reviewed to status, with a card if asked, logged in. */
	private static Driver driver(String phone, int status, boolean card) {
		// Returns the new driver's id, used for review and card setup.
		long id = AppTests.identified(phone, "王", "五");
		// The review message is left empty.
		Host.driver.setReview(id, status, "");
		if (card) {
			// Binds a card on the server before login, so the login can fetch it.
			AppTests.server("/driverUser/createAssociatAccount", "account_id", account(id), "account_type", 3, "account_no", "6225880123456789", "true_name", "王五");
		}
		Driver d = AppTests.login(phone);
		if (card) {
			// Waits until that card reaches the local bank model.
			AppTests.waitUntil(() -> !BankModel.getInstance().loadBank().isEmpty());
		}
		// Drops every activity started during setup; without this, next() would return setup
		// screens instead of the one under test.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return d;
	}

	private static long account(long driverId) {
		// Reads the driver's account id from the host stub's driver record.
		return Host.driver.getDriver(driverId).get("account_id").getAsLong();
	}

	/** MainActivity's second tab once the account has arrived. */
	private static FragmentMoney moneyTab() {
		MainActivity main = AppTests.tab(R.id.rg_two_money).get();
		FragmentMoney money = null;
		// Keeps the last FragmentMoney found among the activity's fragments.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentMoney) money = (FragmentMoney) f;
		}
		// money is reassigned in the loop and so cannot be captured by the lambda; m is an
		// effectively final copy.
		FragmentMoney m = money;
		// The tab's figures are read only after its account has been loaded.
		AppTests.waitUntil(() -> !m.isAccountNull());
		return m;
	}

	private static String next() {
		// null when nothing has been started since the last call.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static String text(Object in, int id) {
		// Looks the id up in an Activity or a Dialog; any other argument is treated as a View.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static View row(ListView list, int i) {
		// Waits until the adapter holds at least i + 1 items.
		AppTests.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
		// Measures and lays the list out at 480×4000 so it creates child views; getChildAt returns
		// null for a list that was never laid out.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// Counts laid-out children, so i matches the adapter position only while the list sits at
		// its top.
		return list.getChildAt(i);
	}

	@Test
	public void overviewShowsIncomeAndBalance_unverifiedEntriesLeadToVerification() throws Exception {
		// Status 1 is the unverified case in this test.
		Driver d = driver("13904000001", 1, false);
		// 12.5 today and 7.5 a day earlier.
		Host.driver.creditRide(d.getId(), 12.5, 1, System.currentTimeMillis());
		Host.driver.creditRide(d.getId(), 7.5, 1, System.currentTimeMillis() - 86400000L);
		View v = moneyTab().getView();
		// tv_income shows 7.5, the earlier day's amount, while both totals show 20.0 (12.5 + 7.5).
		assertEquals("7.5", text(v, R.id.tv_income));
		assertEquals("20.0", text(v, R.id.tv_income_num));
		assertEquals("20.0", text(v, R.id.tv_fragment_money_total_money));
		assertEquals("去认证", text(v, R.id.tv_fragment_money_bankstatus));
		// For this status the bank entry leads to ID card verification.
		v.findViewById(R.id.tv_bankcard).performClick();
		assertEquals(AuthenticationIDCardActivity.class.getName(), next());
		v.findViewById(R.id.tv_all_money).performClick();
		AccountBalanceActivity balance = AppTests.open(AccountBalanceActivity.class).get();
		assertEquals("20.0", text(balance, R.id.tv_account_balance));
		balance.findViewById(R.id.account_balance_bt_applyCash).performClick();
		// Applying for cash shows a waiting dialog instead of opening the withdrawal screen.
		assertEquals(balance.getString(R.string.dialog_toast_wait_not), text(ShadowDialog.getLatestDialog(), R.id.dialog_content));
		assertNull(next());
	}

	@Test
	public void bankEntryOfADriverUnderReviewOrRefusedOpensTheirScreens() throws Exception {
		// With status 2 the bank entry opens AuthenticationOKActivity.
		Driver d = driver("13904000002", 2, false);
		FragmentMoney money = moneyTab();
		money.getView().findViewById(R.id.tv_bankcard).performClick();
		assertEquals(AuthenticationOKActivity.class.getName(), next());
		// Status 5 is saved to the local driver record, and setUserVisibleHint(true) makes the tab
		// act on it; the entry then opens AuthenticationErrorActivity.
		d.setStatus(5);
		DriverModel.getInstance().insertOrReplace(d);
		money.setUserVisibleHint(true);
		money.getView().findViewById(R.id.tv_bankcard).performClick();
		assertEquals(AuthenticationErrorActivity.class.getName(), next());
	}

	@Test
	public void incomeDetailsListsDaysExpandsOneAndPicksAnotherMonth() throws Exception {
		Driver d = driver("13904000003", 1, false);
		long now = System.currentTimeMillis();
		Calendar yearAgo = Calendar.getInstance();
		yearAgo.add(Calendar.YEAR, -1);
		// Two rides today (12.5 of type 1 and 7.5 of type 2) and one of 30 a year ago.
		Host.driver.creditRide(d.getId(), 12.5, 1, now);
		Host.driver.creditRide(d.getId(), 7.5, 2, now);
		Host.driver.creditRide(d.getId(), 30, 1, yearAgo.getTimeInMillis());
		moneyTab().getView().findViewById(R.id.ll_income).performClick();
		IncomeDetailsActivity a = AppTests.open(IncomeDetailsActivity.class).get();
		ListView list = (ListView) a.findViewById(R.id.iv_income_list);
		View day = row(list, 0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("50.0", text(a, R.id.tv_income_details_month_money));
		assertEquals(TimeCalculate.longPointDate(now), text(day, R.id.tv_income_item_time));
		// Today's row sums to 20.0.
		assertEquals("20.0", text(day, R.id.tv_income_item_money));
		ViewGroup details = day.findViewById(R.id.tv_income_item_info);
		assertEquals(2, details.getChildCount());
		// The type-2 ride of 7.5 appears as the second breakdown line.
		assertEquals("车队分成", text(details.getChildAt(1), R.id.tv_income_info_instr));
		assertEquals("7.5", text(details.getChildAt(1), R.id.tv_income_info_money));
		// Each click toggles the breakdown; the looper is advanced a second so any delayed show or
		// hide completes.
		day.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, details.getVisibility());
		day.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, details.getVisibility());

		// a year back on the year wheel, same month
		a.findViewById(R.id.tv_income_time).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		AppTests.touch(picker.findViewById(R.id.year), 0, 0, 0);
		picker.findViewById(R.id.tv_sure).performClick();
		// The label becomes the picked month as yyyy-MM, a year back.
		assertEquals(new SimpleDateFormat("yyyy-MM").format(yearAgo.getTime()), text(a, R.id.tv_income_time));
		// After the reload only the year-old day is listed.
		AppTests.waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("30.0", text(row(list, 0), R.id.tv_income_item_money));
		// The month total equals that one ride.
		assertEquals("30.0", text(a, R.id.tv_income_details_month_money));
		// a day listed with no breakdown, bound to the row that showed another day's
		((DailyIncome) list.getAdapter().getItem(0)).setIncomeDetails(new ArrayList<IncomeDetails>());
		// Reusing the old day's view must leave none of its breakdown lines behind.
		assertEquals(0, ((ViewGroup) list.getAdapter().getView(0, day, list).findViewById(R.id.tv_income_item_info)).getChildCount());

		// offline the account is never looked up: a month picked then changes nothing
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Built while no network is active.
		IncomeDetailsActivity off = Robolectric.buildActivity(IncomeDetailsActivity.class).setup().get();
		String label = text(off, R.id.tv_income_time);
		off.findViewById(R.id.tv_income_time).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		// The label still shows the month it opened with.
		assertEquals(label, text(off, R.id.tv_income_time));
	}

	@Test
	public void verifiedDriverWithoutCardAddsOneAndUnbindsIt() throws Exception {
		// Status 7 is the verified case; no card is bound yet.
		driver("13904000004", 7, false);
		View v = moneyTab().getView();
		assertEquals("绑定后才能提现哦", text(v, R.id.tv_fragment_money_bankstatus));
		v.findViewById(R.id.tv_bankcard).performClick();
		AddBankCardActivity add = AppTests.open(AddBankCardActivity.class).get();
		assertEquals("王五", text(add, R.id.tv_bank_card_name));
		EditText number = (EditText) add.findViewById(R.id.tv_bank_card_number);
		number.setText("622588");
		// The bank field is expected to fill in from the first six digits alone.
		assertEquals("招商银行", text(add, R.id.tv_select_bank_type));
		// Completes a 16-digit number.
		number.append("0123456789");
		add.findViewById(R.id.bt_bank_card_apply).performClick();
		ActivityController<BankCardsActivity> opened = AppTests.open(BankCardsActivity.class);
		BankCardsActivity cards = opened.get();
		Bank bank = BankModel.getInstance().loadBank().get(0);
		assertEquals("6225880123456789", bank.getAccount_no());
		// The server holds exactly one account for it.
		assertEquals(1, AppTests.server("/driverUser/findAssociatAccount", "account_id", bank.getAccount_id()).getAsJsonArray().size());

		ListView list = (ListView) cards.findViewById(R.id.lv_bank_cards);
		View card = row(list, 0);
		// Only the last four digits stay visible.
		assertEquals("**** **** **** 6789", text(card, R.id.tv_bankcard_showNumber));
		// A long press opens the delete dialog.
		card.findViewById(R.id.tr_bankcard_item_parent).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_delete_dialog_delete).performClick();
		AppTests.waitUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, BankModel.getInstance().loadBank().size());
		assertEquals(0, AppTests.server("/driverUser/findAssociatAccount", "account_id", bank.getAccount_id()).getAsJsonArray().size());
		// turned with no card left, the list opens again, empty
		assertEquals(0, ((ListView) opened.recreate().get().findViewById(R.id.lv_bank_cards)).getAdapter().getCount());
		Robolectric.buildActivity(cn.melrimex.mc.activity.BankCardsActivity.class).setup(); // and so does the older list
	}

	@Test
	public void addCardRefusesAnEmptyNameOrNumber() throws Exception {
		Driver d = driver("13904000005", 7, false);
		// Opened directly with the account id, bypassing the tab.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBankCardActivity.class).putExtra("account_id", account(d.getId()));
		AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class, intent).setup().get();
		EditText name = (EditText) add.findViewById(R.id.tv_bank_card_name), number = (EditText) add.findViewById(R.id.tv_bank_card_number);
		name.setText("");
		number.setText("6225880123456789");
		add.findViewById(R.id.bt_bank_card_apply).performClick();
		assertEquals(add.getString(R.string.addBankcard_toast_inputName), ShadowToast.getTextOfLatestToast());
		name.setText("王五");
		number.setText("");
		add.findViewById(R.id.bt_bank_card_apply).performClick();
		assertEquals(add.getString(R.string.addBankcard_toast_inputbankNumber), ShadowToast.getTextOfLatestToast());
		// Gives any delayed start time to happen before asserting that nothing was started.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(next());
		// Neither refused attempt created an account on the server.
		assertEquals(0, AppTests.server("/driverUser/findAssociatAccount", "account_id", account(d.getId())).getAsJsonArray().size());
	}

	@Test
	public void verifiedDriverWithdrawsToACardAndSeesTheApply() throws Exception {
		Driver d = driver("13904000006", 7, true);
		// Gives a balance of 250.
		Host.driver.creditRide(d.getId(), 250, 1, System.currentTimeMillis());
		View v = moneyTab().getView();
		v.findViewById(R.id.tv_bankcard).performClick();
		// With a card bound, the bank entry opens the card list.
		assertEquals(BankCardsActivity.class.getName(), next());
		v.findViewById(R.id.tv_all_money).performClick();
		AccountBalanceActivity balance = AppTests.open(AccountBalanceActivity.class).get();
		assertEquals("250.0", text(balance, R.id.tv_account_balance));
		balance.findViewById(R.id.account_balance_bt_applyCash).performClick();
		WithDrawalsActivity w = AppTests.open(WithDrawalsActivity.class).get();
		assertEquals("250.0", text(w, R.id.tv_withdrawals_allMoney));
		((EditText) w.findViewById(R.id.et_withdrawals_money)).setText("120");
		w.findViewById(R.id.bt_withdrawals_apply).performClick();
		Dialog banks = ShadowDialog.getLatestDialog();
		ListView list = banks.findViewById(R.id.lv_withdrawal_bankcards_list);
		// The row shows the holder's name and the card's last four digits.
		assertEquals("王五(***6789)", text(row(list, 0), R.id.tv_device_name));
		row(list, 0).performClick();
		banks.findViewById(R.id.bank_dialog_sure).performClick();
		AppTests.open(WithDrawalResultActivity.class).get().findViewById(R.id.bt_getWithdrawal_history).performClick();
		// The server balance drops by the request: 250 − 120 = 130.
		assertEquals(130.0, AppTests.server("/driverUser/findAccountIncome", "user_id", d.getId()).getAsJsonObject().get("balance").getAsDouble(), 0);
		WithDrawalHistoryActivity history = AppTests.open(WithDrawalHistoryActivity.class).get();
		View apply = row((ListView) history.findViewById(R.id.lv_withdrawal_history_list), 0);
		assertEquals("120.0", text(apply, R.id.tv_withdrawal_history_money));
		assertEquals(TimeCalculate.longPointDate(System.currentTimeMillis()), text(apply, R.id.tv_withdrawal_history_time));
		// The new request is listed as under review.
		assertEquals("审核中", text(apply, R.id.tv_withdrawal_history_statue));
	}

	@Test
	public void withdrawalNeedsABalanceOf100AndAnAmountFrom100ToTheBalance() throws Exception {
		Driver d = driver("13904000007", 7, true);
		// 99.5 is just under the 100 needed to withdraw.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountBalanceActivity.class)
				.putExtra("account_money", 99.5).putExtra("account_id", account(d.getId()));
		AccountBalanceActivity balance = Robolectric.buildActivity(AccountBalanceActivity.class, intent).setup().get();
		balance.findViewById(R.id.account_balance_bt_applyCash).performClick();
		// A dialog explains that the balance is too low, and nothing is started.
		assertEquals(balance.getString(R.string.title_applyCash_money_notenough), text(ShadowDialog.getLatestDialog(), R.id.dialog_content));
		assertNull(next());

		// Reuses the intent, switching the class and raising the balance to 250.
		intent.setClass(RuntimeEnvironment.getApplication(), WithDrawalsActivity.class).putExtra("account_money", 250.0);
		WithDrawalsActivity w = Robolectric.buildActivity(WithDrawalsActivity.class, intent).setup().get();
		Dialog before = ShadowDialog.getLatestDialog();
		// "" and "." are not numbers, 99 is under 100, and 250.5 is over the balance.
		for (String amount : new String[] { "", ".", "99", "250.5" }) {
			// each replaces a good amount typed before; a cleared field keeps none of it
			((EditText) w.findViewById(R.id.et_withdrawals_money)).setText("120");
			((EditText) w.findViewById(R.id.et_withdrawals_money)).setText(amount);
			w.findViewById(R.id.bt_withdrawals_apply).performClick();
			assertEquals("请输入正确提现金额", ShadowToast.getTextOfLatestToast());
			// No newer dialog means the card picker never opened.
			assertEquals(before, ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void inviteRewardsAreListed() throws Exception {
		Driver inviter = driver("13904000008", 1, false);
		long friend = Host.driver.addDriver("13904000009");
		// The friend registers with the inviter's code, which earns the inviter a reward.
		AppTests.server("/driverUser/updateDriverUserInfo", "id", friend, "surname", "李", "name", "四", "idcard_no", "110101199202021234",
				"driver_invite_code", inviter.getInvite_code());
		View v = moneyTab().getView();
		// One invite yields a reward of 10.0.
		assertEquals("10.0", text(v, R.id.tv_fragment_money_invite_money));
		v.findViewById(R.id.tv_share_reward).performClick();
		View reward = row((ListView) AppTests.open(IncomeOfInviteActivity.class).get().findViewById(R.id.lv_income_invite_list), 0);
		// The friend's surname and given name are followed by 师傅.
		assertEquals("李四师傅", text(reward, R.id.tv_invite_friend_name));
		assertEquals("邀请注册奖励", text(reward, R.id.tv_invite_friend_statue));
		assertEquals("10.0元", text(reward, R.id.tv_invite_friend_money));
	}

	@Test
	public void inviteFriendShowsCodeAndQrOfTheLinkAndShares() throws Exception {
		Driver d = driver("13904000010", 1, false);
		moneyTab().getView().findViewById(R.id.tv_all_money).performClick();
		// Reached through the balance screen's invite button.
		AppTests.open(AccountBalanceActivity.class).get().findViewById(R.id.account_balance_invite).performClick();
		InviteFriendActivity a = AppTests.open(InviteFriendActivity.class).get();
		assertEquals(d.getInvite_code(), text(a, R.id.share_app_tv_codes));
		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.share_app_img)).getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] px = new int[w * h];
		qr.getPixels(px, 0, w, 0, 0, w, h);
		// Reads the QR code back from the displayed bitmap; PURE_BARCODE suits an image that holds
		// only the code.
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
				java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		// The link is SHARED_URL followed by the invite code.
		assertEquals(Constants.SHARED_URL + d.getInvite_code(), link);

		a.findViewById(R.id.share_app_bt_true).performClick();
		// The share options live in the latest popup window's content view.
		ViewGroup panel = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		panel.getChildAt(0).performClick();
		// The first option reports that the client is missing; the third reports a failed share.
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		panel.getChildAt(2).performClick();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void olderIncomeScreensListRewardsRefuseAMissingAmountAndPickAMonthWithoutAnAccount() throws Exception {
		Driver inviter = driver("13927000011", 7, true);
		long friend = Host.driver.addDriver("13927000012");
		AppTests.server("/driverUser/updateDriverUserInfo", "id", friend, "surname", "李", "name", "四", "idcard_no", "110101199202021234",
				"driver_invite_code", inviter.getInvite_code());
		Intent intent = new Intent().putExtra("account_id", account(inviter.getId())).putExtra("account_money", 250.0);
		// The older rewards screen lists the friend and hides its empty-state view.
		Activity rewards = Robolectric.buildActivity(cn.melrimex.mc.activity.IncomeOfInviteActivity.class, intent).setup().get();
		assertEquals("李四师傅", text(row((ListView) rewards.findViewById(R.id.lv_income_invite_list), 0), R.id.tv_invite_friend_name));
		assertEquals(View.GONE, rewards.findViewById(R.id.ll_no_invite_friend).getVisibility());

		// Gives a balance for the older withdrawal screen.
		Host.driver.creditRide(inviter.getId(), 250, 1, System.currentTimeMillis());
		Activity w = Robolectric.buildActivity(cn.melrimex.mc.activity.WithDrawalsActivity.class, intent).setup().get();
		EditText amount = (EditText) w.findViewById(R.id.et_withdrawals_money);
		// Latest dialog before any apply, used to detect that no card picker opened.
		Dialog before = ShadowDialog.getLatestDialog();
		for (String typed : new String[] { "", "120" }) { // nothing typed, then an amount typed and cleared
			amount.setText(typed);
			amount.setText("");
			w.findViewById(R.id.bt_withdrawals_apply).performClick();
			assertEquals("请输入正确提现金额", ShadowToast.getTextOfLatestToast());
			assertEquals(before, ShadowDialog.getLatestDialog());
		}
		// A valid amount opens the card picker, and confirming a card leads to the result screen.
		amount.setText("120");
		w.findViewById(R.id.bt_withdrawals_apply).performClick();
		Dialog banks = ShadowDialog.getLatestDialog();
		row((ListView) banks.findViewById(R.id.lv_withdrawal_bankcards_list), 0).performClick();
		banks.findViewById(R.id.bank_dialog_sure).performClick();
		AppTests.open(cn.melrimex.mc.activity.WithDrawalResultActivity.class);

		// the account request failed (a driver the server doesn't know): a month picked then changes nothing
		DriverModel.getInstance().deleteDriverAll();
		DriverModel.getInstance().insertOrReplace(new Gson().fromJson("{\"id\":1,\"is_current_user\":true}", Driver.class));
		// The older details screen, built for a driver whose record holds only an id.
		Activity details = Robolectric.buildActivity(cn.melrimex.mc.activity.IncomeDetailsActivity.class).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		// Waits for the loading dialog to close, that is, for the account request to end.
		AppTests.waitUntil(() -> !loading.isShowing());
		String month = text(details, R.id.tv_income_time);
		details.findViewById(R.id.tv_income_time).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the positive button queued before checking the label.
		ShadowLooper.idleMainLooper();
		// The month label is unchanged.
		assertEquals(month, text(details, R.id.tv_income_time));
	}
}
