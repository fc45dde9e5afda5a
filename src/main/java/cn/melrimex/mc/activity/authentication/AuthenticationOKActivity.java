/*
 * Shows the driver's submitted authentication data read-only: the current driver from DriverModel
 * and the first stored bus record from BusModel. initData loads both records, disables the inputs,
 * fills the bus fields only when a bus record exists, and then loads the license pictures and body
 * images.
 */
package cn.melrimex.mc.activity.authentication;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.MainActivity;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.framwork.imageloader.ImageLoaderAbs;
import cn.melrimex.mc.framwork.manager.ActivityStack;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.utils.ListUtils;
import cn.melrimex.mc.utils.MatcheUtils;
import cn.melrimex.mc.view.LinearBusImage;

import java.util.List;

/**
 * 认证信息展示
 * 
 */
public class AuthenticationOKActivity extends BaseActivity {
	RadioButton radioTypeOne;
	RadioButton radioTypeTwo;

	private TextView authentication_tv_cardCity;
	private EditText authentication_tv_cards;
	private ImageView bt_license_photo1;
	private ImageView bt_license_photo2;
	private EditText car_style_siteNumber;
	private Driver driver;
	private Bus_Info busInfo;
	LinearBusImage busImage;
	private TextView tv_carstyle;

	@Override
	protected int getLayoutId() {
		return R.layout.authentication_ok_view;
	}

	@Override
	protected void initView() {
		super.initView();
		actionBar.setTitle(getString(R.string.title_driver_authencation));
		authentication_tv_cardCity = (TextView) findViewById(R.id.authentication_tv_cardCity);
		tv_carstyle = (TextView) findViewById(R.id.tv_carstyle);
		car_style_siteNumber = (EditText) findViewById(R.id.car_style_siteNumber);
		authentication_tv_cards = (EditText) findViewById(R.id.authentication_tv_cards);
		bt_license_photo1=(ImageView) findViewById(R.id.bt_license_photo1);
		bt_license_photo2=(ImageView) findViewById(R.id.bt_license_photo2);
		radioTypeOne = (RadioButton) findViewById(R.id.radio_select_bus_seat);
		radioTypeOne.setOnClickListener(this);
		radioTypeTwo = (RadioButton) findViewById(R.id.radio_select_bus_lie);
		radioTypeTwo.setOnClickListener(this);
		busImage=(LinearBusImage) findViewById(R.id.iv_show_bus_img);
	}

	@Override
	protected void initData() {
		// getDriver must run first, since every later step reads driver or busInfo.
		getDriver();
		setDriverData();
		if (busInfo != null) {
			setBusData();
		}
		setBusImage();

	}

	@Override
	public void onClickLeftMenu() {
		SkipActivityFinish(this, MainActivity.class);
		// Returns to MainActivity and pops the activity stack.
		ActivityStack.getInstance().popAllActivity(false);
	}
	
	@Override
	public void onBackPressed() {
		// Back does not call super; it only pops the activity stack.
		ActivityStack.getInstance().popAllActivity(false);
	}

	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch (key) {
		}
	}

	public void getDriver() {
		driver = DriverModel.getInstance().getCurrentDriver();
		// Only the first stored bus record is shown; busInfo stays null when the list is empty.
		List<Bus_Info> buslist = BusModel.getInstance().loadBus_Info();
		if (!ListUtils.isEmpty(buslist)) {
			busInfo = buslist.get(0);
		}
		LogInfo.d("----------driver:" + driver.toString());
		LogInfo.d("----------busInfo:" + busInfo);
	}

	public void setDriverData() {
		authentication_tv_cards.setEnabled(false);
		radioTypeOne.setEnabled(false);
		radioTypeTwo.setEnabled(false);
	}

	public void setBusData() {
		String strs[] = getResources().getStringArray(R.array.selector_bus_seat_way);
		String bus_num = busInfo.getBus_num();
		if (!TextUtils.isEmpty(bus_num)) {
			// The first character goes to the city field and the rest to the number field, so
			// X12345 shows X and 12345.
			authentication_tv_cardCity.setText(bus_num.substring(0, 1));
			authentication_tv_cards.setText(bus_num.substring(1, bus_num.length()));
		}
		authentication_tv_cardCity.setEnabled(false);
		int bus_model = busInfo.getBus_model();
		// bus_model counts from 1 and 0 means unset, so model 2 shows strs[1].
		if (bus_model != 0) {
			tv_carstyle.setText(strs[busInfo.getBus_model()-1]);
		}
		// A seat count of 0 or less leaves the field empty.
		if (busInfo.getSeat_num() > 0) {
			car_style_siteNumber.setText("" + busInfo.getSeat_num());
		}
		car_style_siteNumber.setEnabled(false);
		// take_way 1, or none, checks the seat option. Any other value checks the lie option.
		if (busInfo.getTake_way() == null || busInfo.getTake_way() == 1) {
			radioTypeOne.setChecked(true);
		} else {
			radioTypeTwo.setChecked(true);
		}
	}

	public void setBusImage(){
		ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, driver.getDriver_license_img(), bt_license_photo1,R.drawable.ic_empty_stub);
		ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, driver.getVehicle_license_img(), bt_license_photo2,R.drawable.ic_empty_stub);
		// With no bus record, splitShow receives null.
		String[] images = MatcheUtils.splitShow(busInfo == null ? null : busInfo.getBus_img());
		busImage.setDateImage(images);
	}
}
