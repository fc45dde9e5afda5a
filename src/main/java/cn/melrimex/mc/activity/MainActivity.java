/*
 * Home screen with three pages in a ViewPager, kept in step with a RadioGroup tab bar. Picking a
 * tab moves the pager and sets the action bar title, and swiping selects the matching tab. On
 * creation it logs the stored driver into RongTest and QMLOG when a token is present, and it runs
 * a silent update check. Back must be pressed twice within two seconds to leave.
 */
package cn.melrimex.mc.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.mivetra.qm.QMLOG;
import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.fragment.BaseFragment;
import cn.melrimex.mc.activity.fragment.Cache;
import cn.melrimex.mc.activity.fragment.FragmentFunch;
import cn.melrimex.mc.activity.fragment.FragmentMoney;
import cn.melrimex.mc.activity.fragment.FragmentPerson;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.DriverModel;

import io.rong.mc.RongTest;

public class MainActivity extends BaseActivity {

	private RadioGroup mGroup;
	private ViewPager mPager;
	/**
	 * The order fixes pager positions 0, 1 and 2, matching rg_one_message, rg_two_money and
	 * rg_three_person.
	 */
	private Class[] fragments = { FragmentFunch.class,
			FragmentMoney.class, FragmentPerson.class
			};
	public static int unRead=0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initView() {
		actionBar.setDisplayHomeAsUpEnabled(false);
		//----------------------------------------------
		
		// 登陆融云
		Driver driver = DriverModel.getInstance().getCurrentDriver();
		if (driver != null ) {
			String token =driver.getToken();
			// Only a stored driver with a saved token is logged in; with no current driver nothing
			// happens here.
			if (!TextUtils.isEmpty(token)) {
				RongTest.httpGetTokenSuccess(this, token);
				QMLOG.eventLogin(String.valueOf(driver.getId()));
			}
		}
		//----------------------------------------------
		//初始化界面
		mPager = (ViewPager) findViewById(R.id.content);
		mGroup = (RadioGroup) findViewById(R.id.group);
	}

	@Override
	protected void initData() {
		// The listener is installed before check so checking the first tab runs it and sets the
		// first title. The adapter comes afterwards, followed by setCurrentItem(0).
		mGroup.setOnCheckedChangeListener(new CheckedChangeListener());
		mGroup.check(R.id.rg_one_message);
		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mPager.setOnPageChangeListener(new PageChangeListener());
		// Keeps one page alive on each side of the current one.
		mPager.setOffscreenPageLimit(1);
		mPager.setCurrentItem(0);
		// A null message selects the silent branch of httpCheckUpdate.
		httpCheckUpdate(null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including coming back from other activities.
		Cache.notifyChanged();
	}

	private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rg_one_message:
				mPager.setCurrentItem(0);
				actionBar.setTitle("打卡");
				break;
		case R.id.rg_two_money:
				mPager.setCurrentItem(1);
				actionBar.setTitle("收入");
				break;
			case R.id.rg_three_person:
				mPager.setCurrentItem(2);
				actionBar.setTitle("我的");
				break;
			default:
				break;
			}
		}
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return BaseFragment.newInstance(fragments[position]);
		}

		@Override
		public int getCount() {
			return fragments.length;
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
		@Override
		public void onPageSelected(int position) {
			// The two listeners call each other. The exchange stops because checking an
			// already-checked radio button does not fire its listener again.
			switch (position) {
			case 0:
				mGroup.check(R.id.rg_one_message);
				break;

			case 1:
				mGroup.check(R.id.rg_two_money);
				break;
			case 2:
				mGroup.check(R.id.rg_three_person);
				break;
			default:
				break;
			}
		}
	}


	long lastTime;

	@Override
	public void onBackPressed() {
		long currentTime=System.currentTimeMillis();
		// lastTime starts at 0, so the first press always toasts. Example: presses at 10000 and
		// 11500 ms differ by 1500 < 2000 and exit. A press at 12500 ms instead would differ by
		// 2500, toast again and restart the window.
		if(currentTime-lastTime<2000){
			// This is BaseActivity.onBackPressed, so leaving also pops ActivityStack.
			super.onBackPressed();
		}else{
			Toast.makeText(this,
					getString(R.string.times_check_exit), Toast.LENGTH_SHORT).show();
			lastTime=currentTime;
		}
	}
	
	
	
}
