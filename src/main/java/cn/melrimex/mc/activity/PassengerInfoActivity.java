/*
 * Shows a passenger details screen: it keeps the passenger id from the "SEARCH_USERID" bundle
 * entry and looks up the telephone, nickname, name and gender text views in the layout.
 */
package cn.melrimex.mc.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;

public class PassengerInfoActivity extends BaseActivity {

	private TextView tel;
	private TextView nice_name;
	private TextView name;
	private TextView gender;
	String passender_id;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_passenger_info;
	}

	@Override
	protected void eventBundle(Bundle bundle) {
		passender_id =bundle.getString("SEARCH_USERID");
	}

	@Override
	protected void initView() {
		tel = (TextView) findViewById(R.id.tv_passenger_tel);
		nice_name = (TextView) findViewById(R.id.tv_passenger_nice_name);
		name = (TextView) findViewById(R.id.tv_passenger_name);
		gender = (TextView) findViewById(R.id.tv_passenger_sex);
	}
}
