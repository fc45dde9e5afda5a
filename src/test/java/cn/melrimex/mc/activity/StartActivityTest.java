/*
 * Checks where StartActivity leads at each stage: the guide on the first start, login on the next,
 * the identity step once logged in without an identity, and MainActivity once identified. It then
 * checks the three tabs of MainActivity, with their titles and pages, and the double back press
 * that leaves it.
 */
package cn.melrimex.mc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void firstStartShowsGuideThenLoginThenAfterLoginTheIdentityStep() {
		assertEquals(GuideActivity.class.getName(), AppTests.start());
		assertEquals(LoginActivity.class.getName(), AppTests.start());
		AppTests.login("13800000001");
		// Login leaves its own next screen queued; clearing it makes start() read only the splash
		// screen's choice.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertEquals(cn.melrimex.mc.activity.authentication.AuthenticationPhoneActivity.class.getName(), AppTests.start());
	}

	@Test
	public void verifiedDriverStartsOnMainWithThreeTabsAndBackTwiceLeaves() {
		AppTests.start();
		String phone = "13902000301";
		AppTests.identified(phone, "张", "三");
		AppTests.login(phone);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertEquals(MainActivity.class.getName(), AppTests.start());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tabs = { R.id.rg_one_message, R.id.rg_two_money, R.id.rg_three_person };
		String[] titles = { "打卡", "收入", "我的" };
		// Runs from the last tab to the first, so every click leaves a different tab and page
		// indexes 2, 1 and 0 are each checked.
		for (int i = 2; i >= 0; i--) {
			RadioButton tab = (RadioButton) main.findViewById(tabs[i]);
			assertEquals(titles[i], tab.getText().toString());
			tab.performClick();
			assertEquals(titles[i], main.getActionBar().getTitle().toString());
			assertEquals(i, ((android.support.v4.view.ViewPager) main.findViewById(R.id.content)).getCurrentItem());
		}
		// The first back press only shows the exit toast; only the second finishes the screen.
		main.onBackPressed();
		assertEquals(main.getString(R.string.times_check_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
