/*
 * Shows the bus model as text from a string array, lets the driver pick another one from a
 * selection dialog, and saves it. Model values are 1-based positions in that array: dialog
 * position p stores model p+1, and stored model m shows array[m-1]. The save menu item skips the
 * request when the model is null or equals the value seen on entry. Otherwise it updates the
 * server and, on success, stores the bus, sets the current driver's status to 6 and closes.
 */
package cn.melrimex.mc.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.view.CustomSelectDialog;

import java.util.Arrays;

/***
 * 客车类型
 * 
 */
public class BusTypeActivity extends BaseActivity implements
		CustomSelectDialog.onItemDialogClick {

	private Bus_Info busInfo;

	TextView tvBusSeatWay;
	CustomSelectDialog dialog;

	String[] array;
	
	/**
	 * Model on entry, or 0 when none was set, so any pick (at least 1) counts as a change.
	 */
	int defaultValue;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bus_type;
	}

	@Override
	protected void eventBundle(Bundle bundle) {
		busInfo = (Bus_Info) bundle.getSerializable("bus_info");
	}

	@Override
	protected void initView() {
		actionBar.setTitle(R.string.title_bus_type);
		array = getResources().getStringArray(R.array.selector_bus_seat_way);
		tvBusSeatWay = (TextView) findViewById(R.id.tv_bus_seat_way);

		if (busInfo.getBus_model() != null) {
			// Requires the stored model to lie in 1..array.length.
			tvBusSeatWay.setText(array[busInfo.getBus_model() - 1]);
			defaultValue = busInfo.getBus_model();
		}else{
			tvBusSeatWay.setText(array[0]);
			defaultValue = 0;
		}

		tvBusSeatWay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap, listing the same array; its selection comes
				// back through onItemClick.
				dialog = new CustomSelectDialog(BusTypeActivity.this,
						Arrays.asList(array));
				dialog.setOnClickInstance(BusTypeActivity.this);
				dialog.show();
			}
		});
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
			httpUpdateBusModel();
			break;
		}
		return true;
	}

	private void httpUpdateBusModel() {

		if (busInfo.getBus_model() == null
				|| defaultValue == busInfo.getBus_model()) {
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

	@Override
	public void onItemClick(int position) {
		tvBusSeatWay.setText(array[position]);
		// Example: picking the third entry (position 2) stores model 3.
		busInfo.setBus_model(position + 1);
	}
}
