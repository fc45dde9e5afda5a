/*
 * Shows the submitted driver and vehicle details read from the local database as read-only fields.
 * getDriver loads the current driver and the first stored bus record. setDriverData fills and
 * disables the name and ID fields. When a bus record exists, setBusData and setBusImage fill the
 * plate, model, seat count, ride type and images. Back and the left menu both clear the activity
 * stack through popAllActivity.
 */
package cn.melrimex.mc.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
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
 * 车辆认证信息提交成功提示页面
 * 
 */
public class AuthenticationOKActivity extends BaseActivity {

	private EditText et_driver_lastname, et_driver_name, et_driver_idcard;
	private TextView authentication_tv_cardCity, tv_carstyle;
	private EditText authentication_tv_cards, car_style_siteNumber;
	private ImageButton bt_license_photo1, bt_license_photo2 ;
	RadioButton radioTypeOne, radioTypeTwo;
	LinearBusImage busImage;
	private Bus_Info busInfo;
	private Driver driver;

	@Override
	protected int getLayoutId() {
		return R.layout.authentication_ok_view;
	}

	@Override
	protected void initView() {
		super.initView();
		actionBar.setTitle(getString(R.string.title_driver_authencation));
		et_driver_lastname = (EditText) findViewById(R.id.et_driver_lastname);
		et_driver_name = (EditText) findViewById(R.id.et_driver_name);
		et_driver_idcard = (EditText) findViewById(R.id.et_driver_idcard);
		authentication_tv_cardCity = (TextView) findViewById(R.id.authentication_tv_cardCity);
		tv_carstyle = (TextView) findViewById(R.id.tv_carstyle);
		car_style_siteNumber = (EditText) findViewById(R.id.car_style_siteNumber);

		authentication_tv_cards = (EditText) findViewById(R.id.authentication_tv_cards);
		bt_license_photo1 = (ImageButton) findViewById(R.id.bt_license_photo1);
		bt_license_photo2 = (ImageButton) findViewById(R.id.bt_license_photo2);
		
		radioTypeOne = (RadioButton) findViewById(R.id.radio_select_bus_seat);
		radioTypeOne.setOnClickListener(this);
		radioTypeTwo = (RadioButton) findViewById(R.id.radio_select_bus_lie);
		radioTypeTwo.setOnClickListener(this);
		
		busImage = (LinearBusImage) findViewById(R.id.iv_show_bus_img);
	}

	@Override
	protected void initData() {
		// 从本地数据库获取司机信息并赋值
		getDriver();
		setDriverData();
		// 获得车辆信息并赋值
		if (busInfo != null) {
			setBusData();
			setBusImage();
		}
	}

	@Override
	public void onClickLeftMenu() {
		onBackPressed();
		// onBackPressed has already popped every activity, so this pops the stack a second time.
		ActivityStack.getInstance().popAllActivity(false);
	}

	@Override
	public void onBackPressed() {
		ActivityStack.getInstance().popAllActivity(false);
	}
	
	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch (key) {
		// Clicking the seat option has no effect here, because both radio buttons are disabled in
		// setDriverData.
		case R.id.radio_select_bus_seat:
		break;
		}
	}
	
	public void getDriver() {
		driver = DriverModel.getInstance()
				.getCurrentDriver();
		// Takes the first stored bus record rather than looking one up by driver.
		List<Bus_Info> loadBus_Info = BusModel.getInstance().loadBus_Info();
		if (!ListUtils.isEmpty(loadBus_Info)) {
			busInfo = loadBus_Info.get(0);
		}
		LogInfo.d("----------driver:" + driver.toString());
		LogInfo.d("----------busInfo:" + busInfo);
	}

	public void setDriverData() {
		// Every input is disabled, so the screen only displays the data.
		authentication_tv_cards.setEnabled(false);
		radioTypeOne.setEnabled(false);
		radioTypeTwo.setEnabled(false);
		et_driver_lastname.setText(driver.getSurname());
		et_driver_lastname.setEnabled(false);
		et_driver_name.setText(driver.getName());
		et_driver_name.setEnabled(false);
		et_driver_idcard.setText(driver.getIdcard_no());
		et_driver_idcard.setEnabled(false);
	}

	public void setBusData() {
		String[] strs = getResources().getStringArray(R.array.selector_bus_seat_way);
		LogInfo.d("-------------------tv_cardCity:" + busInfo.getBus_num());
		String bus_num = busInfo.getBus_num();
		if (!TextUtils.isEmpty(bus_num)) {
			// The first character of the plate goes into the city field and the rest into the
			// number field. For example, a plate of "X123" becomes "X" and "123".
			authentication_tv_cardCity.setText(bus_num.substring(0, 1));
			authentication_tv_cards.setText(bus_num.substring(1, bus_num.length()));
		}
		authentication_tv_cardCity.setEnabled(false);
		// bus_model is a 1-based index into selector_bus_seat_way, so model 1 shows strs[0].
		tv_carstyle.setText(strs[busInfo.getBus_model() - 1]);
		car_style_siteNumber.setText(busInfo.getSeat_num() + "");
		car_style_siteNumber.setEnabled(false);
		
		// take_way 1, or none, checks the first radio button. Any other value checks the second.
		if (busInfo.getTake_way() == null || busInfo.getTake_way() ==1) {
			radioTypeOne.setChecked(true);
		} else 
			radioTypeTwo.setChecked(true);
	}
	public void setBusImage() {
		// Both license images and the vehicle images are loaded only after a bus record has been
		// found.
		ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, driver.getDriver_license_img(), bt_license_photo1);
		ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, driver.getVehicle_license_img(), bt_license_photo2);
		// The same packed bus_img string used on the upload page is split and handed to
		// LinearBusImage.
		String[] splitShow = MatcheUtils.splitShow(busInfo.getBus_img());
		busImage.setDateImage(splitShow);
	}

}
