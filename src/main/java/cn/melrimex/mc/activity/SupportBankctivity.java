/*
 * Shows the supported-bank list layout under its title, and the left action-bar button goes back.
 */
package cn.melrimex.mc.activity;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;

public class SupportBankctivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.support_bank_list;
	}

	@Override
	protected void initView() {
		actionBar.setTitle(R.string.title_support_bank);
	}

	@Override
	public void onClickLeftMenu() {
		onBackPressed();
	}

}
