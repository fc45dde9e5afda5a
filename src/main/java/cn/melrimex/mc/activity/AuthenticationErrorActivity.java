/*
 * Shows a driver whose verification was rejected their stored driver and vehicle details, lets
 * them edit those fields and replace up to five photos, and resubmits only the parts that changed.
 * initData loads the current Driver and the first stored Bus_Info and fills the form from them. A
 * photo pick goes through showPicDialog, onActivityResult, getBitMap and saveBitmapFile, which
 * writes a temp file into the tempFile slot chosen by pictureNumber and has the handler show it.
 * toSubmit compares the form with the loaded records and sends up to three requests, putting a key
 * for each into pendingRequests. Each success removes its key and calls toNext, which moves on to
 * AuthenticationOKActivity only once the queue is empty.
 */
package cn.melrimex.mc.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.framwork.ThreadPool;
import cn.melrimex.mc.framwork.imageloader.ImageLoaderAbs;
import cn.melrimex.mc.framwork.manager.ActivityStack;
import cn.melrimex.mc.framwork.utils.JsonUtils;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.framwork.utils.Tools;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.ImageUtil;
import cn.melrimex.mc.utils.ListUtils;
import cn.melrimex.mc.view.CustomProgressDialog;
import cn.melrimex.mc.view.CustomSelectDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核失败界面
 *
 */
public class AuthenticationErrorActivity extends BaseActivity {

    /**
     * Shows the driver's audit_content when it is non-empty; otherwise the layout's own text
     * stays.
     */
    private TextView tv_authentication_error_info;

    private EditText et_driver_lastname;
    private EditText et_driver_name;
    private EditText et_driver_idcard;

    /**
     * Holds the plate number without its first character; that first character is shown in
     * authentication_tv_cardCity.
     */
    private EditText authentication_tv_cardNumber;
    private EditText car_style_siteNumber;
    private TextView authentication_tv_cardCity;
    private TextView tv_carstyle;
    private Driver driver;
    private Bus_Info busInfo;

    private Button bt_authentication_error_submit;
    private ImageButton bt_license_photo1;
    private ImageButton bt_license_photo2;

    private ImageButton bt_license_carPhoto1;
    private ImageButton bt_license_carPhoto2;
    private ImageButton bt_license_carPhoto3;

    private ImageButton ib_uupload_camare;
    private ImageButton ib_uupload_camare2;
    private ImageButton ib_uupload_camare3;

    /**
     * Five temp photo files, indexed by picture number minus one: slots 0 and 1 belong to
     * bt_license_photo1 and bt_license_photo2, and slots 2 to 4 to the three car photo buttons. A
     * non-null, existing entry marks that photo as replaced.
     */
    private  File[] tempFile;

    /**
     * Compared with busInfo.getTake_way() in getBusInfomation. It is assigned in setBusData and by
     * the radio buttons; getBusInfomation copies it into busInfo.
     */
    private int bus_take_way ;
    /**
     * A 1-based index into the selector_bus_seat_way array, so style 1 is shown as the array's
     * first entry. It is 0 until setBusData or the style dialog sets it.
     */
    private int bus_style ;
    RadioButton radioTypeOne, radioTypeTwo;

    private static final int PHOTO_REQUEST_TAKEPHOTO = 1; // 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2; // 从相册中选择

    private String city;
    private List<String> carStyleList;
    private List<String> citydata;
    /**
     * The photo slot (1 to 5) that the next picked image goes into; showPicDialog sets it before
     * the camera or gallery opens.
     */
    private int pictureNumber = 0;
    private TextView[] tv_car_style;
    /**
     * The MediaStore row created for a camera shot; getBitMap falls back to it when the result
     * Intent carries no data.
     */
    Uri photoUri;
    CustomProgressDialog progressDialog;
    /**
     * Keys of requests still running: "query1" for driver data, "query2" for vehicle data and
     * "query3" for the photo upload.
     */
    ConcurrentLinkedQueue<String> pendingRequests = new ConcurrentLinkedQueue<String>() ;

    @Override
    protected int getLayoutId() {
        return R.layout.authentication_error_view;
    }

