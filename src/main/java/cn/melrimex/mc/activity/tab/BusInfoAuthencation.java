/*
 * Shows, read-only, the bus authentication details for the driver whose id arrives as the string
 * argument "driver_id". initData reads the current driver and the stored bus record for that id.
 * It gives the driver's license images to the LinearBusImage and freezes it, then fills in the
 * plate, type, seating style, seat count and bus images from the record. If no record is found,
 * only the license images are shown.
 */
package cn.melrimex.mc.activity.tab;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.fragment.BaseFragment;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.utils.MatcheUtils;
import cn.melrimex.mc.view.LinearBusImage;

/**车辆认证信息*/
public class BusInfoAuthencation extends BaseFragment {

	private Driver driverinfo;
	private View rlBusNumber;
	private View rlBusType;
	private View rlBusSeatWay;
	private View rlBusSeatNumber;
	private TextView tvBusSeatNumber;
	private TextView tvBusSeatWay;
	private TextView tvBusType;
	private TextView tvBusNumber;
	LinearBusImage busImage;
	Bus_Info busInfo ;
	String driver_id ;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The arguments bundle must carry "driver_id" as a String. It is read on attach so it is
		// set before initData looks up the record.
		driver_id = getArguments().getString("driver_id");
	}

	@Override
	protected int getLayoutViewId() {
		return R.layout.tab_fragment_bus_info_authcation;
	}

	@Override
	protected void initView() {
		rlBusNumber =  mView.findViewById(R.id.rl_bus_number);
		rlBusNumber.setOnClickListener(this);

		rlBusType =  mView.findViewById(R.id.rl_bus_type);
		rlBusType.setOnClickListener(this);

		rlBusSeatWay =  mView.findViewById(R.id.rl_bus_seat_way);
		rlBusSeatWay.setOnClickListener(this);
		
		rlBusSeatNumber =  mView.findViewById(R.id.rl_bus_seat_number);
		rlBusSeatNumber.setOnClickListener(this);
		
		busImage = mView.findViewById(R.id.iv_show_bus_img);
		
		tvBusNumber = mView.findViewById(R.id.tv_bus_number);
		tvBusType = mView.findViewById(R.id.tv_bus_type);
		tvBusSeatWay = mView.findViewById(R.id.tv_bus_seat_way);
		tvBusSeatNumber = mView.findViewById(R.id.tv_bus_seat_number);
	}
	@Override
	protected void initData() {
		driverinfo = DriverModel.getInstance().getCurrentDriver();
		// Uses the same string-keyed lookup that BusInfoAuthe uses with String.valueOf of the id.
		busInfo = BusModel.getInstance().getBus_InfoBymCode(driver_id);
		busImage.setVehicleLicenseImage(true);
		// License images come from the driver record, not from the bus record.
		busImage.setLicense(driverinfo.getDriver_license_img(), driverinfo.getVehicle_license_img());
		busImage.frozenView();
		if (busInfo != null) {
			tvBusNumber.setText(busInfo.getBus_num());
			String[] carStyleArr = getResources().getStringArray(R.array.selector_bus_seat_way);
			int bus_model = busInfo.getBus_model() ;
			if (bus_model != 0) {
				// Bus models are stored 1-based, and 0 means none, so 0 leaves the text unset.
				tvBusType.setText(carStyleArr[busInfo.getBus_model()-1]);
			}
			Integer take_way = busInfo.getTake_way();
			// Only 2 selects the second seat style. Every other value, or none, shows the first.
			tvBusSeatWay.setText(take_way != null && take_way == 2 ? getString(R.string.authenticationidcard_seatStyle2) : getString(R.string.authenticationidcard_seatStyle1) );
			
			int seat_num = busInfo.getSeat_num() ;
			if (seat_num != 0) {
				tvBusSeatNumber.setText(String.valueOf(busInfo.getSeat_num()));
			}
			// The single stored bus_img value is split by MatcheUtils.splitShow into the array the
			// image view displays.
			String[] img = MatcheUtils.splitShow(busInfo.getBus_img());
			busImage.setDateImage(img);
		}
	}
}
