/*
 * Robolectric tests of two views: the contacts list, with its rows grouped under letters, and the
 * login screen's resend-code button, which counts down. The contacts test seeds a phone book
 * through AppTests, waits for the list adapter, and reads each row back with rows(). The countdown
 * test clicks the button and advances the main looper's clock to follow the label and the enabled
 * state.
 */
package cn.melrimex.mc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.LoginActivity;
import cn.melrimex.mc.activity.motorcade.ContactsActivity;

@RunWith(RobolectricTestRunner.class)
public class OwnViewsTest {

	/** Each row as shown: its letter (only where its group starts) | its name. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position, so no view
			// is reused between positions.
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			// The casts require a row with the letter TextView as child 0 and the name TextView as
			// child 1; a change to the row layout breaks them.
			TextView letter = (TextView) row.getChildAt(0);
			// A hidden letter gives an empty prefix, so a row in an open group reads like "|阿明";
			// anything the name view shows after its first space is dropped.
			rows.add((letter.getVisibility() == View.VISIBLE ? letter.getText() : "") + "|"
					+ ((TextView) row.getChildAt(1)).getText().toString().split(" ")[0]);
		}
		return rows;
	}

	@Test
	public void contactsAreGroupedByPinyinInitialWithNoLetterLast() {
		// There are seven contacts, and 张三 has two numbers, which give two rows; the contact with
		// an empty name is expected to give no row at all.
		AppTests.phonebook(new String[] { "1", "张三", "13908917201", "+8613908917202" }, new String[] { "2", "Amy", "13908917203" },
				new String[] { "3", "李四", "13908917204" }, new String[] { "4", "123", "13908917205" }, new String[] { "5", "阿明", "13908917206" },
				new String[] { "6", "王五", "13908917207" }, new String[] { "7", "", "13908917208" });
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.country_lvcountry);
		// Waits for the adapter instead of assuming that setup has already set it.
		AppTests.waitUntil(() -> list.getAdapter() != null);
		// Amy and 阿明 share the letter A, so only the first row shows it; 123 has no letter and
		// goes to # at the end.
		assertEquals(Arrays.asList("A|Amy", "|阿明", "L|李四", "W|王五", "Z|张三", "|张三", "#|123"), rows(list));
	}

	@Test
	public void resendButtonCountsDownAndIsGivenBackAfterSixtySeconds() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Button resend = (Button) login.findViewById(R.id.iv_get_code);
		((EditText) login.findViewById(R.id.et_input_phone_number)).setText("13908917210");
		resend.performClick();
		// The click has to disable the button before the clock is advanced.
		AppTests.waitUntil(() -> !resend.isEnabled());
		// After 59 of the 60 seconds the label reads 1s and the button is still disabled; the last
		// second re-enables it with its original text.
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertEquals("1s", resend.getText().toString());
		assertFalse(resend.isEnabled());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(resend.isEnabled());
		assertEquals(login.getString(R.string.get_message_validate), resend.getText().toString());
	}
}
