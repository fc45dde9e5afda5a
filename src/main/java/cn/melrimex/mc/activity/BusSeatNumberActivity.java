/*
 * Edits a vehicle's seat count, taking the Bus_Info from the start bundle under "bus_info" and
 * treating a missing count as 0. Saving rejects empty, non-numeric and non-positive input, and it
 * skips the request when the number equals the loaded value. Otherwise it sends the updated
 * record, and on success stores it locally, sets the current driver's status to 6 and closes the
 * screen.
 */
package cn.melrimex.mc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;

public class BusSeatNumberActivity extends BaseActivity {

	EditText etBusSeatNum;

	int defaultValue;

	/**
	 * This flag ensures only the first tap jumps the cursor to the end. Later taps place it
	 * wherever the user touches.
	 */
	boolean cursorMoved = false;

	private Bus_Info busInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bus_seat_number;
	}

	@Override
	protected void eventBundle(Bundle bundle) {

		busInfo = (Bus_Info) bundle.getSerializable("bus_info");

	}

	@Override
	protected void initView() {

		actionBar.setTitle(getString(R.string.title_bus_seat_number));
		etBusSeatNum = (EditText) findViewById(R.id.et_bus_seat_num);

		// Replacing null with 0 lets the next line unbox the count into defaultValue without a
		// NullPointerException.
		if (busInfo.getSeat_num() == null) {
			busInfo.setSeat_num(0);
		}

		defaultValue = busInfo.getSeat_num();
		etBusSeatNum.setText(String.valueOf(busInfo.getSeat_num()));
		// 首次点击时将光标移到末尾
		etBusSeatNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!cursorMoved) {
					etBusSeatNum
							.setSelection(etBusSeatNum.getText().length());
					cursorMoved = true;
				}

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
		// title
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_save:

			httpUpdateSeatNum();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 更新车辆基本信息座位数
	 */
	private void httpUpdateSeatNum() {

		String number = etBusSeatNum.getText().toString();

		int seat_num;
		if (TextUtils.isEmpty(number)) {
			Toast.makeText(this,
					getString(R.string.toast_no_seat_num_please),
					Toast.LENGTH_SHORT).show();
		} else {

			try {
				// Non-numeric text, or a number outside the int range such as "99999999999", lands
				// in the catch block and is rejected.
				seat_num = Integer.parseInt(number);
			} catch (Exception e) {
				Toast.makeText(this,
						getString(R.string.toast_error_seat_num_please),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Zero and negative counts are rejected. For example, "0" parses but stops here.
			if (seat_num <= 0) {
				Toast.makeText(this,
						getString(R.string.toast_error_seat_num_please),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The number is compared with the loaded value, where a loaded null counts as 0.
			// Entering the same number sends nothing.
			if (defaultValue == seat_num) {
				onBackPressed();
			} else {
				// 设置座位号码
				busInfo.setSeat_num(seat_num);

				Api.updateBusInfo(this, busInfo, new HttpResponseResult(this,
						getString(R.string.http_loading_update_bus_num), false) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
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
