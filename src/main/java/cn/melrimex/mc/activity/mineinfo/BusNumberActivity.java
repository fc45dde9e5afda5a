/*
 * Edits a vehicle plate made of a one-character prefix and a number, and hands the result back to
 * the caller. An incoming value is split into the prefix, shown in the select text, and the rest,
 * shown in the edit field. The prefix is chosen from a string-array dialog. Save checks both parts
 * and returns them joined and upper-cased as "bus_num" with RESULT_OK.
 */
package cn.melrimex.mc.activity.mineinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.utils.MatcheUtils;
import cn.melrimex.mc.view.CustomSelectDialog;

import java.util.Arrays;
import java.util.Locale;

public class BusNumberActivity extends BaseActivity implements CustomSelectDialog.onItemDialogClick {

	String defaultValue;
	EditText etInputBusInfo;
	TextView tvSelect;
	String cityCode;
	CustomSelectDialog dialog;
	String[] arrays;
	String busNum;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bus_number;
	}

	@Override
	protected void eventBundle(Bundle bundle) {
		defaultValue = bundle.getString("bus_num");
	}

	@Override
	protected void initView() {
		actionBar.setTitle(getString(R.string.title_bus_number));
		tvSelect = (TextView) findViewById(R.id.tv_select_city);
		tvSelect.setOnClickListener(this);
		etInputBusInfo = (EditText) findViewById(R.id.et_input_bus_num);
		if (!TextUtils.isEmpty(defaultValue)) {
			// The first character is treated as the prefix. For "A12345" the prefix is "A", the
			// field gets "12345", and the cursor is placed at 5, the end of the number part.
			cityCode = defaultValue.substring(0, 1);
			busNum = defaultValue.substring(1, defaultValue.length());
			tvSelect.setText(cityCode);
			etInputBusInfo.setText(busNum);
			etInputBusInfo.setSelection(defaultValue.length() - 1);
		}
	}

	@Override
	protected void onViewClick(int id) {
		switch (id) {
			case R.id.tv_select_city:
				// The array is reloaded and a new dialog is built on each click. onItemClick
				// indexes the same array by the chosen position.
				arrays = getResources().getStringArray(R.array.select_dialog_city_items);
				dialog = new CustomSelectDialog(this, Arrays.asList(arrays));
				dialog.setOnClickInstance(this);
				dialog.show();
				break;
		}
	}

	@Override
	public void onItemClick(int position) {
		tvSelect.setText(arrays[position]);
		cityCode = arrays[position];
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Home leaves without setting a result, so the caller gets no new plate.
			case android.R.id.home:
				this.onBackPressed();
				break;
			case R.id.menu_save:
				closeActivity();
				break;
		}
		return true;
	}

	private void closeActivity() {
		String bus_num = etInputBusInfo.getText().toString();
		// The prefix is read back from the visible text, so whatever the view shows is what gets
		// saved.
		cityCode = tvSelect.getText().toString();
		// Saving is refused when the number fails isCarCard or no prefix is set.
		if (!MatcheUtils.isCarCard(bus_num) || TextUtils.isEmpty(cityCode)) {
			Toast.makeText(this,
					getString(R.string.toast_input_bus_num_error),
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		// Only the number part is upper-cased. The prefix is joined as it is.
		intent.putExtra("bus_num", cityCode + bus_num.toUpperCase(Locale.getDefault()));
		setResult(Activity.RESULT_OK, intent);
		onBackPressed();
	}
}
