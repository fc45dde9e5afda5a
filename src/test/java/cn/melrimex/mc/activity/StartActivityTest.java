package cn.melrimex.mc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.R;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponsJsonObject;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private String next() {
		Robolectric.buildActivity(StartActivity.class).setup();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent.getComponent().getClassName();
	}

	@Test
	public void firstStartShowsGuideThenLoginThenAfterLoginTheIdentityStep() {
		assertEquals(GuideActivity.class.getName(), next());
		assertEquals(LoginActivity.class.getName(), next());
		AppTests.login("13800000001");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertEquals(cn.melrimex.mc.activity.authentication.AuthenticationPhoneActivity.class.getName(), next());
	}

	@Test
	public void verifiedDriverStartsOnMainWithThreeTabsAndBackTwiceLeaves() {
		next();
		String phone = "13902000301";
		long id = Host.driver.addDriver(phone);
		boolean[] done = { false };
		Api.driverAuthenticate(RuntimeEnvironment.getApplication(), String.valueOf(id), "张", "三", "11010519491231002X", null,
				new HttpResponsJsonObject() {
					public void onSuccess(String r) { done[0] = true; }
				});
		AppTests.waitUntil(() -> done[0]);
		AppTests.login(phone);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertEquals(MainActivity.class.getName(), next());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tabs = { R.id.rg_one_message, R.id.rg_two_money, R.id.rg_three_person };
		String[] titles = { "打卡", "收入", "我的" };
		for (int i = 2; i >= 0; i--) {
			RadioButton tab = (RadioButton) main.findViewById(tabs[i]);
			assertEquals(titles[i], tab.getText().toString());
			tab.performClick();
			assertEquals(titles[i], main.getActionBar().getTitle().toString());
			assertEquals(i, ((android.support.v4.view.ViewPager) main.findViewById(R.id.content)).getCurrentItem());
		}
		main.onBackPressed();
		assertEquals(main.getString(R.string.times_check_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
