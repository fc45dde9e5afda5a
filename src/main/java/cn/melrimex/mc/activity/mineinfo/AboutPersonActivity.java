/*
 * Shows the app version and offers two actions: a click on the update text starts an update check,
 * and a click on the service row places a phone call to a fixed service number.
 */
package cn.melrimex.mc.activity.mineinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.framwork.utils.PackageUtils;
import cn.melrimex.mc.framwork.utils.SystemInfo;

public class AboutPersonActivity extends BaseActivity {

	TextView tvProgramVersion;
	ImageView ivLogo;
	TextView tvCheckUpdate;
	View llServiceTel;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about_person;
	}

	@Override
	protected void initView() {
		actionBar.setTitle(getString(R.string.title_about));
		tvProgramVersion = (TextView) findViewById(R.id.tv_proram_version);
		ivLogo = (ImageView) findViewById(R.id.iv_programe_logo);
		llServiceTel = findViewById(R.id.ll_server_tel);
		llServiceTel.setOnClickListener(this);
		tvCheckUpdate = (TextView) findViewById(R.id.tv_check_update);
		tvCheckUpdate.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		String version = PackageUtils.getAppVersion(this);
		// The version string from PackageUtils is passed as the format argument of the
		// program_version resource.
		tvProgramVersion.setText(getString(R.string.program_version, version));
	}

	@Override
	protected void onViewClick(int id) {
		switch (id) {
			case R.id.tv_check_update:
				// The check_update string goes to the base class update check as its argument.
				httpCheckUpdate(getString(R.string.check_update));
				break;
			case R.id.ll_server_tel:
				SystemInfo.callPhone(this, "400-000-0000");
				break;
		}
	}

	@Override
	public void onClickLeftMenu() {
		onBackPressed();
	}

}
