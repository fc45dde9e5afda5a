/*
 * Shows the current driver's details in two tabs, driver info and bus authentication, and opens on
 * the bus tab. initView takes the id of the locally stored current driver, creates both fragments
 * and checks the bus radio button. initData then places the bus fragment in the container. Every
 * swap passes the driver id as a string and sets isClick to false.
 */
package cn.melrimex.mc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.tab.BusInfoAuthencation;
import cn.melrimex.mc.activity.tab.DriverInfo;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.DriverModel;

public class TabDriverInfoAuthencationActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	
	RadioGroup tab;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	DriverInfo driverInfo;
	BusInfoAuthencation busInfo;
	/**
	 * Stays 0 when no current driver is stored.
	 */
	long driver_id;
	RadioButton rb1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_tab_driver_info;
	}

	@SuppressLint("CommitTransaction")
	@Override
	protected void initView() {
		super.initView();
		actionBar.setTitle(R.string.title_authentication_wait);
		Driver driver = DriverModel.getInstance().getCurrentDriver();
		if(driver != null){
			driver_id = driver.getId();
		}
		tab = (RadioGroup) findViewById(R.id.group_tab);
		tab.setOnCheckedChangeListener(this);
		fragmentManager = getSupportFragmentManager();
			driverInfo = new DriverInfo();
			busInfo = new BusInfoAuthencation();
			// The listener, fragment manager and busInfo all exist before this check. So if the
			// button was not already checked, checking it can run onCheckedChanged and replace the
			// container with busInfo here, before initData commits the same replacement.
			rb1=(RadioButton) findViewById(R.id.rg_tab_bus_info);
			rb1.setChecked(true);
	}

	@Override
	protected void initData() {
		super.initData();
		changeAnswer(busInfo);
	}

	/**
	 * Each call starts a new transaction and replaces the container's fragment, reusing the
	 * instances built in initView.
	 */
	private void changeAnswer(Fragment fragment){
		fragmentTransaction = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("driver_id", String.valueOf(driver_id));
		bundle.putBoolean("isClick", false);
		fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container,fragment);
        fragmentTransaction.commit();
	}
	
	@Override
	public void onClickLeftMenu() {
		 super.onBackPressed();
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rg_tab_driver_info:
			changeAnswer(driverInfo);
			break;
		case R.id.rg_tab_bus_info:
			changeAnswer(busInfo);
			break;

		default:
			break;
		}
	}
}
