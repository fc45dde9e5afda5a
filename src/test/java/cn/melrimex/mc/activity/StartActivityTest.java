package cn.melrimex.mc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.melrimex.mc.AppTests;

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
}
