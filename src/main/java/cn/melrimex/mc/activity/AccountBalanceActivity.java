/*
 * Shows a driver's account balance, passed in by the launching screen, and offers three actions:
 * withdrawal history, inviting friends and applying for a withdrawal. A withdrawal request first
 * checks the driver's verification status from getDriverInfo. Any blocking status opens a
 * one-button dialog, and its status code decides where the button leads, such as the phone,
 * vehicle or license verification steps. Only a driver past those checks with a balance above 100
 * reaches the withdrawal form, which receives account_id and account_money.
 */
package cn.melrimex.mc.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.view.DialogView;

import java.util.List;

public class AccountBalanceActivity extends BaseActivity {
    private TextView tv_account_balance;
    private TextView account_balance_invite;
    private TextView account_balance_applyCash_history;
    private Button account_balance_bt_applyCash;
    private long account_id;
    private double account_money;
    private Driver driver;

    @Override
    protected int getLayoutId() {
        return R.layout.account_balance_view;
    }

    @Override
    protected void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        // A missing key reads as 0, so an absent account_money later counts as an insufficient
        // balance.
        account_id = bundle.getLong("account_id");
        account_money = bundle.getDouble("account_money");
    }

    @Override
    protected void initView() {
        actionBar.setTitle(R.string.title_account_money_details);
        account_balance_invite = (TextView) findViewById(R.id.account_balance_invite);
        tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
        account_balance_applyCash_history = (TextView) findViewById(R.id.account_balance_applyCash_history);
        account_balance_bt_applyCash = (Button) findViewById(R.id.account_balance_bt_applyCash);

        account_balance_invite.setOnClickListener(this);
        account_balance_applyCash_history.setOnClickListener(this);
        account_balance_bt_applyCash.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The driver loaded here is what checkDriverStatus and toAuthentication read later, so
        // those must only run after initData.
        driver = getDriverInfo();
        tv_account_balance.setText(String.valueOf(account_money));

        if (account_money > 0)
            tv_account_balance.setText(String.valueOf(account_money));
    }

    @Override
    public void onClickLeftMenu() {
        onBackPressed();
    }

    public boolean validateDate() {
        return false;
    }

    @Override
    protected void onViewClick(int key) {
        super.onViewClick(key);
        switch (key) {
            case R.id.account_balance_invite:
                toInviteFriend();
                break;
            case R.id.account_balance_applyCash_history:
                toWithdrawalHistory();
                break;
            case R.id.account_balance_bt_applyCash:
                toApplyCash();
                break;
        }
    }

    /**
     * 跳转提现记录
     */
    public void toWithdrawalHistory() {
        Bundle bundle = new Bundle();
        // The history screen receives only the account id, not the balance.
        bundle.putLong("account_id", account_id);
        SkipActivity(this, WithDrawalHistoryActivity.class, bundle);
    }

    /**
     * 去提现
     */
    public void toApplyCash() {

        checkDriverStatus();
    }

    /**
     * 跳转邀请好友
     */
    public void toInviteFriend() {
        SkipActivity(this, InviteFriendActivity.class);
        onBackPressed();
    }

    public void chenkApply() {

    }

    /**
     * 检查司机能否提现
     */
    public void checkDriverStatus() {
        // Statuses 1, 2 and 5 each block withdrawal with their own dialog; every other status
        // falls through to the balance check.
        if (driver.getStatus().intValue() == 1) {
            showDialog("认证后才能提现哦", "去认证", 1);
        } else if (driver.getStatus().intValue() == 2) {
            showDialog("您的认证资料正在审核中", "去查看", 2);
        } else if (driver.getStatus().intValue() == 5) {
            showDialog("您没有通过认证", "去重新认证", 5);
        } else {
            //余额超过100元才能提现
            if (account_money <= 100) {
                showDialog("余额不足,无法提现", "确定", 4);
            } else {
                Bundle bundle = new Bundle();
                bundle.putLong("account_id", account_id);
                bundle.putDouble("account_money", account_money);
                SkipActivity(this, WithDrawalsActivity.class, bundle);

            }
        }
    }

    /**
     * 跳转到认证资料页面
     */
    public void toAuthentication() {
        // Picks the first unfinished verification step: no ID card number sends the driver to the
        // phone step, no usable vehicle record sends them to the vehicle step, and otherwise they
        // go to the license step.
        if (TextUtils.isEmpty(driver.getIdcard_no())) {
            SkipActivity(this, AuthenticationPhoneActivity.class);
        } else if (!idDriverAnth()) {
            SkipActivity(this, AuthenticationIDCardActivity.class);
        } else {
            SkipActivity(this, AuthenticationLicenseActivity.class);
        }
    }

    /**
     * 判断是否车辆认证
     */
    public boolean idDriverAnth() {
        // Only the first locally stored Bus_Info row is checked; it counts as verified when its id
        // is positive and its plate number is non-null, and an empty or null list gives false.
        boolean result = false;
        BusModel busModel = BusModel.getInstance();
        List<Bus_Info> busInfoList = busModel.loadBus_Info();
        if (busInfoList != null && busInfoList.size() > 0) {
            Bus_Info busInfo = busInfoList.get(0);
            if (busInfo.getId() > 0 && busInfo.getBus_num() != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 显示提示框
     *
     * @param content     提示内容
     * @param RightMenu   确定键显示
     * @param status 1:未认证  2:认证审核中  4:余额不足  5:认证未通过
     */
    public void showDialog(String content, String RightMenu, final int status) {
        DialogView dialog = new DialogView(this, false);
        dialog.showDialog("", content, RightMenu, new DialogView.OnDialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                // Each button click dismisses the dialog first; status 4 does nothing else, and a
                // status outside 1, 2, 4 and 5 leaves the dialog open.
                switch (status) {
                    case 1:
                        dialog.dismiss();
                        toAuthentication();
                        break;
                    case 2:
                        dialog.dismiss();
                        SkipActivity(AccountBalanceActivity.this, AuthenticationOKActivity.class);
                        break;
                    case 4:
                        dialog.dismiss();
                        break;
                    case 5:
                        dialog.dismiss();
                        SkipActivity(AccountBalanceActivity.this, AuthenticationErrorActivity.class);
                        break;
                }
            }

        });
    }
}
