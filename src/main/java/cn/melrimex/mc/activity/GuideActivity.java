/*
 * A start page with the action bar hidden and one button, whose tap moves on to LoginActivity
 * through SkipActivityFinish.
 */
package cn.melrimex.mc.activity;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;

/** First-start guide, shown once; it leads on to login. */
public class GuideActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initView() {
		actionBar.hide();
		findViewById(R.id.bt_guide_start).setOnClickListener(this);
	}

	@Override
	protected void onViewClick(int key) {
		if (key == R.id.bt_guide_start) {
			SkipActivityFinish(this, LoginActivity.class);
		}
	}
}
