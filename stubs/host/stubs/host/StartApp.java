// Starts the app the way its host here runs it: the stand-in servers, then StartActivity under
// Robolectric, followed to the screen it lands on, which is printed (class and title).
// Run: mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.melrimex.mc.activity.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host.start();
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			activity = Robolectric.buildActivity(c, next).setup().get();
		}
		CharSequence title = activity.getActionBar() != null ? activity.getActionBar().getTitle() : activity.getTitle();
		System.out.println("Landed on: " + activity.getClass().getName() + " (" + title + ")");
	}
}
