/*
 * Lets a driver store Wi-Fi names and passwords on the server under their account, and shows the
 * stored list. initView adds a header row to the list view with name and password fields and a
 * save button. initData finds the current driver's id, fills the name field from the connected
 * network, binds the adapter to the shared wifilist and asks the server for stored entries. Save
 * checks the fields and posts a new entry. Both server callbacks write into the same wifilist the
 * adapter shows and then refresh it. The header views must exist before getWifiInfo runs, because
 * it writes into the name field.
 */
package cn.melrimex.mc.activity.wifi;

import android.net.wifi.WifiInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.adapter.WifiListAdapter;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.bean.Wifi;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.ListUtils;
import cn.melrimex.mc.view.sortListView.ClearEditText;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageWifiActivity extends BaseActivity implements WifiListAdapter.onItemDeleteListener{


    // Broadcast action for connectivity changes
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    private ListView lv_wifi_manager;
    private Button bt_wifi_header_save;
    private ClearEditText et_wifi_header_name, et_wifi_header_password;

    private WifiListAdapter wifiListAdapter;
    private TableRow tr_wifi_header_img;

    /**
     * Created in initData. getWifiInfo dereferences it, so it must be set before the first
     * onResume.
     */
    private WifiFactory wifiFactory;
    private WifiInfo mWifiInfo;// 获得的wifi信息，已连接的wifi信息
    /**
     * The same list object the adapter was built with. It is cleared and refilled in place rather
     * than replaced, so the adapter keeps showing this data.
     */
    private List<Wifi> wifilist;

    /**
     * String form of the current driver's id, or null when there is none. It is sent with both
     * server requests.
     */
    private String driver_id;

    @Override
    protected int getLayoutId() {
        return R.layout.ui_manage_wifi;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWifiInfo();
    }

    @Override
    protected void initView() {

        getActionBar().setTitle(R.string.title_wifi);

        LinearLayout headView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.item_wifi_list_header, null);
        lv_wifi_manager = getView(R.id.lv_wifi_manager);
        // The header carries the input form and is added as not selectable, so taps on it don't
        // count as list item clicks.
        lv_wifi_manager.addHeaderView(headView, null, false);

        et_wifi_header_name = headView.findViewById(R.id.et_header_wifi_name);
        et_wifi_header_password = headView.findViewById(R.id.et_header_wifi_pass);
        tr_wifi_header_img = headView.findViewById(R.id.tr_wifi_header_img);
        bt_wifi_header_save = headView.findViewById(R.id.bt_wifi_header_save);

        // The activity itself is the click listener; onClick below routes by view id.
        bt_wifi_header_save.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // No stored driver, or an id of 0 or less, leaves driver_id null. saveToWifiList then
        // refuses to add an entry.
        Driver driver = DriverModel.getInstance().getCurrentDriver();
        long driverid = driver == null ? 0 : driver.getId();
        if(driverid > 0) {
            driver_id = String.valueOf(driverid);
        }
        wifiFactory = new WifiFactory(this);
        wifilist = new ArrayList<Wifi>();
        getWifiInfo();
        // wifilist was just created and getWifiInfo does not touch it, so it is still empty here.
        // The header image stays in its layout default until a server response adds entries.
        if (!ListUtils.isEmpty(wifilist)) {
            tr_wifi_header_img.setVisibility(View.VISIBLE);
        }
        wifiListAdapter = new WifiListAdapter(this, R.layout.item_wifi_list_view, wifilist, this);
        lv_wifi_manager.setAdapter(wifiListAdapter);

        // The results come back in the callback inside httpqueryWifi, which fills the list the
        // adapter was given just above.
        httpqueryWifi();

    }

    /**
     * Runs from initData and again on each resume, so the name field is refilled from the
     * connected network whenever the screen returns. It starts a scan and then reads the current
     * connection. The first and last characters of the SSID are cut off to remove the quotes
     * Android puts around a UTF-8 name, so "Home" in quotes becomes Home. When Wi-Fi is off, it
     * only shows a toast.
     */
    public void getWifiInfo() {
        if (wifiFactory.isWifiOpen()) {
            wifiFactory.StartScan();
            mWifiInfo = wifiFactory.GetWifiInfo();
            if (mWifiInfo == null) {
                Toast.makeText(this, "当前没有连接wifi", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "当前连接" + mWifiInfo.getSSID(), Toast.LENGTH_SHORT).show();
                String ssid = mWifiInfo.getSSID();
                et_wifi_header_name.setText(ssid.substring(1, ssid.length()-1));
            }

        } else {
            Toast.makeText(this, "wifi未开启", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClickLeftMenu() {
        //	返回上一页
        hideSoftInput(bt_wifi_header_save);
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_wifi_header_save:
                hideSoftInput(bt_wifi_header_save);
                saveToWifiList();
                break;
        }
    }

    /**
     * The name is checked as typed, but the password is trimmed first, so a password of only
     * spaces is rejected. The Wifi entry is built only after both checks pass, and it is sent only
     * if initData found a driver id.
     */
    private void saveToWifiList() {
        String name = et_wifi_header_name.getText().toString();
        String password = et_wifi_header_password.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "wifi名称不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "wifi密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Wifi wifi = new Wifi();
            wifi.setName(name);
            wifi.setPassword(password);
            if(!TextUtils.isEmpty(driver_id)){
                httpAddWifi(wifi);
            }else {
                Toast.makeText(this, "请确认是您亲自登陆！",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * On success, the server's JSON object is parsed with Gson into a new Wifi and appended. The
     * list therefore shows what the server returned, not the local argument, which the inner
     * variable of the same name shadows.
     */
    public void httpAddWifi(final Wifi wifi){
        Api.addWifiInfo(this, driver_id, wifi.getName(), wifi.getPassword(), new HttpResponseResult(this, "", HttpResponseResult.TOAST_ONLY_ERROR) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                Wifi wifi = gson.fromJson(response.toString(), Wifi.class);
                wifilist.add(wifi);
                tr_wifi_header_img.setVisibility(View.VISIBLE);
                wifiListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces the list contents with the server's array, parsing each element into a Wifi with
     * Gson. The adapter is notified and the header image shown only when at least one entry came
     * back.
     */
    public void httpqueryWifi(){
        Api.queryWifiInfo(this, driver_id, new HttpResponseResult(this, "", HttpResponseResult.TOAST_ONLY_ERROR) {
            @Override
            public void onSuccess(JSONArray response) {
                super.onSuccess(response);
                try {
                    if (!ListUtils.isEmpty(wifilist)) {
                        wifilist.clear();
                    }
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonobj = response.getJSONObject(i);
                        Gson gson = new Gson();
                        Wifi wifi = gson.fromJson(jsonobj.toString(), Wifi.class);
                        wifilist.add(wifi);
                    }
                    if (!ListUtils.isEmpty(wifilist)) {
                        tr_wifi_header_img.setVisibility(View.VISIBLE);
                        wifiListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called through the adapter's delete listener. On this side it only hides the header image.
     */
    @Override
    public void onItemDelete(Wifi item) {
        tr_wifi_header_img.setVisibility(View.GONE);
    }
}
