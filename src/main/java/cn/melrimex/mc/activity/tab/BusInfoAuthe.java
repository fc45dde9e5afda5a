/*
 * Collects a driver's bus details (plate region, plate number, bus type, seat count and seating
 * style), fills them in from the locally stored bus record, checks them and uploads them. initData
 * loads the driver id and the stored record, then setBusData splits the stored plate into its
 * first character and the rest. Taps on the region or type field open a selection dialog, and the
 * choice comes back through onItemClick, where isCity decides which field it fills. The next
 * button runs validateDate, which copies the fields into busInfo, and then carAuthenticate posts
 * them. On success the record is saved locally, the license screen opens with the driver id, and
 * the host activity goes back.
 */
package cn.melrimex.mc.activity.tab;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.authentication.AuthenticationLicenseActivity;
import cn.melrimex.mc.activity.fragment.BaseFragment;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.MatcheUtils;
import cn.melrimex.mc.view.CustomSelectDialog;

import java.util.Arrays;
import java.util.Locale;

/**车辆信息认证*/
public class BusInfoAuthe extends BaseFragment implements CustomSelectDialog.onItemDialogClick{

	private TextView authentication_tv_cardCity;//车牌城市
	private EditText authentication_tv_cardNumber;//车牌号码
	private TextView tv_carstyle;//车型
	private EditText car_style_siteNumber;//座位数
	RadioButton radioTypeOne,radioTypeTwo;//乘坐方式:1为座位,2为卧铺
	/**
	 * Seating style starts at 1 (seat) until the stored record or a radio click changes it.
	 */
	private int take_way=1;
	private Button bt_acar_next;
	private Bus_Info busInfo;
	private long driver_id;//司机id
	String[] cityDataArrr  ;
	/**
	 * 1-based index into carStyleArr. 0 means no type has been chosen, and validateDate rejects
	 * it.
	 */
	private int carStyle = 0;
	CustomSelectDialog dialog ;
	String[] carStyleArr ;
	boolean isCity = false ;
	
	@Override
	protected int getLayoutViewId() {
		return R.layout.tab_authen_businfo_view;
	}

	@Override
	protected void initView() {
		authentication_tv_cardCity = mView.findViewById(R.id.authentication_tv_cardCity);
		tv_carstyle = mView.findViewById(R.id.tv_carstyle);
		car_style_siteNumber = mView.findViewById(R.id.car_style_siteNumber);
		authentication_tv_cardNumber = mView.findViewById(R.id.authentication_tv_card);
		bt_acar_next = mView.findViewById(R.id.bt_acar_next);
		authentication_tv_cardCity.setOnClickListener(this);
		tv_carstyle.setOnClickListener(this);
		bt_acar_next.setOnClickListener(this);
		radioTypeOne = mView.findViewById(R.id.radio_select_bus_seat);
		radioTypeOne.setOnClickListener(this);
		radioTypeTwo = mView.findViewById(R.id.radio_select_bus_lie);
		radioTypeTwo.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		driver_id = getDriverInfo().getId();
		// The stored record is looked up with the driver id as a string. If none is found,
		// setBusData returns early and the fields stay empty.
		busInfo = BusModel.getInstance().getBus_InfoBymCode(String.valueOf(driver_id));
		cityDataArrr = getResources().getStringArray(R.array.select_dialog_city_items);
		carStyleArr = getResources().getStringArray(R.array.selector_bus_seat_way);
		// Must run after carStyleArr is loaded, because setBusData indexes that array with the
		// stored model.
		setBusData(busInfo) ;
	}
	/**获取当前司机信息
	 * @return*/
	public Driver getDriverInfo() {
		return DriverModel.getInstance().getCurrentDriver();
	}
	/**设置车牌信息*/
	public void setBusData(Bus_Info busInfo){
		if (busInfo == null ||busInfo.getId() == 0)
			return;
		String bus_num  = busInfo.getBus_num();
		if (!TextUtils.isEmpty(bus_num)) {
			// The first character of the plate goes to the region view and the rest to the number
			// field. For a 7-character plate, six characters are set and the cursor goes to len -
			// 1 = 6, the end of that text.
			authentication_tv_cardCity.setText(bus_num.substring(0, 1));
			int len = bus_num.length();
			authentication_tv_cardNumber.setText(bus_num.substring(1,len));
			authentication_tv_cardNumber.setSelection(len - 1);
		}
		int busModel = busInfo.getBus_model();
		if (busModel != 0) {
			carStyle = busModel ;
			// Stored models are 1-based, so model 3 shows carStyleArr[2].
			tv_carstyle.setText(carStyleArr[carStyle-1]);
		}
		// getTake_way is an Integer, so it is checked for null before unboxing. Any value other
		// than 2 selects the seat style.
		if (busInfo.getTake_way() != null && busInfo.getTake_way() == 2) {
			radioTypeTwo.setChecked(true);
			take_way = 2 ;
		}else {
			take_way = 1 ;
			radioTypeOne.setChecked(true);
		}
		int seat_num = busInfo.getSeat_num();
		if (seat_num !=0) {
			car_style_siteNumber.setText(String.valueOf(busInfo.getSeat_num()));
		}
	}

