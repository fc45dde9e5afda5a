/*
 * Picks the vehicle category from a string-array resource and returns it to the caller as
 * "bus_type" with RESULT_OK. The caller's value is 1-based and is held internally as a 0-based
 * array index. onItemClick stores the picked position, and closeActivity adds 1 back before
 * returning it.
 */
package cn.melrimex.mc.activity.mineinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.view.CustomSelectDialog;

import java.util.Arrays;

/**
 * 客车类别
 */
public class BusTypeActivity extends BaseActivity implements CustomSelectDialog.onItemDialogClick {

	TextView tvBusSeatWay;
	int defaultValue;
	String[] array;
	CustomSelectDialog dialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bus_type;
	}

	@Override
	protected void eventBundle(Bundle bundle) {
		defaultValue = bundle.getInt("bus_type");
	}

	@Override
	protected void initView() {
		actionBar.setTitle(R.string.title_bus_type);
		array = getResources().getStringArray(R.array.selector_bus_seat_way);
		tvBusSeatWay = (TextView) findViewById(R.id.tv_bus_seat_way);
		if (defaultValue != 0) {
			// An incoming 2 shows array[1] and is kept as index 1.
			tvBusSeatWay.setText(array[--defaultValue]);
		}else {
			// An incoming 0 means no choice yet. It shows the first entry and is saved as 1 unless
			// the user picks another.
			tvBusSeatWay.setText(array[0]);
			defaultValue = 0;
		}
		tvBusSeatWay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap, over the same array the index refers to.
				dialog = new CustomSelectDialog(BusTypeActivity.this, Arrays.asList(array));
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
				this.onBackPressed();
				break;
			case R.id.menu_save:
				closeActivity();
				break;
		}
		return true;
	}

	private void closeActivity() {
		Intent intent = new Intent();
		// Converts back to 1-based. For example, picking position 2 returns 3, and an unchanged
		// incoming 3 (held as 2) also returns 3.
		intent.putExtra("bus_type", defaultValue + 1);
		setResult(Activity.RESULT_OK, intent);
		onBackPressed();
	}

	@Override
	public void onItemClick(int position) {
		tvBusSeatWay.setText(array[position]);
		defaultValue = position;
	}
}
