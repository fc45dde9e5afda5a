/*
 * Decides where to send the user once their motorcade membership is known. On every resume it
 * checks connectivity and either shows the network error text or asks the server for the group of
 * the user given by the "user_id" extra. The reply's "key" picks the path: -1 updates the local
 * driver and closes the screen, 1 stores a list of groups and opens the group list, and 2 and 3
 * store one group with its drivers and open the group info screen as member or as leader. Group
 * rows are saved through BusGroupInfoModel and driver rows through DriverModel before each
 * hand-off.
 */
package cn.melrimex.mc.activity.motorcade;

import android.os.Bundle;
import android.view.View;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.BusGroupInfo;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.bean.BusGroupInfoBean;
import cn.melrimex.mc.db.bean.DriverIncome;
import cn.melrimex.mc.db.model.BusGroupInfoModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.framwork.utils.JsonUtils;
import cn.melrimex.mc.framwork.utils.SystemInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.Config;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断加入车队成功或者审核成功跳转页
 */

public class RedirectionLoadingActivity extends BaseActivity {
    /**
     * Reply field holding the payload that pressData reads according to "key".
     */
    private final static String JSON_KEY_VALUE = "value";
    /**
     * Set in eventBundle. Used both as the request id and to pick out the current user among the
     * returned drivers.
     */
    Long user_id;
    private View loadingView;
    private View tvNetworkError;
    //总金额
    double totalMoney;

