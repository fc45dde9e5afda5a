/*
 * Edits a vehicle's plate number as one leading character picked from a dialog list plus the
 * remaining text typed by the user. The Bus_Info arrives in the start bundle under "bus_info".
 * initView splits its plate into those two parts and remembers the original full plate. Saving
 * rejects empty input and skips the request when the combined plate equals the original. Otherwise
 * it sends the updated record, and on success stores it locally, sets the current driver's status
 * to 6 and closes the screen.
 */
package cn.melrimex.mc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class BusNumberActivity extends BaseActivity implements CustomSelectDialog.onItemDialogClick {

	EditText etInputBusInfo;

	String[] arrays;

	CustomSelectDialog dialog;

	/**
	 * The plate as loaded, used to spot an unchanged save. It stays null when no plate was stored.
	 */
	String defaultValue;

	private Bus_Info busInfo;

	TextView tvSelect;
	String cityCode;
	String busNum;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bus_number;
	}

	@Override
	protected void eventBundle(Bundle bundle) {

		// initView reads busInfo without a null check, so the bundle must carry a Bus_Info under
		// this key.
		busInfo = (Bus_Info) bundle.getSerializable("bus_info");

	}

	@Override
	protected void initView() {
		actionBar.setTitle(getString(R.string.title_bus_number));

		tvSelect = (TextView) findViewById(R.id.tv_select_city);
		tvSelect.setOnClickListener(this);

		etInputBusInfo = (EditText) findViewById(R.id.et_input_bus_num);

		// Example: "A12345" puts "A" in tvSelect and "12345" in the input, with the cursor at 5,
		// the end of the input text.
		String bus_num = busInfo.getBus_num();
		if (!TextUtils.isEmpty(bus_num)) {
			tvSelect.setText(bus_num.substring(0, 1));
			etInputBusInfo.setText(bus_num.substring(1, bus_num.length()));
			etInputBusInfo.setSelection(bus_num.length() - 1);

			// 保存车牌号码
			String busNum = busInfo.getBus_num();
			cityCode = busNum.substring(0, 1);
			busNum = busNum.substring(1, busNum.length());
			defaultValue = cityCode + busNum;
		}

	}

	@Override
	protected void onViewClick(int key) {

		switch (key) {
		case R.id.tv_select_city:

			// The array is kept in a field so that onItemClick can map the chosen position back to
			// its text.
			arrays = getResources().getStringArray(
					R.array.select_dialog_city_items);
			dialog = new CustomSelectDialog(BusNumberActivity.this,
					Arrays.asList(arrays));
			dialog.setOnClickInstance(BusNumberActivity.this);
			dialog.show();

			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(int position) {

		tvSelect.setText(arrays[position]);
		// cityCode is the only source of the prefix when saving. With no stored plate it stays
		// null until a city is chosen, and the save is refused.
		cityCode = arrays[position];
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// title
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_save:

			httpUpdateBusNumber();

			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 更新车辆基本信息车牌号码
	 */
	private void httpUpdateBusNumber() {
		String bus_num = etInputBusInfo.getText().toString();

		if (TextUtils.isEmpty(bus_num)) {
			Toast.makeText(this,
					getString(R.string.toast_input_bus_num_please),
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(cityCode)) {
			Toast.makeText(this,
					getString(R.string.toast_input_bus_num_error),
					Toast.LENGTH_SHORT).show();
		} else {

			// 设置车牌号码
			busInfo.setBus_num(cityCode + "" + bus_num);

			// When defaultValue is null, equals returns false and the request is always sent.
			if ((cityCode + bus_num).equals(defaultValue)) {

				onBackPressed();
			} else {
				Api.updateBusInfo(this, busInfo, new HttpResponseResult(this,
						getString(R.string.http_loading_update_bus_num), false) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// The record is saved locally only after the server accepts the update.
						BusModel.getInstance().insertOrReplace(busInfo);

						// 更新司机资料信息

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

}
