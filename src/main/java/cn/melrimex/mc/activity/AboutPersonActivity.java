/*
 * Shows the about screen: initView binds the version label, logo, service-phone row and update
 * link, initData fills in the version text, and taps on the phone row or the update link are
 * routed through onViewClick by view id.
 */
package cn.melrimex.mc.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.framwork.utils.PackageUtils;

public class AboutPersonActivity extends BaseActivity{
	TextView tvProgramVersion;
	ImageView ivLogo;
	View llServiceTel;
	TextView tvCheckUpdate;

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
		// Needs initView to have run first, because tvProgramVersion is assigned there; the
		// version string is formatted into the program_version resource.
		String version=PackageUtils.getAppVersion(this);
		tvProgramVersion.setText(getString(R.string.program_version,version));
	}

	@Override
	protected void onViewClick(int key) {
		switch (key)
		{
			case R.id.tv_check_update:
				httpCheckUpdate(getString(R.string.check_update));
				break;
			case R.id.ll_server_tel:
				// ACTION_CALL places the call directly instead of opening the dialer, so it needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-000-0000"));
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onClickLeftMenu() {
		onBackPressed();
	}

}
