/*
 * Shows, read-only, the driver and vehicle details already submitted for verification. initData
 * loads the current driver and the first stored bus record, fills the driver fields, and, only
 * when a bus record exists, also fills the plate, vehicle type, seating mode, seat count and
 * photos. Two radio buttons switch between the driver panel and the vehicle panel by toggling
 * their visibility. The left menu button clears the whole activity stack instead of returning to a
 * previous screen.
 */
package cn.melrimex.mc.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.util.List;

public class AuthenticationWaitActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * 车辆信息视图
	 * */
	private ImageButton bt_license_photo1;
	private ImageButton bt_license_photo2;
	private ImageButton bt_license_carPhoto1;
	private ImageButton bt_license_carPhoto2;
	private ImageButton bt_license_carPhoto3;

	/**
	 * Holds the two seating-mode labels. Index take_way - 1 is the one drawn as selected.
	 */
	private TextView[] tv_car_style;

	private Button bt_acar_next;
	private Button bt_acar_back;
	private RadioButton rg_tab_driver_info;
	private RadioButton rg_tab_bus_info;
	private LinearLayout ll_bus_info;
	private LinearLayout ll_driver_info;

	private List<String> carStyleList;
	private TextView tv_carstyle;
	private EditText et_driver_lastname, et_driver_name, et_driver_idcard,
			car_style_siteNumber, authentication_tv_cardNumber,driver_invitation_code;

	private TextView authentication_tv_cardCity;

	private Driver driver;
	private List<String> citydata;
	private Bus_Info busInfo;

	/****************************** Activity生命周期 **********************************/

	@Override
	protected int getLayoutId() {
		return R.layout.authentication_wait_view;
	}

	@Override
	protected void initView() {
		super.initView();
		actionBar.setTitle(getString(R.string.title_driver_authencation));

		// The array must exist before setBusData indexes into it.
		tv_car_style = new TextView[2];
		et_driver_lastname = (EditText) findViewById(R.id.et_driver_lastname);
		et_driver_name = (EditText) findViewById(R.id.et_driver_name);
		et_driver_idcard = (EditText) findViewById(R.id.et_driver_idcard);
		driver_invitation_code =  (EditText) findViewById(R.id.driver_invitation_code);

		authentication_tv_cardCity = (TextView) findViewById(R.id.authentication_tv_cardCity);
		// 车型
		tv_carstyle = (TextView) findViewById(R.id.tv_carstyle);
		tv_car_style[0] = (TextView) findViewById(R.id.bt_carstyle_site); // 车座
		tv_car_style[1] = (TextView) findViewById(R.id.bt_carstyle_sleep); // 卧床位
		car_style_siteNumber = (EditText) findViewById(R.id.car_style_siteNumber); // 座位数
		authentication_tv_cardNumber = (EditText) findViewById(R.id.authentication_tv_cardNumber);

		bt_acar_next = (Button) findViewById(R.id.bt_acar_next); // 下一步
		bt_acar_back = (Button) findViewById(R.id.bt_acar_back);

		rg_tab_driver_info = (RadioButton) findViewById(R.id.rg_tab_driver_info);
		rg_tab_bus_info = (RadioButton) findViewById(R.id.rg_tab_bus_info);

		ll_bus_info = (LinearLayout) findViewById(R.id.ll_bus_info);
		ll_driver_info = (LinearLayout) findViewById(R.id.ll_driver_info);

		bt_license_photo1 = (ImageButton) findViewById(R.id.bt_license_photo1); // 驾驶证
		bt_license_photo2 = (ImageButton) findViewById(R.id.bt_license_photo2); // 行驶证
		bt_license_carPhoto1 = (ImageButton) findViewById(R.id.bt_license_carPhoto1); // 车辆照片
		bt_license_carPhoto2 = (ImageButton) findViewById(R.id.bt_license_carPhoto2); // 车辆照片
		bt_license_carPhoto3 = (ImageButton) findViewById(R.id.bt_license_carPhoto3); // 车辆照片

		/** 事件绑定 */
		rg_tab_driver_info.setOnClickListener(this);
		rg_tab_bus_info.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		super.initData();
		// getDriver must run first, because setDriverData and setBusData read the driver and
		// busInfo fields it sets.
		getDriver();
		setDriverData();
		// busInfo stays null when no bus record is stored, so the vehicle panel is then left
		// unfilled.
		if (busInfo != null) {
			setBusData();
			setBusImage();
		}

	}

	/****************************** 自定义方法 **********************************/

	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch (key) {
		case R.id.rg_tab_driver_info: // 司机信息
			ll_driver_info.setVisibility(View.VISIBLE);
			ll_bus_info.setVisibility(View.GONE);
			break;
		case R.id.rg_tab_bus_info: // 车辆信息
			ll_bus_info.setVisibility(View.VISIBLE);
			ll_driver_info.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取司机信息
	 */
	public void getDriver() {

		driver = DriverModel.getInstance().getCurrentDriver();

		List<Bus_Info> buslist = BusModel.getInstance().loadBus_Info();
		if (!ListUtils.isEmpty(buslist)) {
			// Only the first stored record is used, and any others are ignored.
			busInfo = buslist.get(0);
		}
		
		// getCurrentDriver must return a driver here, since toString is called on it. busInfo is
		// concatenated instead, so null is logged as text.
		LogInfo.d("----------driver:" + driver.toString());
		LogInfo.d("----------busInfo:" + busInfo);

	}

	public void setDriverData() {

		et_driver_lastname.setText(driver.getSurname());
		// Each field is disabled after it is filled because this screen only displays the
		// submission.
		et_driver_lastname.setEnabled(false);
		
		et_driver_name.setText(driver.getName());
		et_driver_name.setEnabled(false);
		
		et_driver_idcard.setText(driver.getIdcard_no());
		et_driver_idcard.setEnabled(false);

		driver_invitation_code.setText(driver.getInvite_code());
		driver_invitation_code.setEnabled(false);
	}

	public void setBusData() {

		String[] strs = getResources()
				.getStringArray(R.array.selector_bus_seat_way);

		LogInfo.d("-------------------tv_cardCity:"+busInfo.getBus_num());
		// The plate is split into its first character and the rest, so "A12345" shows "A" and
		// "12345". bus_num must be non-empty for substring(0, 1) to succeed.
		authentication_tv_cardCity.setText(busInfo.getBus_num().substring(0, 1));
		authentication_tv_cardNumber.setText(busInfo.getBus_num().substring(1));
		authentication_tv_cardNumber.setEnabled(false);
		authentication_tv_cardCity.setEnabled(false);
		// bus_model is 1-based into this array, so model 1 shows strs[0].
		tv_carstyle.setText(strs[busInfo.getBus_model() - 1]);

		// take_way is expected to be 1 or 2, and it selects tv_car_style[take_way - 1] as the
		// checked mode.
		int i = busInfo.getTake_way();
		Drawable selected = getResources().getDrawable(R.drawable.icon_selected);
		Drawable notSelected = getResources().getDrawable(R.drawable.icon_notselected);
		// setCompoundDrawables draws nothing without bounds, so both drawables get the selected
		// icon's minimum size.
		selected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());
		notSelected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());
		tv_car_style[i - 1].setCompoundDrawables(selected, null, null, null);
		// 另一种乘坐方式显示为未选中
		i = i == 1 ? 1 : 0;
		tv_car_style[i].setCompoundDrawables(notSelected, null, null, null);
		// Concatenation turns the seat count into text for setText.
		car_style_siteNumber.setText(busInfo.getSeat_num()+"");
		car_style_siteNumber.setEnabled(false);
	}

	public void setBusImage() {

		// 显示图片
		String[] busImge = busInfo.getBus_img().split(",");
		ImageLoaderAbs.getInstance().displayImage(driver.getDriver_license_img(),
				bt_license_photo1); // 驾驶证
		ImageLoaderAbs.getInstance().displayImage(driver.getVehicle_license_img(),
				bt_license_photo2); // 行驶证
		
		ImageLoaderAbs.getInstance().displayImage(busImge[0], bt_license_carPhoto1);
		ImageLoaderAbs.getInstance().displayImage(busImge[1], bt_license_carPhoto2);
		ImageLoaderAbs.getInstance().displayImage(busImge[2], bt_license_carPhoto3);

	}


	/****************************** 接口回调 **********************************/

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	
	
	/**
	 * 左按钮监听
	 */
	@Override
	public void onClickLeftMenu() {
		// Pops every activity on the stack, with false passed through to ActivityStack.
		ActivityStack.getInstance().popAllActivity(false);
	}

}
