/*
 * Shows the current driver's details in two tabs, driver info and bus info. Changing the radio
 * group selection swaps the matching fragment into the container. initView takes the id of the
 * locally stored current driver and creates both fragments once, and initData then shows the
 * driver tab first. Each swap hands the fragment the driver id as a string together with isClick
 * set to true.
 */
package cn.melrimex.mc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.tab.BusInfo;
import cn.melrimex.mc.activity.tab.DriverInfo;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.DriverModel;

public class TabDriverInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	
	RadioGroup tab;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	DriverInfo driverInfo;
	BusInfo busInfo;
	/**
	 * Stays 0 when no current driver is stored, so the fragments then receive "0".
	 */
	long driver_id;

	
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
			// Both fragments are created once and reused on every tab switch, so setArguments is
			// called again on the same instance each time.
			driverInfo = new DriverInfo();
			busInfo = new BusInfo();
	}

	@Override
	protected void initData() {
		super.initData();
		changeAnswer(driverInfo);
		
	}

	
	/**
	 * Each call opens a new transaction. replace removes whatever fragment currently sits in the
	 * container before adding this one.
	 */
	private void changeAnswer(Fragment fragment){
		fragmentTransaction = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("driver_id", String.valueOf(driver_id));
		bundle.putBoolean("isClick", true);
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