    @Override
    protected void initView() {
        // actionBar is inherited from BaseActivity and is used right after this call.
        super.initView();
        actionBar.setTitle(getString(R.string.title_driver_authencation));
        tv_car_style = new TextView[2];
        et_driver_lastname = (EditText) findViewById(R.id.et_driver_lastname);
        et_driver_name = (EditText) findViewById(R.id.et_driver_name);
        et_driver_idcard = (EditText) findViewById(R.id.et_driver_idcard);
        authentication_tv_cardCity = (TextView) findViewById(R.id.authentication_tv_cardCity);
        tv_carstyle = (TextView) findViewById(R.id.tv_carstyle);
        tv_authentication_error_info = (TextView) findViewById(R.id.tv_authentication_error_info);
        car_style_siteNumber = (EditText) findViewById(R.id.car_style_siteNumber);
        authentication_tv_cardNumber = (EditText) findViewById(R.id.authentication_tv_cardNumber);
        bt_authentication_error_submit = (Button) findViewById(R.id.bt_authentication_error_submit);

        bt_license_photo1 = (ImageButton) findViewById(R.id.bt_license_photo1);
        bt_license_photo2 = (ImageButton) findViewById(R.id.bt_license_photo2);

        bt_license_carPhoto1 = (ImageButton) findViewById(R.id.bt_license_carPhoto1);
        bt_license_carPhoto2 = (ImageButton) findViewById(R.id.bt_license_carPhoto2);
        bt_license_carPhoto3 = (ImageButton) findViewById(R.id.bt_license_carPhoto3);

        ib_uupload_camare = (ImageButton) findViewById(R.id.ib_uupload_camare);
        ib_uupload_camare2 = (ImageButton) findViewById(R.id.ib_uupload_camare2);
        ib_uupload_camare3 = (ImageButton) findViewById(R.id.ib_uupload_camare3);
        // Each listener is this activity; the switch in onViewClick is keyed on these view ids.
        tv_carstyle.setOnClickListener(this);
        authentication_tv_cardCity.setOnClickListener(this);

        bt_license_photo1.setOnClickListener(this);
        bt_license_photo2.setOnClickListener(this);

        bt_license_carPhoto1.setOnClickListener(this);
        bt_license_carPhoto2.setOnClickListener(this);
        bt_license_carPhoto3.setOnClickListener(this);

        ib_uupload_camare.setOnClickListener(this);
        ib_uupload_camare2.setOnClickListener(this);
        ib_uupload_camare3.setOnClickListener(this);

        bt_authentication_error_submit.setOnClickListener(this);

        radioTypeOne = (RadioButton) findViewById(R.id.radio_select_bus_seat);
        radioTypeOne.setOnClickListener(this);
        radioTypeTwo = (RadioButton) findViewById(R.id.radio_select_bus_lie);
        radioTypeTwo.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // getDriver must run before setDriverData and setBusData, because both read the driver and
        // busInfo fields it fills.
        getCarStyleData();
        getDriver();
        setDriverData();
        if (busInfo != null) {
            setBusData();
            setBusImage();
        }
        citydata = Arrays.asList(getResources().getStringArray(R.array.select_dialog_city_items));
        // Five slots, one per photo number 1 to 5. All stay null until a photo is saved, so a
        // submit with no new photos sends no upload.
        tempFile = new File[5];
    }

    public void getCarStyleData() {
        String[] strs = getResources().getStringArray(R.array.selector_bus_seat_way);
        carStyleList = Arrays.asList(strs);
    }

    @Override
    public void onClickLeftMenu() {
        // The back arrow clears the whole activity stack instead of going back one screen.
        ActivityStack.getInstance().popAllActivity(false);
    }

