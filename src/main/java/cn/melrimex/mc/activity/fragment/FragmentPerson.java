/*
 * Shows the signed-in driver's profile page and sends each tap to another screen. initView binds
 * the views and registers this fragment as their click listener. initData then copies the current
 * driver from DriverModel into driverInfo, which getAvatar, isAuthencation, onViewClick and
 * toAuthentication all read, so they see null until initData has run. The verified badge and the
 * full name appear only for status 3 or 7, and the fleet row appears only when belongGroup is 1.
 * Logout wipes the local driver, bus, bank, bus group and passenger stores, then returns to login.
 */
package cn.melrimex.mc.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.LoginActivity;
import cn.melrimex.mc.activity.income.InviteFriendActivity;
import cn.melrimex.mc.activity.mineinfo.AboutPersonActivity;
import cn.melrimex.mc.activity.mineinfo.FeedBackActivity;
import cn.melrimex.mc.activity.mineinfo.TabAuthenBusActivity;
import cn.melrimex.mc.activity.mineinfo.TabAuthenBusImageActivity;
import cn.melrimex.mc.activity.mineinfo.TabDriverInfoActivity;
import cn.melrimex.mc.activity.mineinfo.UserArgumentActivity;
import cn.melrimex.mc.activity.motorcade.RedirectionLoadingActivity;
import cn.melrimex.mc.activity.wifi.ManageWifiActivity;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BankModel;
import cn.melrimex.mc.db.model.BusGroupInfoModel;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.db.model.PassengerModel;
import cn.melrimex.mc.framwork.imageloader.ImageLoaderAbs;
import cn.melrimex.mc.utils.Config;
import cn.melrimex.mc.utils.MatcheUtils;

import io.rong.mc.RongTest;

import java.io.File;

public class FragmentPerson extends BaseFragment {

	/**
	 * Container of the fleet entry; initData shows it only for drivers whose belongGroup is 1.
	 */
	private View ll_driver_motorcade;
	private TextView tv_driver_name, tv_driver_phone;
	private ImageView ib_driver_photo, ib_driver_statue;
	private TableRow tr_driver_info;
	/**
	 * Driver snapshot taken in initData. Null means nobody is stored: logout is hidden, the badge
	 * is hidden, and tapping the info row opens login.
	 */
	private Driver driverInfo;
	private TextView tv_driver_invite, tv_driver_protocol, tv_driver_feedback, tv_driver_aboutUs, tv_driver_motorcade;
	private Button bt_driver_exitlogout;

	@Override
	protected int getLayoutViewId() {
		return R.layout.fragment_person;
	}

	@Override
	protected void initView() {
		tr_driver_info = mView.findViewById(R.id.tr_driver_info);
		ib_driver_photo = mView.findViewById(R.id.ib_driver_photo);
		ib_driver_statue = mView.findViewById(R.id.ib_driver_statue);

		tv_driver_name = mView.findViewById(R.id.tv_driver_name);
		tv_driver_phone = mView.findViewById(R.id.tv_driver_phone);

		ll_driver_motorcade = mView.findViewById(R.id.ll_driver_motorcade);
		tv_driver_motorcade = mView.findViewById(R.id.tv_driver_motorcade);

		tv_driver_invite = mView.findViewById(R.id.tv_driver_invite);
		tv_driver_protocol = mView.findViewById(R.id.tv_driver_protocol);
		tv_driver_feedback = mView.findViewById(R.id.tv_driver_feedback);
		tv_driver_aboutUs = mView.findViewById(R.id.tv_driver_aboutUs);
		bt_driver_exitlogout = mView.findViewById(R.id.bt_driver_exitlogout);

		tr_driver_info.setOnClickListener(this);
		tv_driver_invite.setOnClickListener(this);
		tv_driver_protocol.setOnClickListener(this);
		tv_driver_feedback.setOnClickListener(this);
		tv_driver_aboutUs.setOnClickListener(this);
		bt_driver_exitlogout.setOnClickListener(this);
		tv_driver_motorcade.setOnClickListener(this);
		
		// The wifi row has no field; it is looked up only to receive clicks, which arrive in
		// onViewClick under its id.
		mView.findViewById(R.id.ll_driver_wifi).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		driverInfo = DriverModel.getInstance().getCurrentDriver();
		if (driverInfo != null) {
			// The name is hidden unless both name parts are non-empty and the status is 3 or 7.
			// For example, status 1 with a full name still hides it.
			if(TextUtils.isEmpty(driverInfo.getSurname())||TextUtils.isEmpty(driverInfo.getName())||!(driverInfo.getStatus() == 3 || driverInfo.getStatus() == 7)){
				tv_driver_name.setVisibility(View.GONE);
			}else{
				// Surname and given name are joined with no separator, surname first.
				tv_driver_name.setText(driverInfo.getSurname() + driverInfo.getName());
			}
			// The phone is shown as returned by MatcheUtils.getPassTel, not as stored.
			tv_driver_phone.setText(MatcheUtils.getPassTel(driverInfo.getPhone()));
			bt_driver_exitlogout.setVisibility(View.VISIBLE);
		}else{
			bt_driver_exitlogout.setVisibility(View.GONE);
		}
		isAuthencation();
		getAvatar();
		// getBelongGroup returns an object, so it is null-checked before the == 1 comparison
		// unboxes it.
		if(driverInfo!=null&&driverInfo.getBelongGroup()!=null&&driverInfo.getBelongGroup() == 1){
			ll_driver_motorcade.setVisibility(View.VISIBLE);
		}else{
			ll_driver_motorcade.setVisibility(View.GONE);
		}
	}

