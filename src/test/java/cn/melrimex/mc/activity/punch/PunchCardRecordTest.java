/*
 * Drives the punch record screen through Robolectric. Each test makes and logs in a driver with
 * AppTests, opens MainActivity and clicks its connect record view, then builds the record activity
 * from the intent that click started. Punches are placed beforehand through Host.driver. The list
 * rows are read back as one string, or the empty state is checked when the driver has no punches.
 */
package cn.melrimex.mc.activity.punch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.MainActivity;
import stubs.host.Host;

/** Issue 12: the punch records behind the first tab's "connect record". */
@RunWith(RobolectricTestRunner.class)
public class PunchCardRecordTest {

	/**
	 * Replays the intent recorded by the click so the record screen starts with whatever extras
	 * MainActivity put in it; this relies on the click having started an activity.
	 */
	private static PunchCardRecordActivity records(MainActivity main) {
		main.findViewById(R.id.tv_connect_record).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(PunchCardRecordActivity.class, intent).setup().get();
	}

	/**
	 * A hidden view counts as empty text, so a row whose month header is gone adds nothing before
	 * its device text.
	 */
	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	@Test
	public void connectRecordListsThisMonthsLastMonthsAndTheMonthBeforesPunchesWithAMonthHeaderEach() {
		long id = AppTests.identified("13903000011", "张", "三");
		AppTests.login("13903000011");
		String[] month = new String[3];
		long now = System.currentTimeMillis();
		// recorded in another order than punched
		Host.driver.sign(id, "BUS-00", now);
		// Each pass steps back one calendar month from one millisecond before now; in a March,
		// back = 1 gives February and the header "2月". BUS-0 is one millisecond older than BUS-00
		// but signed after it, so the expected order BUS-00 then BUS-0 shows the rows are ordered
		// by punch time, newest first, not by when they were stored.
		for (int back = 0; back < 3; back++) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(now - 1);
			c.add(Calendar.MONTH, -back);
			month[back] = (c.get(Calendar.MONTH) + 1) + "月";
			Host.driver.sign(id, "BUS-" + back, c.getTimeInMillis());
		}

		ListView list = (ListView) records(Robolectric.buildActivity(MainActivity.class).setup().get()).findViewById(R.id.list_record);
		// The records load off the main thread, so the adapter is only set later.
		AppTests.waitUntil(() -> list.getAdapter() != null);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(text(row, R.id.tv_show_month)).append(text(row, R.id.tv_device_connect)).append('|');
		}
		// Only the first row of a month shows the header; BUS-0 falls in the same month as BUS-00,
		// so its row has none.
		assertEquals(month[0] + "连接设备：BUS-00|连接设备：BUS-0|" + month[1] + "连接设备：BUS-1|" + month[2] + "连接设备：BUS-2|", rows.toString());
	}

	@Test
	public void noRecordsShowTheEmptyImage() {
		AppTests.identified("13903000012", "张", "三");
		AppTests.login("13903000012");
		PunchCardRecordActivity records = records(Robolectric.buildActivity(MainActivity.class).setup().get());
		ImageView empty = (ImageView) records.findViewById(R.id.iv_empty_not_network);
		// The empty image appears only once loading ends; after that the spinner must be gone and
		// no adapter set.
		AppTests.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.ic_not_connect_devices, shadowOf(empty.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, records.findViewById(R.id.animator_loading).getVisibility());
		assertNull(((ListView) records.findViewById(R.id.list_record)).getAdapter());
	}
}