    @Override
    protected void onViewClick(int key) {
        super.onViewClick(key);
        // Photo numbers 1 and 2 are the two license images. Numbers 3 to 5 are car photos, and
        // each is reachable from both its image button and its camera button.
        switch (key) {
            case R.id.radio_select_bus_seat:
                bus_take_way = 1;
                break;
            case R.id.radio_select_bus_lie:
                bus_take_way = 2;
                break;
            case R.id.authentication_tv_cardCity:
                showCustomDialog(1, citydata);
                break;
            case R.id.tv_carstyle:
                showCustomDialog(2, carStyleList);
                break;
            case R.id.bt_license_photo1:
                showPicDialog(1);
                break;
            case R.id.bt_license_photo2:
                showPicDialog(2);
                break;
            case R.id.bt_license_carPhoto1:
                showPicDialog(3);
                break;
            case R.id.ib_uupload_camare:
                showPicDialog(3);
                break;
            case R.id.bt_license_carPhoto2:
                showPicDialog(4);
                break;
            case R.id.ib_uupload_camare2:
                showPicDialog(4);
                break;
            case R.id.bt_license_carPhoto3:
                showPicDialog(5);
                break;
            case R.id.ib_uupload_camare3:
                showPicDialog(5);
                break;
            case R.id.bt_authentication_error_submit:
                toSubmit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read. Both request codes take the same path because getBitMap itself
        // picks between the Intent data and photoUri.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                setPicToView(data);
                break;
            case PHOTO_REQUEST_GALLERY:
                setPicToView(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存选取的图片
     *
     * @param intent
     */
    private void setPicToView(Intent intent) {
        Bitmap photo = getBitMap(intent);
        // photoUri is cleared once read, so a later gallery pick that returns no data does not
        // reuse an old camera row.
        photoUri = null;
        if (photo != null) {
            saveBitmapFile(photo);
        }
    }

    /**
     * 从本地取出司机和车辆的信息
     */
    public void getDriver() {
        // Only the first stored Bus_Info is used; if none is stored, busInfo stays null and
        // initData skips filling the vehicle part.
        driver = DriverModel.getInstance().getCurrentDriver();
        List<Bus_Info> buslist = BusModel.getInstance().loadBus_Info();
        if (!ListUtils.isEmpty(buslist)) {
            busInfo = buslist.get(0);
        }
        LogInfo.d("----------driver:" + driver.toString());
        LogInfo.d("----------busInfo:" + busInfo);
    }

    /**
     * 设置司机认证基本信息
     */
    public void setDriverData() {
        // Leaves the layout's default message in place when audit_content is empty.
        if (!TextUtils.isEmpty(driver.getAudit_content())) {
            tv_authentication_error_info.setText(driver.getAudit_content());
        }
        et_driver_lastname.setText(driver.getSurname());
        et_driver_name.setText(driver.getName());
        et_driver_idcard.setText(driver.getIdcard_no());
    }

    /**
     * 设置车辆认证信息
     */
    public void setBusData() {
        String[] strs = getResources().getStringArray(R.array
                .selector_bus_seat_way);
        LogInfo.d("-------------------tv_cardCity:" + busInfo.getBus_num());
        // The stored plate is split after its first character: for "AB123", "A" goes to the city
        // view and "B123" to the number field.
        int length = busInfo.getBus_num().length();
        authentication_tv_cardCity
                .setText(busInfo.getBus_num().substring(0, 1));
        authentication_tv_cardNumber.setText(busInfo.getBus_num().substring(1,
                length));
        bus_style = busInfo.getBus_model();
        // bus_model is 1-based, so model 1 selects strs[0].
        tv_carstyle.setText(strs[bus_style - 1]);
        car_style_siteNumber.setText(busInfo.getSeat_num() + "");
        // A null take_way leaves both radio buttons unchecked and bus_take_way at its prior value;
        // any value other than 2 checks the first button.
        if (busInfo.getTake_way() != null) {
            bus_take_way = busInfo.getTake_way();
            if (busInfo.getTake_way() == 2) {
                radioTypeTwo.setChecked(true);
            } else {
                radioTypeOne.setChecked(true);
            }
        }
    }

    /**
     * 设置车辆信息界面的图片（执照和车头照）
     */
    public void setBusImage() {
        // bus_img is a comma-separated list whose first three entries fill the three car photo
        // buttons in order.
        String[] busImge = busInfo.getBus_img().split(",");
        // The two license images come from the driver record, not from busInfo; 10 is passed to
        // roundDisplayImageSmall with each URL.
        ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, driver
                .getDriver_license_img(), bt_license_photo1);
        ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, driver
                .getVehicle_license_img(), bt_license_photo2);

        ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, busImge[0], bt_license_carPhoto1);
        ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, busImge[1], bt_license_carPhoto2);
        ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, busImge[2], bt_license_carPhoto3);

    }

    /**
     * 获取司机信息
     */
    public boolean getDriverInfomation() {
        // Returns true only when all three fields are non-empty and at least one differs from the
        // stored driver. Otherwise it returns false, after a toast if a field was empty.
        boolean changed = false;
        int flag = 0;
        String driverlastname = et_driver_lastname.getText().toString().trim();
        String drivername = et_driver_name.getText().toString().trim();
        String driveridcard = et_driver_idcard.getText().toString().trim();

        if (TextUtils.isEmpty(driverlastname)) {
            Toast.makeText(this, "姓氏不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(drivername)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(driveridcard)) {
            Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // On a change, the driver field is updated in place; toSubmit then sends that same
            // instance, and driverAuthenticate saves it locally on success.
            if (!driverlastname.equals(driver.getSurname())) {
                flag = 1;
            }
            if (!drivername.equals(driver.getName())) {
                flag = 1;
            }
            if (!driveridcard.equals(driver.getIdcard_no())) {
                flag = 1;
            }
            if (flag != 0) {
                driver.setSurname(driverlastname);
                driver.setName(drivername);
                driver.setIdcard_no(driveridcard);
                changed = true;
            } else {
                changed = false;
            }
        }
        return changed;
    }

    /**
     * 获取车辆信息
     */
    public boolean getBusInfomation() {
        // Returns true only when the plate number and seat count are non-empty and at least one
        // vehicle value differs from busInfo. The city text is not checked for emptiness.
        boolean changed = false;
        int flag = 0;
        String city = authentication_tv_cardCity.getText().toString().trim();
        String cardNumber = authentication_tv_cardNumber.getText().toString().trim();

        String car_siteNumber = car_style_siteNumber.getText().toString().trim();

        if (TextUtils.isEmpty(cardNumber)) {
            Toast.makeText(this, "车牌号不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(car_siteNumber)) {
            Toast.makeText(this, "座位数不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // City and number are joined before comparing: "A" plus "B123" equals a stored
            // "AB123", so that counts as unchanged.
            if (!(city + cardNumber).equals(busInfo.getBus_num())) {
                flag = 1;
            }
            // An unset take_way stays unchanged until a radio button is picked.
            if (busInfo.getTake_way() == null ? bus_take_way != 0 : bus_take_way != busInfo.getTake_way()) {
                flag = 1;
            }
            // The seat text is parsed with Integer.valueOf, so only a numeric entry reaches these
            // comparisons.
            if (Integer.valueOf(car_siteNumber) != busInfo.getSeat_num()) {
                flag = 1;
            }
            if (bus_style != busInfo.getBus_model()) {
                flag = 1;
            }
            if (flag != 0) {
                // busInfo is changed in place, and toSubmit then passes this same object to
                // carAuthenticate.
                busInfo.setBus_num(city + cardNumber);
                busInfo.setTake_way(bus_take_way);
                busInfo.setSeat_num(Integer.valueOf(car_siteNumber));
                busInfo.setBus_model(bus_style);
                changed = true;
            } else {
                changed = false;
            }
        }
        return changed;
    }

    /**
     * 获取是否修改过图片
     */
    public boolean getBusImage() {
        return false;
    }

    /**
     * 填充城市或者车型Dialog
     *
     * @param type
     * @param list
     */
    public void showCustomDialog(final int type, final List<String> list) {
        // type 1 fills the city from the chosen list entry; any other type sets the vehicle style.
        CustomSelectDialog dialog = new CustomSelectDialog(this, list);
        dialog.setOnClickInstance(new CustomSelectDialog.onItemDialogClick() {
            @Override
            public void onItemClick(int position) {
                if (type == 1) {
                    city = list.get(position);
                } else {
                    // Dialog positions are 0-based and bus_style is 1-based: position 0 gives
                    // style 1.
                    bus_style = position + 1;
                }
                setCityAndStyle();
            }
        });
        dialog.show();
    }

    public void setCityAndStyle() {
        // An empty city leaves the plate prefix loaded by setBusData in place.
        if (!TextUtils.isEmpty(city)) {
            authentication_tv_cardCity.setText(city);
        }
        // Reads carStyleList at bus_style minus one, so bus_style must be at least 1 here.
        tv_carstyle.setText(carStyleList.get(bus_style - 1));
        LogInfo.d("---set city and carstyle" + city + ":" + bus_style + "---");
    }

    /**
     * 从返回的Intent或拍照的Uri中读取图片
     */
    public Bitmap getBitMap(Intent data) {
        // Returns null when there is no Uri to read or when decoding gives no bitmap; setPicToView
        // then saves nothing.
        Uri mImageCaptureUri = null;
        Bitmap bitmap = null;
        // If there is no Intent or it carries no data, the image is taken from photoUri. That is
        // the row inserted in showPicDialog and passed to the camera as EXTRA_OUTPUT.
        if (data != null && data.getData() != null) {
            mImageCaptureUri = data.getData();
        } else {
            mImageCaptureUri = photoUri;
        }

        if (mImageCaptureUri != null) {
            // The content Uri is turned into a file path through the MediaStore DATA column of the
            // first row returned.
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(mImageCaptureUri, filePathColumns, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            String picturePath = c.getString(columnIndex);
            c.close();
            // The image is decoded from that path with 1280 by 1280 passed to
            // ImageUtil.decodeSampledBitmapFromFile.
            Bitmap mBitmap = ImageUtil.decodeSampledBitmapFromFile(picturePath, 1280, 1280);
            if (mBitmap != null) {
                LogInfo.d("-----------bitmap-w: " + mBitmap.getWidth());
                LogInfo.d("-----------bitmap-h: " + mBitmap.getHeight());
                bitmap = mBitmap;
            }
        }
        return bitmap;
    }

    public void saveBitmapFile(final Bitmap bitmap) {
        // The handle handler dismisses this dialog once the background save has posted its
        // message.
        progressDialog = new CustomProgressDialog(this,"加载中...");
        progressDialog.showDialog();
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // The slot is pictureNumber minus one, e.g. number 4 uses tempFile[3]. Any earlier
                // file in that slot is deleted first, so each photo keeps at most one temp file.
                if (tempFile[(pictureNumber - 1)] != null && tempFile[(pictureNumber - 1)].exists()) {
                    tempFile[(pictureNumber - 1)].delete();
                }
                if (Tools.hasSdcard()) {
                    // The file goes to external storage when Tools.hasSdcard() is true and to the
                    // app's files directory otherwise, named by the current time in milliseconds.
                    tempFile[(pictureNumber - 1)] = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                } else {
                    tempFile[(pictureNumber - 1)] = new File(AuthenticationErrorActivity.this.getFilesDir(), System.currentTimeMillis() + ".jpg");
                }
                ImageUtil.convertIconToFile(bitmap, tempFile[(pictureNumber - 1)].getAbsolutePath());
                // The message's what is the photo number, which tells the handler which slot and
                // button to update.
                handle.sendEmptyMessage(pictureNumber);
            }
        });
    }

    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity. The
     * background save uses it to reach the views.
     */
    Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Does nothing while pictureNumber is 0, meaning no picture dialog has been opened
            // yet.
            if (pictureNumber != 0) {
                switch (msg.what) {
                    case 1:
                        ImageLoaderAbs.getInstance().roundDisplayImageSmall(10,
                                "file://" + tempFile[0].getAbsolutePath(), bt_license_photo1);
                        break;
                    case 2:
                        ImageLoaderAbs.getInstance().roundDisplayImageSmall(10,
                                "file://" + tempFile[1].getAbsolutePath(), bt_license_photo2);
                        break;
                    case 3:
                        // For car photos, the camera button over the image is hidden once a new
                        // image is in place.
                        ib_uupload_camare.setVisibility(View.GONE);
                        ImageLoaderAbs.getInstance().roundDisplayImageSmall(10,
                                "file://" + tempFile[2].getAbsolutePath(), bt_license_carPhoto1);
                        break;
                    case 4:
                        ib_uupload_camare2.setVisibility(View.GONE);
                        ImageLoaderAbs.getInstance().roundDisplayImageSmall(10,
                                "file://" + tempFile[3].getAbsolutePath(), bt_license_carPhoto2);
                        break;
                    case 5:
                        ib_uupload_camare3.setVisibility(View.GONE);
                        ImageLoaderAbs.getInstance().roundDisplayImageSmall(10,
                                "file://" + tempFile[4].getAbsolutePath(), bt_license_carPhoto3);
                        break;
                }
            }
        }
    };

    public void clearFile() {
        // Walks all five slots and deletes every existing temp file; it runs after a successful
        // photo upload.
        if (tempFile != null) {
            for (int i = 0; i < 5; i++) {
                if (tempFile[i] != null && tempFile[i].exists()) {
                    tempFile[i].delete();
                }
            }
        }
    }

    public void carAuthenticate(long driver_id, File[] files) {
        // Uploads all five temp file slots for the driver id; the response is expected to carry
        // the new server file names.
        Api.uploadPhoto(this, driver_id, files, new HttpResponseResult(this, getString(R.string.http_loading_update), false) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // With the files deleted, ImagevalidateDate returns false on the next submit, so
                // the same photos are not uploaded again.
                clearFile();
                pendingRequests.remove("query3");
                try {
                    Map<String, Object> map = JsonUtils.toMap(response);
                    // The returned names are written to the local records before toNext checks
                    // whether every pending request has finished.
                    getBusInfo(map);
                    toNext();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(AuthenticationErrorActivity.this, "信息提交成功,请等待审核", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(AuthenticationErrorActivity.this, "信息提交失败，请检查网络或重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // A failed or refused request leaves the queue too, so that a later submit can go on.
                pendingRequests.remove("query3");
            }
        });
    }
    /**
     * 通过网络获得更新的图片名称
     * @param map
     */
    public void getBusInfo(Map map) {
        // Reads the three keys from the parsed response; a missing key gives null, which is stored
        // as it is.
        String driverLicenseFileName = (String) map.get("driverLicenseFileName");
        String vehicleLicenseFileName = (String) map.get("vehicleLicenseFileName");
        String busImgStr = (String) map.get("busImgStr");
        updateDriverABus(driverLicenseFileName, vehicleLicenseFileName, busImgStr);
    }

    /**
     * 更新司机和车辆本地图片
     *
     * @param driverLicenseFileName
     * @param vehicleLicenseFileName
     * @param busImgStr
     */
    public void updateDriverABus(String driverLicenseFileName, String vehicleLicenseFileName, String busImgStr) {
        // The driver and bus are loaded again from their models instead of taken from the activity
        // fields, and only the image names are replaced before saving.
        DriverModel driverMode = DriverModel.getInstance();
        BusModel busModel = BusModel.getInstance();
        Driver driver = driverMode.getCurrentDriver();
        List<Bus_Info> buslist = busModel.loadBus_Info();
        // If no bus is stored, the new image string is set on a fresh Bus_Info and passed to
        // update.
        Bus_Info bus_info = new Bus_Info();
        if (!ListUtils.isEmpty(buslist)) {
            bus_info = buslist.get(0);
        }
        driver.setDriver_license_img(driverLicenseFileName);
        driver.setVehicle_license_img(vehicleLicenseFileName);
        bus_info.setBus_img(busImgStr);
        driverMode.insertOrReplace(driver);
        busModel.update(bus_info);
    }

    public void driverAuthenticate(final Driver driver, String invite_code) {
        // Sends the edited driver; the empty string is the loading text passed to
        // HttpResponseResult.
        Api.driverAuthenticate(this, driver, invite_code, new HttpResponseResult(this, "", false) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The key is removed before toNext, so toNext sees only the other sections that
                // are still pending.
                pendingRequests.remove("query1") ;
                Toast.makeText(AuthenticationErrorActivity.this, "信息提交成功，进行下一步", Toast.LENGTH_SHORT).show();
                updateDriverInfo(driver);
                toNext();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(AuthenticationErrorActivity.this, "信息提交失败，请检查网络或重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Removing a key that onSuccess already removed just returns false from the queue,
                // so this second remove does no harm.
                pendingRequests.remove("query1");
            }

        });
    }

    /**
     * Saves the driver locally with insertOrReplace; toNext calls it again after setting the
     * status.
     */
    public void updateDriverInfo(Driver driver) {
        DriverModel.getInstance().insertOrReplace(driver);
    }

    public void carAuthenticate(final Bus_Info busInfo, long driver_id) {
        // Sends the edited busInfo for the given driver id; success removes "query2" and tries
        // toNext.
        Api.carAuthenticate(this, driver_id, busInfo, new HttpResponseResult(this, "",false) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                pendingRequests.remove("query2") ;
                Toast.makeText(AuthenticationErrorActivity.this, R.string.authenticationidcard_message_uploadsuccess, Toast.LENGTH_SHORT).show();
                toNext();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(AuthenticationErrorActivity.this, R.string.authenticationidcard_message_uploaderror, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pendingRequests.remove("query2");
            }

        });
    }

    public void showPicDialog(int pictureType) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // pictureNumber is set before any source is picked, so the result that comes back later is
        // stored in this slot.
        pictureNumber = pictureType;
        View view = LayoutInflater.from(this).inflate(R.layout.select_photo_dialog_view, null);
        dialog.setView(view);
        Button bt_select_take_picture = view.findViewById(R.id.bt_select_take_picture);
        Button bt_select_photo = view.findViewById(R.id.bt_select_photo);
        bt_select_take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (Tools.hasSdcard()) {
                    ContentResolver cr = getContentResolver();
                    // An empty row is inserted so the camera writes its image to that Uri;
                    // getBitMap later reads the file path from it.
                    photoUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    Toast.makeText(AuthenticationErrorActivity.this, "没有sdcard", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bt_select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }

        });
        // The dialog sits at the bottom of the screen and uses the CustomDialog window animation.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CustomDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 检查图片是否更新
     */
    public boolean ImagevalidateDate() {
        // Returns true as soon as any slot holds a file that exists on disk; false if none does or
        // tempFile is null.
        boolean changed = false;
        int flag = 0;
        if (tempFile != null) {
            for (int i = 0; i < 5; i++) {
                if (tempFile[i] != null && tempFile[i].exists()) {
                    flag = 1;
                    break;
                }
            }
            if (flag != 0) {
                changed = true;
            } else {
                changed = false;
            }
        }
        return changed;
    }

    public void toSubmit() {
        // Counts whether any section was sent; if none was, the user is told that nothing changed.
        int flag = 0;
        if (getDriverInfomation()) {
            flag = 1;
            // Each key is queued before its request is started, so toNext waits for it to finish.
            pendingRequests.add("query1") ;
            // No invite code: the driver's own invite_code is the one he gives to others.
            driverAuthenticate(driver, null);
        }
        if (getBusInfomation()) {
            flag = 1;
            pendingRequests.add("query2") ;
            // The vehicle request is sent with the current driver's id.
            carAuthenticate(busInfo, driver.getId());
        }
        if (ImagevalidateDate()) {
            flag = 1;
            pendingRequests.add("query3") ;
            // The photo upload sends the whole tempFile array for the current driver's id.
            carAuthenticate(driver.getId(), tempFile);
        }
        // Reached only when the driver fields, vehicle fields and photos all match the stored
        // data.
        if(flag == 0){
            Toast.makeText(this,"信息未作修改",Toast.LENGTH_SHORT).show();
        }
    }

    public void toNext(){
        // Called on each success; proceeds once no queued request is left. It then sets the driver
        // status to 2, saves it, opens AuthenticationOKActivity and closes this screen.
        if(pendingRequests.size() == 0){
            driver.setStatus(2);
            updateDriverInfo(driver);
            SkipActivity(AuthenticationErrorActivity.this, AuthenticationOKActivity.class);
            onBackPressed();
        }
    }
}
