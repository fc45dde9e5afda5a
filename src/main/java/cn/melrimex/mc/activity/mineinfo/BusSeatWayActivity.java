/*
 * Picks one of two seating layouts with two radio buttons and returns the choice as "bus_seat_way"
 * with RESULT_OK. Values are 1 for the first button and 2 for the second. The value is kept in
 * defaultValue, and clicks overwrite it.
 */
package cn.melrimex.mc.activity.mineinfo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;

public class BusSeatWayActivity extends BaseActivity {
	RadioButton radioTypeOne;
	RadioButton radioTypeTwo;
	int defaultValue;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bus_seat_way;
	}

	@Override
	protected void eventBundle(Bundle bundle) {
		defaultValue = bundle.getInt("bus_seat_way");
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
		// Only an incoming 2 selects the second button. Any other value, such as 0, 1 or 5, falls
		// back to 1 and the first button.
		if (defaultValue != 0 && defaultValue == 2) {
			radioTypeTwo.setChecked(true);
			defaultValue = 2;
		}
		else {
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
				// Home leaves without a result, so the caller keeps its old value.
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
		intent.putExtra("bus_seat_way", defaultValue);
		setResult(Activity.RESULT_OK, intent);
		onBackPressed();
	}

	@Override
	protected void onViewClick(int id) {
		switch (id) {
			case R.id.radio_select_bus_seat:
				// Each click writes the code of the button pressed, so save returns whatever was
				// clicked last.
				defaultValue = 1;
				break;
			case R.id.radio_select_bus_lie:
				defaultValue = 2;
				break;
		}
	}
}