    /**
     * Bundle.getLong returns 0 when the extra is absent, so callers need to pass "user_id".
     */
    @Override
    protected void eventBundle(Bundle mBundle) {
        super.eventBundle(mBundle);
        user_id = mBundle.getLong("user_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_redirection_loading;
    }

    @Override
    protected void initView() {
        loadingView = getView(R.id.animator_loading);
        tvNetworkError = getView(R.id.tv_network_error);
    }

    /**
     * This runs on every resume rather than once, so coming back to this screen repeats the
     * request. Without a connection the spinner is swapped for the error text and no request is
     * sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!SystemInfo.isNetworkConnected(this)) {
            loadingView.setVisibility(View.GONE);
            tvNetworkError.setVisibility(View.VISIBLE);
        } else {
            httpFindGroupInfoById(user_id);
        }
    }


    @Override
    public void onClickLeftMenu() {
        onBackPressed();
    }

    /**
     * 通过id查询加入的车队
     *
     * @param user_id
     */
    private void httpFindGroupInfoById(final Long user_id) {
        // The spinner is hidden in onFinish rather than in onSuccess.
        Api.findGroupInfoById(this, String.valueOf(user_id), new HttpResponseResult(this, HttpResponseResult.TOAST_ALL_SHOW) {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                super.onSuccess(response);
                try {
                    int key = response.getInt("key");
                    // The driver stored under the user id gets belongGroup set to 2 and is saved
                    // again before the screen closes.
                    if (key == -1) {//处理出车队的情况
                        Driver mDriver = DriverModel.getInstance().getDriverBymCode(String.valueOf(user_id));
                        mDriver.setBelongGroup(2);
                        DriverModel.getInstance().insertOrReplace(mDriver);
                        colseActivity();
                    } else if (response.has(JSON_KEY_VALUE)) {
                        // JsonUtils.parseString turns the value string into an object. pressData
                        // acts only when that object is a JSONArray or a JSONObject, so any other
                        // shape, or a reply without "value", leaves the screen where it is.
                        Object resultObj = JsonUtils.parseString(response.getString(JSON_KEY_VALUE));
                        pressData(key, resultObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 关闭当前界面
     */
    private void colseActivity() {
        onBackPressed();
    }

    /**
     * 判断页面的去向和处理数据
     *
     * @param key
     * @param response
     * @throws JsonSyntaxException
     * @throws JSONException
     */
    private void pressData(int key, Object response) throws JsonSyntaxException, JSONException {
        Gson gson = new Gson();
        //拼接groupInfo并存库到数据库
        switch (key) {
            case 1:
                if (response instanceof JSONArray) {
                    JSONArray result = (JSONArray) response;
                    //解析数据
                    for (int j = 0, length = result.length(); j < length; j++) {
                        BusGroupInfo busGroup = gson.fromJson(result.getString(j), BusGroupInfo.class);
                        // Every stored group gets the same head image from Config, replacing the
                        // image Gson parsed from the reply.
                        busGroup.setGroup_head_img(Config.MESSAGE_GROUP_IMAGE_URL);
                        BusGroupInfoModel.getInstance().insertOrReplace(busGroup);
                    }
                    SkipActivityFinish(this, MotorcadeListArrayActivity.class);
                    overridePendingTransition(R.anim.move_in_skip, R.anim.move_out_skip);
                }
                break;
            case 2://跳转到（车队成员）管理车队
                if (response instanceof JSONObject) {
                    BusGroupInfoBean driverGroup = gson.fromJson(response.toString(), BusGroupInfoBean.class);

                    // The group's name, address and description are saved first, then its drivers,
                    // before navigating. The bundle carries the parsed bean as well as its id.
                    insertBusGroup(driverGroup);
                    fillDriver(driverGroup);

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_admin", false);
                    bundle.putLong("group_id", driverGroup.getId());
                    bundle.putInt("single", 2);
                    bundle.putSerializable("groupBean", driverGroup);
                    bundle.putLong("user_id", user_id);
                    SkipActivityFinish(this, MyMotorcadeInfoActivity.class, bundle);
                    overridePendingTransition(R.anim.move_in_skip, R.anim.move_out_skip);
                }
                break;
            case 3: //跳转到车队管理(队长)
                if (response instanceof JSONObject) {
                    BusGroupInfoBean driverGroup = gson.fromJson(response.toString(), BusGroupInfoBean.class);
                    // Leader replies carry per-driver income entries instead of a plain driver
                    // list, and fillDriverAdmin reads the drivers from those entries.
                    List<DriverIncome> mList = driverGroup.getGroupIncomeVOs();
                    //管理员独有的数据获取到后存数据库
                    insertBusGroup(driverGroup);
                    fillDriverAdmin(driverGroup, mList);

                    // Same extras as the member path except that is_admin is true.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_admin", true);
                    bundle.putInt("single", 2);
                    bundle.putLong("user_id", user_id);
                    bundle.putSerializable("groupBean", driverGroup);
                    bundle.putLong("group_id", driverGroup.getId());

                    SkipActivityFinish(this, MyMotorcadeInfoActivity.class, bundle);
                    overridePendingTransition(R.anim.move_in_skip, R.anim.move_out_skip);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 填充车队司机到数据库(队长)
     */
    private void fillDriverAdmin(BusGroupInfoBean driverGroup, List<DriverIncome> mList) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        for (DriverIncome driverIncome : mList) {
            Driver mDriver = driverIncome.getSimpleDriverUserVO();
            if (mDriver != null) {
                if (!mDriver.getId().equals(user_id)) {
                    mDriver.setIs_current_user(false);
                } else {
                    Long group_id = mDriver.getGroup_id();
                    mDriver = getDriverInfo();
                    mDriver.setGroup_id(group_id);
                }
                mDriver.setUser_income(driverIncome.getUser_income());
                totalMoney += mDriver.getUser_income() == null ? 0 : mDriver.getUser_income();
                DriverModel.getInstance().insertOrReplace(mDriver);
            }
        }
    }

    /**
     * 填充车队司机到数据库(非队长版)
     */
    private void fillDriver(BusGroupInfoBean driverGroup) {
        // Member variant with the same current-user handling as fillDriverAdmin, but taken from
        // getDrivers and with no income. A null list stores nothing.
        List<Driver> drivers = driverGroup.getDrivers();
        if (drivers == null) {
            drivers = new ArrayList<>();
        }
        for (Driver driver : drivers) {
            if (!driver.getId().equals(user_id)) {
                driver.setIs_current_user(false);
            } else {
                Long group_id = driver.getGroup_id();
                driver = getDriverInfo();
                driver.setGroup_id(group_id);
            }
            DriverModel.getInstance().insertOrReplace(driver);
        }
    }

    /**
     * 修改数据库GroupInfo
     */
    private void insertBusGroup(BusGroupInfoBean driverGroup) {
        BusGroupInfo busGroupInfo = BusGroupInfoModel.getInstance().getBusGroupInfoById(String.valueOf(driverGroup.getId()));
        if (busGroupInfo == null) {
            busGroupInfo = new BusGroupInfo();
        }
        busGroupInfo.setId(driverGroup.getId());
        busGroupInfo.setGroup_name(driverGroup.getGroup_name());
        busGroupInfo.setAddress(driverGroup.getAddress());
        busGroupInfo.setGroup_desc(driverGroup.getGroup_desc());
        BusGroupInfoModel.getInstance().insertOrReplace(busGroupInfo);
    }

    /**
     * Only finishes, so both back and colseActivity simply close this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
