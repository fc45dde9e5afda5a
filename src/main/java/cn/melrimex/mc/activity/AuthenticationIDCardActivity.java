/*
 * Edits the vehicle part of driver verification: plate prefix and number, vehicle style, seating
 * arrangement and seat count. initData loads the driver's stored Bus_Info and the two selector
 * arrays, and setBusData prefills the form from that record. A single CustomSelectDialog serves
 * both the plate-prefix list and the style list, and isCity tells onItemClick which one is open.
 * The next button validates the form into the same Bus_Info object and submits it with
 * Api.carAuthenticate. On success the record is saved locally and the user moves on to the license
 * step.
 */
package cn.melrimex.mc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.MatcheUtils;
import cn.melrimex.mc.view.CustomSelectDialog;

import java.util.Arrays;

public class AuthenticationIDCardActivity extends BaseActivity implements CustomSelectDialog.onItemDialogClick {
    private TextView authentication_tv_cardCity;
    private TextView tv_carstyle;
    private EditText car_style_siteNumber;
    private EditText authentication_tv_cardNumber;
    private Button bt_acar_next;
    private Button bt_acar_back;
    /**
     * 1 is the seated arrangement and 2 the lying one, matching the two radio buttons.
     */
    private int take_way = 1;
    /**
     * One-based index into carStyleArr, stored as the bus model; 0 is never assigned here.
     */
    private int carStyle = 1;
    /**
     * 汽车城市
     */
    String[] cityDataArrr;
    /**
     * 汽车座位类型和卧车
     */
    String[] carStyleArr;
    CustomSelectDialog dialog;
    /**
     * Set just before the selector opens, so onItemClick knows whether the chosen position indexes
     * cityDataArrr or carStyleArr.
     */
    boolean isCity = false;
    private long driver_id;
    private Bus_Info busInfo;

    RadioButton radioTypeOne, radioTypeTwo;

    @Override
    protected int getLayoutId() {
        return R.layout.authentication_card_view;
    }

    @Override
    protected void initView() {
        actionBar.setTitle(getString(R.string.title_driver_authencation));
        authentication_tv_cardCity = (TextView) findViewById(R.id.authentication_tv_cardCity);
        tv_carstyle = (TextView) findViewById(R.id.tv_carstyle);//车型  卧车或则坐车
        car_style_siteNumber = (EditText) findViewById(R.id.car_style_siteNumber);
        authentication_tv_cardNumber = (EditText) findViewById(R.id.authentication_tv_card);
        bt_acar_next = (Button) findViewById(R.id.bt_acar_next);//下一步
        bt_acar_back = (Button) findViewById(R.id.bt_acar_back);//后退
        authentication_tv_cardCity.setOnClickListener(this);
        tv_carstyle.setOnClickListener(this);
        bt_acar_next.setOnClickListener(this);
        bt_acar_back.setOnClickListener(this);

        //选择卧车还是坐车
        radioTypeOne = (RadioButton) findViewById(R.id.radio_select_bus_seat);
        radioTypeOne.setOnClickListener(this);

        radioTypeTwo = (RadioButton) findViewById(R.id.radio_select_bus_lie);
        radioTypeTwo.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        driver_id = getDriverInfo().getId();
        // The stored vehicle record is looked up by the driver id as a string; validateDate later
        // writes the form values into this same object.
        busInfo = BusModel.getInstance().getBus_InfoBymCode(String.valueOf(driver_id));
        cityDataArrr = getResources().getStringArray(R.array.select_dialog_city_items);
        carStyleArr = getResources().getStringArray(R.array.selector_bus_seat_way);
        setBusData(busInfo);

    }

    /**
     * 如果本地有数据需要设置
     */
    public void setBusData(Bus_Info busInfo) {
        if (busInfo != null && busInfo.getId() != 0) {
            String bus_num = busInfo.getBus_num();
            if (!TextUtils.isEmpty(bus_num)) {
                // The plate is split into its first character for the prefix field and the rest
                // for the number field. For a 7-character plate the number field gets 6
                // characters, and the cursor is placed at 6, its end.
                authentication_tv_cardCity.setText(bus_num.substring(0, 1));
                int length = bus_num.length();
                authentication_tv_cardNumber.setText(bus_num.substring(1, length));
                authentication_tv_cardNumber.setSelection(length - 1);
            }
            int busModel = busInfo.getBus_model();
            // A stored model of 0 counts as unset: the first style is shown while carStyle keeps
            // its default of 1, so the display and the value agree.
            if (busModel != 0) {
                carStyle = busModel;
                tv_carstyle.setText(carStyleArr[carStyle - 1]);
            } else {
                tv_carstyle.setText(carStyleArr[0]);
            }

            // Only a take_way of exactly 2 selects the lying option; null or any other value falls
            // back to seated (1).
            if (busInfo.getTake_way() != null && busInfo.getTake_way() == 2) {
                radioTypeTwo.setChecked(true);
                take_way = 2;
            } else {
                take_way = 1;
                radioTypeOne.setChecked(true);
            }
            int seat_num = busInfo.getSeat_num();
            if (seat_num != 0) {
                car_style_siteNumber.setText(String.valueOf(busInfo.getSeat_num()));
            }
        }
    }