	private void getAvatar() {
		// A local avatar file takes priority over the driver's head_img address. With no file and
		// no driver, the image view is left as it is.
		File file = new File(Config.AVATAR_PICTURE_PATH);
		if (file.exists()) {
			ImageLoaderAbs.getInstance().roundDisplayImage(150, "file://" + file.getAbsolutePath(),
					ib_driver_photo, R.drawable.ic_avatar_default);
		} else {
			if (driverInfo != null) {
				ImageLoaderAbs.getInstance().roundDisplayImage(150, driverInfo.getHead_img(), ib_driver_photo,
						R.drawable.ic_avatar_default);
			}
		}
	}

	private void isAuthencation() {
		// Same status test as the name in initData: only 3 or 7 shows the badge.
		if (driverInfo != null && (driverInfo.getStatus() == 3 || driverInfo.getStatus() == 7)) {
			ib_driver_statue.setVisibility(View.VISIBLE);
		} else {
			ib_driver_statue.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch (key) {
		case R.id.tr_driver_info:
			// toAuthentication opens a verification screen and returns true only for status 1, or
			// login with no stored driver. Every other status opens the driver info screen instead.
			if (!toAuthentication()) {
				SkipActivity(getActivity(), TabDriverInfoActivity.class);
			}
			break;
		case R.id.tv_driver_motorcade:{
			Bundle bundle = new Bundle();
			// The driver id goes out under the key "user_id". This row is visible only when
			// initData found a driver with belongGroup 1.
			bundle.putLong("user_id", driverInfo.getId());
			SkipActivity(getActivity(), RedirectionLoadingActivity.class,bundle);			
			break;
		}
		case R.id.ll_driver_wifi:
			SkipActivity(getActivity(), ManageWifiActivity.class);
			break;
		case R.id.tv_driver_invite:
			SkipActivity(getActivity(), InviteFriendActivity.class);
			break;
		case R.id.tv_driver_protocol:
			SkipActivity(getActivity(), UserArgumentActivity.class);
			break;
		case R.id.tv_driver_feedback:
			Bundle passBun = new Bundle();
			// With no stored driver, the feedback screen receives 0 as driver_id.
			passBun.putLong("driver_id", driverInfo == null ? 0 : driverInfo.getId());
			SkipActivity(getActivity(), FeedBackActivity.class, passBun);
			break;
		case R.id.tv_driver_aboutUs:
			SkipActivity(getActivity(), AboutPersonActivity.class);
			break;
		case R.id.bt_driver_exitlogout:
			httpLogout();
			break;
		}
	}

	/**
	 * Returns true only when it has started a screen. That step is the bus photo step if a bus
	 * record with id > 0 and a non-empty bus number exists, and the bus data step otherwise. With
	 * no stored driver it opens login, as the start screen does.
	 */
	public boolean toAuthentication() {
		boolean issuc = true;
		if (driverInfo == null) {
			SkipActivity(getActivity(), LoginActivity.class);
			return issuc;
		}
		// Only status 1 leads to a verification step; every other value makes the method return
		// false.
		int status = driverInfo.getStatus();
		switch (status) {
		case 1:
			if (!idDriverAnth()) {
				SkipActivity(getActivity(), TabAuthenBusActivity.class);
			} else {
				SkipActivity(getActivity(), TabAuthenBusImageActivity.class);
			}
			break;
		default:
			issuc = false;
			break;
		}
		return issuc;
	}

	public boolean idDriverAnth() {
		boolean isSuc = false;
		BusModel busModel = BusModel.getInstance();
		// The bus record is looked up by the driver id turned into a string. This needs a non-null
		// driverInfo, which toAuthentication checks before calling here.
		Bus_Info bus_Info = busModel.getBus_InfoBymCode(String.valueOf(driverInfo.getId()));
		// All three tests must pass. A record with id 0 or an empty bus number counts as no bus
		// data, which sends the driver to the bus data step.
		if (bus_Info != null && bus_Info.getId() > 0 && !TextUtils.isEmpty(bus_Info.getBus_num())) {
			isSuc = true;
		}
		return isSuc;
	}

	private void httpLogout() {
		// Logout runs in this order: RongTest.disconnect, then each local table is cleared, then
		// login opens.
		RongTest.disconnect();
		DriverModel.getInstance().deleteDriverAll();
		BusModel.getInstance().deleteBusAll();
		BankModel.getInstance().deleteBankAll();
		BusGroupInfoModel.getInstance().deleteBusAll();
		PassengerModel.getInstance().deletePassengerAll();
		SkipActivity(getActivity(), LoginActivity.class);
		// Finishing the host activity removes this page from the back stack, so back from login
		// does not return to the cleared profile.
		getActivity().finish();
	}

}
