/*
 * Edits a vehicle seat count and returns it to the caller as "bus_seat_num" with RESULT_OK. An
 * incoming 0 is treated as no value and leaves the field empty. Save refuses an empty field, text
 * that does not parse as an int, and 0.
 */
package cn.melrimex.mc.activity.mineinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;

public class BusSeatNumberActivity extends BaseActivity {

	EditText etBusSeatNum;
	int defaultValue;
	boolean cursorMoved = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bus_seat_number;
	}

	@Override
	protected void eventBundle(Bundle bundle) {
		defaultValue = bundle.getInt("bus_seat_num");
	}

	@Override
	protected void initView() {
		actionBar.setTitle(getString(R.string.title_bus_seat_number));
		etBusSeatNum = (EditText) findViewById(R.id.et_bus_seat_num);
		if (defaultValue != 0) {
			etBusSeatNum.setText(String.valueOf(defaultValue));
		}
		etBusSeatNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the first tap moves the cursor to the end. Later taps leave the cursor
				// where the user puts it.
				if (!cursorMoved) {
					etBusSeatNum.setSelection(etBusSeatNum.getText().length());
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
		switch (item.getItemId()) {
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
		String number = etBusSeatNum.getText().toString();
		if (TextUtils.isEmpty(number)) {
			Toast.makeText(this,
					getString(R.string.toast_no_seat_num_please),
					Toast.LENGTH_SHORT).show();
			return;
		}
		int seat_num;
		try {
			// Text that is not an int, such as "12a" or a number beyond the int range, lands in
			// the catch block and shows the error toast.
			seat_num = Integer.parseInt(number);
		} catch (Exception e) {
			Toast.makeText(this,
					getString(R.string.toast_error_seat_num_please),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// A parsed value of 0 is refused with the same toast as unparseable text.
		if (seat_num == 0) {
			Toast.makeText(this,
					getString(R.string.toast_error_seat_num_please),
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("bus_seat_num", seat_num);
		setResult(Activity.RESULT_OK, intent);
		onBackPressed();
	}
}