    @Override
    public void onClickLeftMenu() {
        onBackPressed();
    }

    public boolean validateDate() {
        boolean result = false;
        String city = authentication_tv_cardCity.getText().toString().trim();
        String cardNumber = authentication_tv_cardNumber.getText().toString().trim();
        // Only the number part, without the prefix, is checked by MatcheUtils.isCarCard.
        if (!MatcheUtils.isCarCard(cardNumber)) {
            Toast.makeText(this, R.string.authenticationidcard_toast_bankcard_wrong, Toast.LENGTH_SHORT).show();
        } else {
            String s = car_style_siteNumber.getText().toString().trim();
            int siteNumber;
            try {
                // An empty or non-numeric seat count throws here and is reported as a missing seat
                // number.
                siteNumber = Integer.parseInt(s);
            } catch (NumberFormatException nfe) {
                Toast.makeText(this, R.string.authenticationidcard_toast_seatNumber_null, Toast.LENGTH_SHORT).show();
                return result;
            }
            // The form values are copied into busInfo only when all checks pass, so a failed
            // validation leaves the record unchanged. The plate is stored as prefix plus number.
            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(cardNumber) && carStyle > 0 && siteNumber > 0) {
                busInfo.setBus_num(city + cardNumber);
                busInfo.setBus_model(carStyle);
                busInfo.setSeat_num(siteNumber);
                busInfo.setTake_way(take_way);
                result = true;
            } else {
                Toast.makeText(this, R.string.authenticationidcard_toast_info_notDone, Toast.LENGTH_SHORT).show();
            }
        }

        return result;
    }

    @Override
    protected void onViewClick(int key) {
        super.onViewClick(key);
        switch (key) {
            case R.id.radio_select_bus_seat:
                take_way = 1;
                break;
            case R.id.radio_select_bus_lie:
                take_way = 2;
                break;
            case R.id.authentication_tv_cardCity://城市代码
                isCity = true;
                showDialogSelecter(cityDataArrr);
                break;
            case R.id.tv_carstyle://车型
                isCity = false;
                showDialogSelecter(carStyleArr);
                break;
            case R.id.bt_acar_back://跳转上一步
                toAuthenticationPhone();
                break;

            case R.id.bt_acar_next://汽车信息认证
                if (validateDate()) {
                    carAuthenticate(busInfo, driver_id);
                }
                break;
        }
    }

    /**
     * 跳转上一步
     */
    public void toAuthenticationPhone() {
        SkipActivity(this, AuthenticationPhoneActivity.class);
        // The previous step is opened as a new screen and this one finishes.
        onBackPressed();
    }

    /**
     * 显示选择器
     *
     * @param arrays
     */
    private void showDialogSelecter(String[] arrays) {
        dialog = new CustomSelectDialog(this, Arrays.asList(arrays));
        dialog.setOnClickInstance(this);
        dialog.show();
    }

    @Override
    public void onItemClick(int position) {

        if (isCity) {
            authentication_tv_cardCity.setText(cityDataArrr[position]);
        } else {
            // Selector positions are zero-based while carStyle is one-based: position 0 stores 1
            // and shows carStyleArr[0].
            carStyle = position + 1;
            tv_carstyle.setText(carStyleArr[position]);
        }
    }

    public void carAuthenticate(final Bus_Info busInfo, final long driver_id) {
        Api.carAuthenticate(this, driver_id, busInfo, new HttpResponseResult(this, "", true) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Toast.makeText(AuthenticationIDCardActivity.this, R.string.authenticationidcard_message_uploadsuccess, Toast.LENGTH_SHORT).show();
                // The local record is updated only after the server accepts it, and the license
                // step receives the driver id in its bundle.
                BusModel.getInstance().insertOrReplace(busInfo);
                Bundle bundle = new Bundle();
                bundle.putLong("driver_id", driver_id);
                SkipActivity(AuthenticationIDCardActivity.this, AuthenticationLicenseActivity.class, bundle);
                onBackPressed();
            }
        });
    }
}