	/** 校验车辆认证信息 */
	public boolean validateDate() {
		String city = authentication_tv_cardCity.getText().toString().trim();
		String cardNumber = authentication_tv_cardNumber.getText().toString().trim();
		// The region must be non-empty and the number must pass MatcheUtils.isCarCard. Both
		// failures show the same message.
		if (TextUtils.isEmpty(city) || !MatcheUtils.isCarCard(cardNumber)) {
			Toast.makeText(getActivity(), R.string.authenticationidcard_toast_bankcard_wrong, Toast.LENGTH_SHORT).show();
			return false;
		}
		String s = car_style_siteNumber.getText().toString().trim();
		int siteNumber = 0;
		// Empty or non-numeric seat text throws NumberFormatException and is reported as a missing
		// seat count.
		try {
			siteNumber = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			Toast.makeText(getActivity(),R.string.authenticationidcard_toast_seatNumber_null,Toast.LENGTH_SHORT).show();
			return false;
		}
		if (carStyle <=0 || siteNumber <=0 ) {
			Toast.makeText(getActivity(),R.string.authenticationidcard_toast_info_notDone,Toast.LENGTH_SHORT).show();
			return false;
		}else {
			// Fields are written into busInfo only after every check passes. The plate is rebuilt
			// as region plus the uppercased number, the reverse of the split in setBusData.
			busInfo.setBus_num(city+cardNumber.toUpperCase(Locale.getDefault()));
			busInfo.setBus_model(carStyle);
			busInfo.setSeat_num(siteNumber);
			busInfo.setTake_way(take_way);
		}
		return true;
	}

	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch (key) {
		case R.id.radio_select_bus_seat:
			take_way = 1 ;
			break;
		case R.id.radio_select_bus_lie:
			take_way = 2 ;
			break;
		case R.id.authentication_tv_cardCity:
			// isCity tells onItemClick which list the open dialog shows: true means cities, false
			// means bus types.
			isCity = true ;
			showDialogSelecter(cityDataArrr);
			break;
		case R.id.tv_carstyle:
			isCity = false ;
			showDialogSelecter(carStyleArr);
			break;
		case R.id.bt_acar_next:
			if (validateDate()) {
				carAuthenticate(busInfo, driver_id);
			}
			break;
		}
	}
	private void showDialogSelecter(String[] data) {
		// A new dialog is built for each tap, and its chosen position is delivered to this
		// fragment's onItemClick.
		dialog = new CustomSelectDialog(getActivity(), Arrays.asList(data));
		dialog.setOnClickInstance(this);
		dialog.show();
	}

	/**车辆认证接口*/
	public void carAuthenticate(final Bus_Info busInfo,final long driver_id) {
		Api.carAuthenticate(getActivity(), driver_id, busInfo,
			new HttpResponseResult(getActivity(), "", HttpResponseResult.TOAST_ALL_SHOW) {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					Toast.makeText(BusInfoAuthe.this.getActivity(),R.string.authenticationidcard_message_uploadsuccess,Toast.LENGTH_SHORT).show();
					// The local record is replaced only after the server reports success, so a
					// failed upload leaves the stored data unchanged.
					BusModel.getInstance().insertOrReplace(busInfo);
					Bundle bundle = new Bundle();
					bundle.putLong("driver_id", driver_id);
					BusInfoAuthe.this.SkipActivity(BusInfoAuthe.this.getActivity(),AuthenticationLicenseActivity.class,bundle);
					// After the license screen starts, the host activity is backed out of, so this
					// step is not left on the stack.
					BusInfoAuthe.this.getActivity().onBackPressed();
				}
			});
	}

	@Override
	public void onItemClick(int position) {
		if (isCity) {
			authentication_tv_cardCity.setText(cityDataArrr[position]);
		}else {
			// Dialog positions are 0-based and carStyle is 1-based: position 0 gives carStyle 1.
			carStyle = position + 1 ;
			tv_carstyle.setText(carStyleArr[position]);
		}
	}
}
