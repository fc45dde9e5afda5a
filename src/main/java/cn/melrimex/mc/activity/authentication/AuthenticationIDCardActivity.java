/*
 * Collects a driver's vehicle details (plate prefix and number, vehicle type, seat or berth mode
 * and seat count) and pre-fills them from the Bus_Info stored locally for the current driver.
 * Tapping the prefix or type field opens a CustomSelectDialog over one of two string arrays. The
 * shared isCity flag tells onItemClick which array the chosen position belongs to. On Next,
 * validateDate checks the inputs and writes them into busInfo, and carAuthenticate uploads it.
 * Only after the server accepts it is the record stored locally and the license step opened.
 */
package cn.melrimex.mc.activity.authentication;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.MainActivity;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.MatcheUtils;
import cn.melrimex.mc.view.CustomSelectDialog;

import java.util.Arrays;
import java.util.Locale;

/**
 * 车辆认证界面
 *
 * @ClassName: AuthenticationIDCardActivity
 */
public class AuthenticationIDCardActivity extends BaseActivity implements CustomSelectDialog.onItemDialogClick {

    /**
     * Both arrays are loaded in initData and must be filled before setBusData or either dialog
     * indexes into them.
     */
    String[] cityDataArrr;
    String[] carStyleArr;

    /**
     * 选中的属于车牌号的那个汉字
     */
    private TextView authentication_tv_cardCity;

    /**
     * 车牌号
     */
    private EditText authentication_tv_cardNumber;

    private TextView tv_carstyle;
    RadioButton radioTypeOne;
    RadioButton radioTypeTwo;


    /**
     * 车座数
     */
    private EditText car_style_siteNumber;

    /**
     * 下一步
     */
    private Button bt_acar_next;

    /**
     * 乘坐方式：1 座位，2 卧铺
     */
    private int take_way = 1;

    //车型，对应 carStyleArr 的下标加 1，0 表示未选择
    private int carStyle = 0;
    private Bus_Info busInfo;

    /**
     * Id of the current driver. Its string form is the key for the stored record, and it is sent
     * with the upload and passed on to the next screen.
     */
    private long driver_id;

    @Override
    protected int getLayoutId() {
        return R.layout.authentication_card_view;
    }

    @Override
    protected void initView() {
        actionBar.setTitle(getString(R.string.title_car_authencation));
        authentication_tv_cardCity = (TextView) findViewById(R.id.authentication_tv_cardCity);
        tv_carstyle = (TextView) findViewById(R.id.tv_carstyle);
        car_style_siteNumber = (EditText) findViewById(R.id.car_style_siteNumber);
        authentication_tv_cardNumber = (EditText) findViewById(R.id.authentication_tv_card);
        bt_acar_next = (Button) findViewById(R.id.bt_acar_next);
        authentication_tv_cardCity.setOnClickListener(this);
        tv_carstyle.setOnClickListener(this);
        bt_acar_next.setOnClickListener(this);
        radioTypeOne = (RadioButton) findViewById(R.id.radio_select_bus_seat);
        radioTypeOne.setOnClickListener(this);
        radioTypeTwo = (RadioButton) findViewById(R.id.radio_select_bus_lie);
        radioTypeTwo.setOnClickListener(this);

    }

    @Override
    protected void initData() {


        driver_id = getDriverInfo().getId();


        //读取已保存的车辆信息
        busInfo = BusModel.getInstance().getBus_InfoBymCode(String.valueOf(driver_id));
        // The arrays are loaded before setBusData because that method indexes carStyleArr with the
        // stored model.
        cityDataArrr = getResources().getStringArray(R.array.select_dialog_city_items);
        carStyleArr = getResources().getStringArray(R.array.selector_bus_seat_way);
        setBusData(busInfo);

    }

    public void setBusData(Bus_Info busInfo) {
        // An id of 0 counts as no saved record, so every field stays blank and take_way keeps its
        // default of 1.
        if (busInfo == null || busInfo.getId() == 0) {
            return;
        }
        String bus_num = busInfo.getBus_num();
        if (!TextUtils.isEmpty(bus_num)) {
            // The first character is the prefix and the rest is the number. For example, "PA12345"
            // (length 7) shows "P" and "A12345", and the cursor goes to 6, the end of the number.
            authentication_tv_cardCity.setText(bus_num.substring(0, 1));
            int length = bus_num.length();
            authentication_tv_cardNumber.setText(bus_num.substring(1, length));
            authentication_tv_cardNumber.setSelection(length - 1);
        }
        int busModel = busInfo.getBus_model();
        if (busModel != 0) {
            carStyle = busModel;
            // The stored model is one-based, so model 1 shows carStyleArr[0], mirroring the
            // position + 1 in onItemClick.
            tv_carstyle.setText(carStyleArr[carStyle - 1]);
        }
        // Only an explicit 2 selects berth. Null or any other value falls back to seat.
        if (busInfo.getTake_way() != null && busInfo.getTake_way() == 2) {
            radioTypeTwo.setChecked(true);
            take_way = 2;
        } else {
            take_way = 1;
            radioTypeOne.setChecked(true);
        }

        // A seat count of 0 is treated as unset and left blank.
        int seat_num = busInfo.getSeat_num();
        if (seat_num != 0) {
            car_style_siteNumber.setText(String.valueOf(busInfo.getSeat_num()));
        }
    }

