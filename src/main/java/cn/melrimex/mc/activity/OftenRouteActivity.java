/*
 * Lets the driver edit a frequent route as a start station and an arrival station, kept on the
 * Driver as a single "start-arrive" string. The Driver comes in serialized under "driver" in the
 * launch bundle. initView splits its stored route to prefill both fields. Saving from the menu
 * validates the fields, writes the joined route back onto the same Driver and sends it to the
 * server. Only on success is the Driver stored locally and the screen closed.
 */
package cn.melrimex.mc.activity;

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

public class OftenRouteActivity extends BaseActivity {

	private Driver driver;
	private EditText startStation;
	private EditText arriveStation;

	@Override
	protected void eventBundle(Bundle bundle) {
		// initView reads driver, so the bundle must be handled first.
		driver = (Driver) bundle.getSerializable("driver");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_often_route;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		actionBar.setTitle(R.string.title_often_route);
		startStation = (EditText) findViewById(R.id.tv_start_station);
		arriveStation = (EditText) findViewById(R.id.tv_arrive_station);
		if(!TextUtils.isEmpty(driver.getOften_route())){
			// A stored route "A-B" is split at the dash into "A" for the start field and "B" for
			// the arrival field.
			String[] arr = driver.getOften_route().split("-");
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

	private void httpUpdateUser(final Driver driver) {
		if(isFilter()){
			// The route sent is the one isFilter has just written onto driver. The same object is
			// saved locally only after the server reports success.
			Api.updateUser(this, driver.getId(), driver.getOften_route(), new HttpResponseResult(this, getString(R.string.http_loading_update_bus_num),true) {
				
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					DriverModel.getInstance().insertOrReplace(driver);
					OftenRouteActivity.this.onBackPressed();
				}
				
			});
		}
	}
	
	/**
	 * Returns true only when both fields are non-empty, and in that case writes the joined route
	 * onto driver as a side effect; for example "A" and "B" become "A-B". Otherwise a toast names
	 * the first empty field and driver is left unchanged.
	 */
	private boolean isFilter(){
		boolean result = false;
		String start = startStation.getText().toString();
		String arrive = arriveStation.getText().toString();
		if(TextUtils.isEmpty(start)){
			Toast.makeText(this, getString(R.string.toast_no_start_station_please), Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(arrive)){
			Toast.makeText(this, getString(R.string.toast_no_arrive_station_please), Toast.LENGTH_SHORT).show();
		}else{
			driver.setOften_route(start + "-" + arrive);
			result = true;
		}
		return result;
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
		default:
			break;
		}
		// Every item is reported as handled, including ones that match no case.
		return true;
	}

}
