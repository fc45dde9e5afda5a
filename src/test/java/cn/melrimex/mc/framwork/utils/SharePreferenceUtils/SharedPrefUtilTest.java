package cn.melrimex.mc.framwork.utils.SharePreferenceUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefUtilTest {

	@Test
	public void guideFlagCommittedAsStartActivityDoesIsReadBackByANewInstance() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPrefUtil first = new SharedPrefUtil(app, "^cache?welcome");
		assertFalse(first.getBoolean("single", false));
		first.putBoolean("single", true);
		first.commit();
		assertTrue(new SharedPrefUtil(app, "^cache?welcome").getBoolean("single", false));
	}
}
