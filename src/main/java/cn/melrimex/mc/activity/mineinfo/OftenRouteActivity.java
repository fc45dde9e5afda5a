/*
 * Lets a driver edit a frequently used route as a start and an arrival station, then save it. The
 * Driver comes from the launch bundle and its stored route fills the two fields. The save menu
 * item runs validation, which also writes the joined route back into that same Driver, before the
 * update request is sent. On success the Driver is saved to the local database and the screen
 * closes.
 */
package cn.melrimex.mc.activity.mineinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;

public class OftenRouteActivity extends BaseActivity  {
	
	private EditText startStation;
	private EditText arriveStation;
	private Driver driver;

	@Override
	protected void eventBundle(Bundle bundle) {
		// Read under the key "driver". initView dereferences this field, so it must be set before
		// the view is built.
		driver = (Driver) bundle.getSerializable("driver");
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_often_route;
	}
	
	/**
	 * * 初始化控件
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		actionBar.setTitle(R.string.title_often_route);
		startStation =  (EditText) findViewById(R.id.tv_start_station);
		
		arriveStation =  (EditText) findViewById(R.id.tv_arrive_station);
		
		// The route is stored as start and arrival joined by "-", so "A-B" puts A in the start
		// field and B in the arrival field. An empty route leaves both fields blank.
		if (!TextUtils.isEmpty(driver.getOften_route())) {
			String[] arr =  driver.getOften_route().split("-");
			startStation.setText(arr[0]);
			arriveStation.setText(arr[1]);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * 请求网络-修改司机信息
	 * 
	 * @param driver 请求网络更新的对象
	 */
	private void httpUpdateUser(final Driver driver) {
		// isFilter must run first because it both checks the fields and stores the new route in
		// driver, which getOften_route then reads for the request.
		if (isFilter()) {
			Api.updateUser(this, driver.getId(), driver.getOften_route(), new HttpResponseResult(this, getString(R.string.http_loading_update_bus_num), HttpResponseResult.TOAST_ALL_SHOW) {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					//更新数据库
					DriverModel.getInstance().insertOrReplace(driver);
					OftenRouteActivity.this.onBackPressed();
				}
			});
		}
	}
	
	/**
	 * 过滤判断内容不能为空
	 * @return true 正确 false 错误
	 */
	private boolean isFilter() {
		String sstation = startStation.getText().toString();
		String astation= arriveStation.getText().toString();
		if (TextUtils.isEmpty(sstation)) {
			Toast.makeText(this, getString(R.string.toast_no_start_station_please), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(astation)){
			Toast.makeText(this, getString(R.string.toast_no_arrive_station_please), Toast.LENGTH_SHORT).show();
		} else {
			// This write happens only when both fields are filled, so a rejected input never
			// changes the stored route.
			driver.setOften_route(sstation + "-" + astation);
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_save:
			httpUpdateUser(driver);
			break;
		
		}

		// Returns true for every item, so any selection counts as handled here.
		return true;
	}
}
