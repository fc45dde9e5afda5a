/*
 * Shows the driver and bus tabs like TabAuthenBusActivity, but uses a BusInfoAuthencation fragment
 * for the bus tab. initView reads the current driver's id, registers the RadioGroup listener,
 * creates both fragments once and checks the bus tab. initData then shows the bus fragment.
 * changeAnswer handles every switch and passes the driver id and an isClick flag of false.
 */
package cn.melrimex.mc.activity.mineinfo;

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

public class TabDriverInfoAuthencationActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	RadioGroup tab;
	DriverInfo driverInfo;
	BusInfoAuthencation busInfo;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	
	RadioButton rb1;	
	/**
	 * Left at 0 when DriverModel returns no current driver.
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
		tab.setOnCheckedChangeListener(this);
		
		fragmentManager = getSupportFragmentManager();
		driverInfo = new DriverInfo();
		busInfo = new BusInfoAuthencation();
		
		rb1 = (RadioButton) findViewById(R.id.rg_tab_bus_info);
		// The fragments and listener are set up above this call, so a check event raised here
		// finds them ready.
		rb1.setChecked(true);
		}
	
	@Override
	protected void initData() {
		super.initData();
		
		changeAnswer(busInfo);
	}
	
	private void changeAnswer(Fragment newFragment) {
		fragmentTransaction = fragmentManager.beginTransaction();
		
		Bundle b = new Bundle();
		// A new Bundle is built on each call, so 42 is passed as "42" together with isClick false.
		b.putString("driver_id", String.valueOf(driver_id));
		b.putBoolean("isClick", false);
		newFragment.setArguments(b);
		
		fragmentTransaction.replace(R.id.fragment_container, newFragment);
		fragmentTransaction.commit();
		
	}

	@Override
	public void onClickLeftMenu(){
		// Only goes back, with no other screen opened first.
		super.onBackPressed();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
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
