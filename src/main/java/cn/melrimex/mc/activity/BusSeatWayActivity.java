/*
 * Lets the driver choose how passengers ride a bus and saves that choice. The Bus_Info passed in
 * the bundle sets the initial radio selection and the remembered defaultValue. Radio clicks
 * rewrite take_way on that same object. The save menu item sends it to the server only when it is
 * set and differs from defaultValue. After a successful update the bus is stored locally, the
 * current driver's status is set to 6 and stored, and the screen closes.
 */
package cn.melrimex.mc.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;

public class BusSeatWayActivity extends BaseActivity {

	/**
	 * Read from the bundle in eventBundle; initView dereferences it, so it must be set before
	 * initView runs.
	 */
	private Bus_Info busInfo;
	RadioButton radioTypeOne, radioTypeTwo;
	/**
	 * Take-way value shown on entry; saving compares against it to skip unchanged submissions.
	 */
	int defaultValue;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bus_seat_way;
	}

	@Override
	protected void eventBundle(Bundle bundle) {
		busInfo = (Bus_Info) bundle.getSerializable("bus_info");
	}

	@Override
	protected void initView() {

		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.title_bus_take_way);
		actionBar.setDisplayHomeAsUpEnabled(true);

		radioTypeOne = (RadioButton) findViewById(R.id.radio_select_bus_seat);
		radioTypeOne.setOnClickListener(this);
		radioTypeTwo = (RadioButton) findViewById(R.id.radio_select_bus_lie);
		radioTypeTwo.setOnClickListener(this);

		// 1 为座位，2 为卧铺，未设置时默认为 1
		if (busInfo.getTake_way() != null && busInfo.getTake_way() == 2) {
			radioTypeTwo.setChecked(true);
			defaultValue = 2;
		} else {
			defaultValue = 1;
			radioTypeOne.setChecked(true);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_save:
			httpUpdteType();
			break;
		}
		return true;
	}

	@Override
	protected void onViewClick(int key) {
		switch (key) {
		case R.id.radio_select_bus_seat:
			busInfo.setTake_way(1);
			break;
		case R.id.radio_select_bus_lie:
			busInfo.setTake_way(2);
			break;
		}
	}

	/**
	 * Example: entering with take_way 2 and clicking the seat radio sets 1, which differs from
	 * defaultValue 2, so the request is sent; switching back to sleeper before saving just closes
	 * the screen.
	 */
	private void httpUpdteType() {
		if (busInfo.getTake_way() == null
				|| defaultValue == busInfo.getTake_way()) {
			onBackPressed();
		} else {
			Api.updateBusInfo(this, busInfo, new HttpResponseResult(this,
					getString(R.string.http_loading_update_bus_num), false) {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					BusModel.getInstance().insertOrReplace(busInfo);
					Driver driver = DriverModel.getInstance().getCurrentDriver();
					if (driver != null) {
						driver.setStatus(6);
						DriverModel.getInstance().insertOrReplace(driver);
					}
					onBackPressed();
				}

			});
		}

	}

}
