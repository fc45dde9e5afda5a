/*
 * Shows one driver's profile and the bus linked to that driver, looking each up in the local
 * database first and asking the server only when no stored record is found. The id arrives in the
 * start bundle and initView resolves the driver. Filling the driver section then starts the bus
 * lookup, so the bus part is always loaded after the driver part. Bus data fetched from the server
 * is written back locally, while driver data fetched from the server is only shown.
 */
package cn.melrimex.mc.activity.motorcade;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.framwork.imageloader.ImageLoaderAbs;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.MatcheUtils;
import cn.melrimex.mc.view.LinearBusImage;

import com.google.gson.Gson;

public class DriveInfoActivity extends BaseActivity {
    private TextView tvDriveName;
    private TextView tvBusPathLine;
    private TextView tvBusPlateNumber;
    private TextView tvBusType;
    private TextView tvBusLevel;
    private TextView tvBusSitNumber;
    private ImageView ivDriveAvatar;
    private LinearBusImage listShowImage;
    /**
     * Boxed id read from the "driver_id" extra. Bundle.getLong yields 0 when the key is absent,
     * which makes the server fetch return early.
     */
    Long driver_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_driver_info;
    }

    @Override
    protected void eventBundle(Bundle bundle) {
        driver_id = bundle.getLong("driver_id");
    }

    @Override
    protected void initView() {
        actionBar.hide();
        ivDriveAvatar = (ImageView) findViewById(R.id.iv_drive_portrait);
        tvDriveName = (TextView) findViewById(R.id.tv_drive_name);
        tvBusPathLine = (TextView) findViewById(R.id.tv_bus_path_line);
        tvBusPlateNumber = (TextView) findViewById(R.id.tv_plate_number);
        tvBusLevel = (TextView) findViewById(R.id.tv_bus_level);
        tvBusType = (TextView) findViewById(R.id.tv_bus_type);
        tvBusSitNumber = (TextView) findViewById(R.id.tv_bus_sit_number);
        listShowImage= (LinearBusImage) findViewById(R.id.linear_drive_bus_show);

        // Relies on eventBundle having set driver_id. A stored driver counts only when its id is
        // non-zero; otherwise the server is asked.
        Driver driver = DriverModel.getInstance().getDriverBymCode(String
                .valueOf(driver_id));
        if (driver != null && driver.getId() != 0) {
            initViewDriverInfo(driver);
        } else{
            // 去服务器获取数据
            httpFindDriverInfo();
        }
    }

    private void initViewDriverInfo(Driver driverBean) {
        ImageLoaderAbs.getInstance().roundDisplayImage(100,
                driverBean.getHead_img(), ivDriveAvatar,
                R.drawable.ic_avatar_default);
        // Without a surname the phone number is shown; otherwise surname and name are joined with
        // no space between them.
        tvDriveName
                .setText(driverBean.getSurname() == null ? driverBean.getPhone()
                        : driverBean.getSurname() + driverBean.getName());
        tvBusPathLine.setText(driverBean.getOften_route());
        // 从数据中取出
        Bus_Info bus = BusModel.getInstance().getBus_InfoBymCode(String
                .valueOf(driver_id));
        if (bus != null && bus.getId() != 0) {
            initViewByBusInfo(bus);
        } else {
            // 去服务器获取数据
            httpFindBusInfo();
        }
    }

    /**
     * 服务器获取车辆信息
     */
    private void httpFindBusInfo() {
        Api.findBusInfo(this, driver_id, new HttpResponseResult(this,
                HttpResponseResult.TOAST_ONLY_ERROR) {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                Bus_Info busBean = gson.fromJson(response.toString(),
                        Bus_Info.class);

                // Storing the parsed bus means the next visit finds it locally and skips this
                // request.
                BusModel.getInstance().insertOrReplace(busBean);
                initViewByBusInfo(busBean);
            }
        });
    }

    private void httpFindDriverInfo() {
        // A missing or zero id leaves the driver and bus fields empty, since no request is made.
        if (driver_id == null || driver_id == 0) {
            return;
        }
        Api.findDriverInfo(this,String.valueOf(driver_id), new HttpResponseResult(this, "", HttpResponseResult.TOAST_ONLY_ERROR) {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                Driver driver = gson.fromJson(response.toString(), Driver.class);

                initViewDriverInfo(driver);
            }
        });
    }

    /**
     * 开始填写车辆信息
     */
    private void initViewByBusInfo(Bus_Info bus) {
        tvBusPlateNumber.setText(bus.getBus_num());
        // A null take_way counts as 0 and shows nothing. A value of 2 maps to type_take_way_2, and
        // any other non-zero value, such as 1 or 3, maps to type_take_way_1.
        int take_way = bus.getTake_way() == null ? 0 : bus.getTake_way();
        if (take_way == 0) {
            tvBusType.setText("");
        } else {
            tvBusType.setText(take_way == 2 ? getString(R.string.type_take_way_2) : getString(R.string.type_take_way_1));
        }
        int busModel = bus.getBus_model() == null ? 0 : bus.getBus_model();
        String[] arrayBusStyle = getResources().getStringArray(R.array.selector_bus_seat_way);
        // bus_model is 1-based: a value of 1 picks the first entry of selector_bus_seat_way, and 0
        // or a null model shows an empty string.
        String type = busModel > 0 ? arrayBusStyle[busModel - 1] : "";
        tvBusLevel.setText(type);
        tvBusSitNumber.setText(bus.getSeat_num() == null? "" :String.valueOf(bus.getSeat_num()));

        String imagePath = bus.getBus_img();
        setAdapterImage(imagePath);
    }

    private void setAdapterImage(String imagePath){
        // The stored image field is split into separate paths by MatcheUtils.splitShow before
        // being handed to the image strip.
        String[] images = MatcheUtils.splitShow(imagePath);
        listShowImage.setDateImage(images);
    }

    public void onClickLeftMenu(View v) {
        super.onBackPressed();
    }
}
