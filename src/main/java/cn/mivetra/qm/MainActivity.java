/*
 * Sets up crash handling and QMLOG when the activity is created, and calls QMLOG.cancelTask when
 * it is destroyed so QMLOG's work stops with the activity.
 */
package cn.mivetra.qm;

import android.app.Activity;
import android.os.Bundle;

import cn.mivetra.qm.utils.CrashHandler;
import cn.melrimex.mc.R;

public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_decor);
		
		CrashHandler.getInstance().init();
		QMLOG.init(this, 1, true);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		QMLOG.cancelTask();
	}
	

}
