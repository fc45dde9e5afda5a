/*
 * Exercises the WiFi hot spot screen opened from the "mine" tab. The test sets a connected network
 * on the shadowed WifiManager, logs in a driver and opens ManageWifiActivity, then adds, edits and
 * deletes hot spots through the header form, the row buttons and their dialogs. Because results
 * arrive asynchronously, each step waits until the rendered rows match. A hot spot created
 * straight on the server is then loaded by a fresh screen, and a row view is rebound to it.
 */
package cn.melrimex.mc.activity.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;
import cn.melrimex.mc.db.bean.Wifi;
import cn.melrimex.mc.view.WifiEditDialog;

/** Issue 12: the bus WiFi hot spots behind the "mine" tab's WiFi entry. */
@RunWith(RobolectricTestRunner.class)
public class ManageWifiTest {

	private static ListView list(ManageWifiActivity screen) {
		return (ListView) screen.findViewById(R.id.lv_wifi_manager);
	}

	/** The hot spot rows (after the add form's header row), as name/password|... */
	private static String rows(ManageWifiActivity screen) {
		ListAdapter adapter = list(screen).getAdapter();
		StringBuilder rows = new StringBuilder();
		// Position 0 is the add form's header row, so counting starts at 1.
		for (int i = 1; i < adapter.getCount(); i++) {
			View row = row(screen, i);
			rows.append(((TextView) row.findViewById(R.id.et_item_wifi_name)).getText()).append('/')
					.append(((TextView) row.findViewById(R.id.et_item_wifi_pass)).getText()).append('|');
		}
		return rows.toString();
	}

	/**
	 * Passing null as the convert view builds a new row each call, so it always shows the
	 * adapter's current data.
	 */
	private static View row(ManageWifiActivity screen, int position) {
		return list(screen).getAdapter().getView(position, null, list(screen));
	}

	/**
	 * Fills the header form and taps save, as a user adding a hot spot would.
	 */
	private static void add(ManageWifiActivity screen, String name, String password) {
		((EditText) screen.findViewById(R.id.et_header_wifi_name)).setText(name);
		((EditText) screen.findViewById(R.id.et_header_wifi_pass)).setText(password);
		screen.findViewById(R.id.bt_wifi_header_save).performClick();
	}

	@Test
	public void theWifiEntryFillsTheConnectedNameAndAddsEditsAndDeletesHotSpotsKeptByTheServer() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		// With Bus01 reported as the connected network, the screen can prefill the name field
		// checked below.
		shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("Bus01".getBytes()).setNetworkId(1).build());
		long id = AppTests.identified("13903000021", "张", "三");
		AppTests.login("13903000021");
		AppTests.tab(R.id.rg_three_person).get().findViewById(R.id.ll_driver_wifi).performClick();
		ManageWifiActivity screen = AppTests.open(ManageWifiActivity.class).get();
		assertEquals("Bus01", ((EditText) screen.findViewById(R.id.et_header_wifi_name)).getText().toString());

		// An empty name is refused with a toast and adds no row, since the next wait expects Bus01
		// alone.
		add(screen, "", "11111111");
		assertEquals("wifi名称不能为空", ShadowToast.getTextOfLatestToast());
		add(screen, "Bus01", "11111111");
		AppTests.waitUntil(() -> rows(screen).equals("Bus01/11111111|"));
		add(screen, "Bus02", "22222222");
		AppTests.waitUntil(() -> rows(screen).equals("Bus01/11111111|Bus02/22222222|"));

		// Position 1 is the first hot spot, Bus01; its edit button opens WifiEditDialog.
		row(screen, 1).findViewById(R.id.bt_item_wifi_edit).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		assertTrue(WifiEditDialog.isShow());
		((EditText) edit.findViewById(R.id.tv_wifi_dialog_name)).setText("Bus03");
		((EditText) edit.findViewById(R.id.et_wifi_dialog_pass)).setText("33333333");
		edit.findViewById(R.id.wifi_dialog_sure).performClick();
		// The wait passes once a later dialog has replaced the edit one as the latest and is no
		// longer showing; by then the list already holds the edited row.
		AppTests.waitUntil(() -> ShadowDialog.getLatestDialog() != edit && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Bus03/33333333|Bus02/22222222|", rows(screen));

		// Position 2 is Bus02; deleting goes through a confirmation dialog.
		row(screen, 2).findViewById(R.id.bt_item_wifi_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		AppTests.waitUntil(() -> rows(screen).equals("Bus03/33333333|"));

		// an open hot spot the server keeps, then checked by it, bound to the row that showed another
		AppTests.server("/driverUser/createWiFiHot", "userid", id, "name", "Open", "password", "");
		// A new screen reloads from the server, so the hot spot created there appears with an
		// empty password.
		ManageWifiActivity again = Robolectric.buildActivity(ManageWifiActivity.class).setup().get();
		AppTests.waitUntil(() -> rows(again).equals("Bus03/33333333|Open/|"));
		// The view built for Bus03 is handed back as the convert view for the open hot spot after
		// its status is set to 2, so the checks show the row is rebound: the old password cleared
		// and the status icon visible.
		View used = row(again, 1);
		((Wifi) list(again).getAdapter().getItem(2)).setStatus(2);
		View open = list(again).getAdapter().getView(2, used, list(again));
		assertEquals("", ((TextView) open.findViewById(R.id.et_item_wifi_pass)).getText().toString());
		assertEquals(View.VISIBLE, open.findViewById(R.id.iv_item_wifi_status).getVisibility());
	}
}
