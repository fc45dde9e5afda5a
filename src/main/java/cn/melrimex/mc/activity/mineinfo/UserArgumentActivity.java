/*
 * Shows the agreement layout under a title set in code; the left menu button just goes back.
 */
package cn.melrimex.mc.activity.mineinfo;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;

/** Shows the user agreement. */
public class UserArgumentActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_argument;
	}

	@Override
	protected void initView() {
		actionBar.setTitle("用户协议");
	}

	@Override
	public void onClickLeftMenu() {
		onBackPressed();
	}
}