    @Override
    public void onClickLeftMenu() {
        // The left menu navigates to MainActivity through SkipActivityFinish instead of the plain
        // back stack.
        SkipActivityFinish(this, MainActivity.class);
    }

    /**
     * 功能：校验车辆信息，通过后写入 busInfo
     *
     * @return 信息是否有效
     */
    public boolean validateDate() {
        String city = authentication_tv_cardCity.getText().toString().trim();
        String cardNumber = authentication_tv_cardNumber.getText().toString().trim();
        // The format check runs first, so an empty number reports a wrong plate rather than
        // incomplete info.
        if (!MatcheUtils.isCarCard(cardNumber)) {
            Toast.makeText(this, R.string.authenticationidcard_toast_bankcard_wrong, Toast.LENGTH_SHORT).show();
            return false;
        }
        String s = car_style_siteNumber.getText().toString().trim();
        int siteNumber;
        try {
            // Empty or non-numeric seat text stops here with the seat-number toast.
            siteNumber = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.authenticationidcard_toast_seatNumber_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        // A carStyle of 0 means no type was picked. A seat count of 0 or below is rejected as
        // well.
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(cardNumber) || carStyle <= 0 || siteNumber <= 0) {
            Toast.makeText(this, R.string.authenticationidcard_toast_info_notDone, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The plate is stored as prefix plus upper-cased number, e.g. "P" + "a12345" gives
        // "PA12345". setBusData splits this same shape back apart.
        busInfo.setBus_num(city + cardNumber.toUpperCase(Locale.getDefault()));
        busInfo.setBus_model(carStyle);
        busInfo.setSeat_num(siteNumber);
        busInfo.setTake_way(this.take_way);
        return true;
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
            case R.id.authentication_tv_cardCity:
                isCity = true;
                showDialogSelecter(cityDataArrr);
                break;
            case R.id.tv_carstyle:
                isCity = false;
                showDialogSelecter(carStyleArr);
                break;
            case R.id.bt_acar_next:
                // busInfo is uploaded only after validateDate has written the current inputs into
                // it.
                if (validateDate()) {
                    carAuthenticate(busInfo, driver_id);
                }
                break;
        }
    }

    CustomSelectDialog dialog;

    /**
     * Set just before a dialog opens, so onItemClick knows whether the position indexes
     * cityDataArrr or carStyleArr.
     */
    boolean isCity = false;

    private void showDialogSelecter(String[] arrays) {
        // Each tap builds a new dialog and keeps it in the dialog field, with this activity as the
        // item callback.
        dialog = new CustomSelectDialog(this, Arrays.asList(arrays));
        dialog.setOnClickInstance(this);
        dialog.show();
    }

    @Override
    public void onItemClick(int position) {
        if (isCity) {
            authentication_tv_cardCity.setText(cityDataArrr[position]);
        } else {
            // Stores the type one-based, so position 2 becomes carStyle 3 and 0 stays free to mean
            // unselected.
            carStyle = position + 1;
            tv_carstyle.setText(carStyleArr[position]);
        }
    }

    /**
     * 功能描述：车辆认证
     */
    public void carAuthenticate(final Bus_Info busInfo, final long driver_id) {
        // The response handler is built with TOAST_ALL_SHOW. Only the success path is overridden
        // here.
        Api.carAuthenticate(this, driver_id, busInfo, new HttpResponseResult(this, "", HttpResponseResult.TOAST_ALL_SHOW) {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Toast.makeText(AuthenticationIDCardActivity.this, R.string.authenticationidcard_message_uploadsuccess, Toast.LENGTH_SHORT).show();
                // The record is saved locally only after the server accepts it, so a failed upload
                // leaves the stored record as it was.
                BusModel.getInstance().insertOrReplace(busInfo);
                Bundle bundle = new Bundle();
                bundle.putLong("driver_id", driver_id);
                SkipActivity(AuthenticationIDCardActivity.this, AuthenticationLicenseActivity.class, bundle);
                // After the license screen starts, onBackPressed closes this one.
                onBackPressed();
            }
        });
    }


}
