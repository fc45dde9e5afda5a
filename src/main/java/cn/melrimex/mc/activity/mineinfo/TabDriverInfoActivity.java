/*
 * Shows the current driver's own information in two tabs, DriverInfo and BusInfo, swapping one
 * container between them as the RadioGroup selection changes. initView finds the current driver
 * and builds both fragments once, and initData shows the driver tab first. Unlike the other tab
 * screens here, no radio button is checked in code, and every fragment gets isClick true along
 * with the driver id.
 */
package cn.melrimex.mc.activity.mineinfo;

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

public class TabDriverInfoActivity extends BaseActivity  implements RadioGroup.OnCheckedChangeListener{

	RadioGroup tab;
	DriverInfo driverInfo;
	BusInfo busInfo;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	
	/**
	 * Stays 0 unless a current driver exists.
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
		
		actionBar.setTitle(R.string.title_my_info);
		Driver driver = DriverModel.getInstance().getCurrentDriver();
		if (driver != null) {		
			driver_id = driver.getId();
		}
		tab = (RadioGroup) findViewById(R.id.group_tab);
		// No button is checked in code, so nothing fires until the user picks a tab, and initData
		// supplies the first fragment.
		tab.setOnCheckedChangeListener(this);
		
		fragmentManager = getSupportFragmentManager();
		driverInfo = new DriverInfo();
		busInfo = new BusInfo();
		}
	
	@Override
	protected void initData() {
		super.initData();
		
		changeAnswer(driverInfo);
	}
	
	private void changeAnswer(Fragment newFragment) {
		fragmentTransaction = fragmentManager.beginTransaction();
		
		Bundle b = new Bundle();
		b.putString("driver_id", String.valueOf(driver_id));
		// This is true here, while the other tab screens in this package pass false.
		b.putBoolean("isClick", true);
		newFragment.setArguments(b);
		
		fragmentTransaction.replace(R.id.fragment_container, newFragment);
		fragmentTransaction.commit();
		
	}

	@Override
	public void onClickLeftMenu(){
		super.onBackPressed();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the two tabs are ignored, leaving the current fragment shown.
		switch(checkedId) {
		case R.id.rg_tab_driver_info:
			changeAnswer(driverInfo);
			break;
		case R.id.rg_tab_bus_info:
			changeAnswer(busInfo);
			break;
		}
	}
	
}
