/*
 * Shows the driver's income figures, balance, invite reward and a bank-card hint, and routes taps
 * to the income, balance, invite and bank-card screens. refData runs from initData and each time
 * the fragment becomes visible. It reloads the driver, starts an asynchronous income request,
 * reads cards from the local database and renders right away with whatever accountIncome already
 * holds. The request callback stores the new accountIncome and renders again. Taps that need an
 * account check isAccountNull first, and the bank-card tap may divert to the authentication
 * screens.
 */
package cn.melrimex.mc.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.authentication.AuthenticationErrorActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationIDCardActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationLicenseActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationOKActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationPhoneActivity;
import cn.melrimex.mc.activity.income.AccountBalanceActivity;
import cn.melrimex.mc.activity.income.AddBankCardActivity;
import cn.melrimex.mc.activity.income.BankCardsActivity;
import cn.melrimex.mc.activity.income.IncomeDetailsActivity;
import cn.melrimex.mc.activity.income.IncomeOfInviteActivity;
import cn.melrimex.mc.database.Bank;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.bean.AccountIncome;
import cn.melrimex.mc.db.model.BankModel;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.ListUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * driver, accountIncome and bankcards are shared by the render, hint and click paths. They are
 * filled by refData and by the income callback.
 */
public class FragmentMoney extends BaseFragment {

    private TextView tv_income;
    private TextView tv_income_num;
    private TextView tv_income_lastmonth;
    private TextView tv_income_now;
    private TextView tv_fragment_money_bankstatus;
    private TextView tv_fragment_money_total_money;
    private TextView tv_fragment_money_invite_money;
    private LinearLayout ll_income;
    private TableRow tv_all_money;
    private TableRow tv_bankcard;
    private TableRow tv_share_reward;
    private List<Bank> bankcards;
    /**
     * Null until the first successful response. It is kept across refreshes, so each refData first
     * shows the last value received.
     */
    private AccountIncome accountIncome;
    private Driver driver;

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_money;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible triggers a refresh; hiding the fragment does nothing.
        if (isVisibleToUser) {
            refData();
        }
    }

    /**
     * getDriver must run first because every later step reads driver. checkLogin runs last because
     * its hint depends on bankcards.
     */
    private void refData() {
        //初始化银行卡
        bankcards = new ArrayList<>();
        getDriver();
        if (driver != null && !TextUtils.isEmpty(driver.getToken())) {
            getAccountIncome(driver.getId());
            bankcards = getBankCardFromDB();
            // Renders immediately with the previous accountIncome, or with nothing if it is null.
            // The request above renders again when it answers.
            setViewData(accountIncome);
        }else{
            setViewData(accountIncome);
        }
        checkLogin();
    }

    @Override
    protected void initView() {
        ll_income = mView.findViewById(R.id.ll_income);
        tv_income = mView.findViewById(R.id.tv_income);
        tv_income_num = mView.findViewById(R.id.tv_income_num);
        tv_income_lastmonth = mView.findViewById(R.id.tv_income_lastmonth);
        tv_income_now = mView.findViewById(R.id.tv_income_now);
        tv_fragment_money_bankstatus = mView.findViewById(R.id.tv_fragment_money_bankstatus);
        tv_all_money = mView.findViewById(R.id.tv_all_money);
        tv_bankcard = mView.findViewById(R.id.tv_bankcard);
        tv_share_reward = mView.findViewById(R.id.tv_share_reward);
        tv_fragment_money_total_money = mView.findViewById(R.id.tv_fragment_money_total_money);
        tv_fragment_money_invite_money = mView.findViewById(R.id.tv_fragment_money_invite_money);
        ll_income.setOnClickListener(this);
        tv_all_money.setOnClickListener(this);
        tv_bankcard.setOnClickListener(this);
        tv_share_reward.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        refData();
    }

    @Override
    protected void onViewClick(int key) {
        super.onViewClick(key);
        switch (key) {
            //收入详情
            case R.id.ll_income:
                if (!isAccountNull()) {
                    Bundle incomeBundle = new Bundle();
                    // The account id is read from the field directly. The balance tap below reads
                    // it through getAccount_id.
                    incomeBundle.putLong("account_id", accountIncome.account_id);
                    SkipActivity(getActivity(), IncomeDetailsActivity.class, incomeBundle);
                }
                break;
            //账户余额
            case R.id.tv_all_money:
                if (!isAccountNull()) {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("account_money", accountIncome.getBalance());
                    bundle.putLong("account_id", accountIncome.getAccount_id());
                    SkipActivity(getActivity(), AccountBalanceActivity.class, bundle);
                }
                break;
            //绑定银行卡
            case R.id.tv_bankcard:
                //提现
                showBankCard();
                break;
            //邀请奖励
            case R.id.tv_share_reward:
                if (!isAccountNull()) {
                    Bundle inviteBundle = new Bundle();
                    inviteBundle.putLong("account_id", accountIncome.account_id);
                    SkipActivity(getActivity(), IncomeOfInviteActivity.class, inviteBundle);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 获取Driver信息
     */
    public void getDriver() {
        // With no driver, the income text shows the not-logged-in message, and setViewData and
        // checkLogin then change nothing.
        driver = DriverModel.getInstance().getCurrentDriver();
        if(driver == null){
            tv_income.setText(getString(R.string.toast_not_login));
        }
    }

    /**
     * 设置界面的显示数据
     *
     * @param accountIncome
     */
    public void setViewData(AccountIncome accountIncome) {
        if(driver !=null ){
            if (isAccountNull()) {
                // With no account, only the yesterday-income text changes. The other figures keep
                // what they last showed.
                tv_income.setText("暂无数据");
            } else {
                tv_income.setText(String.valueOf(accountIncome.getYesterday_income()));
                tv_income_num.setText(String.valueOf(accountIncome.getTotal_income()));
                tv_income_lastmonth.setText(String.valueOf(accountIncome.getLast_month_income()));
                tv_income_now.setText(String.valueOf(accountIncome.getThis_month_income()));
                tv_fragment_money_total_money.setText(accountIncome.getBalance() + "");
                tv_fragment_money_invite_money.setText(accountIncome.getTotal_invite_reward() + "");
            }
        }
    }

    /**
     * 获取账户信息
     *
     * @param user_id
     */
    public void getAccountIncome(long user_id) {
        Api.searchIncome(getActivity(), user_id, new HttpResponseResult(getActivity(), HttpResponseResult.TOAST_ONLY_ERROR) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                try {
                    // If parsing throws, the assignment never happens, so accountIncome keeps its
                    // earlier value and nothing is redrawn.
                    accountIncome = gson.fromJson(response.toString(), AccountIncome.class);
                    setViewData(accountIncome);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定银行卡提示
     */
    public void checkLogin() {
        if (driver != null) {
            // Status 1 asks the driver to authenticate. Statuses 2, 5 and 6 clear the hint.
            // Statuses 3 and 7 show the bind-a-card hint only when no card is stored. Any other
            // status leaves the text as it was.
            if (driver.getStatus() == 1) { //1、未认证---身份证OCR+语音验证
                tv_fragment_money_bankstatus.setText("去认证");

            } else if (driver.getStatus() == 2 || driver.getStatus() == 6) {//2、客服审核中//第一关通过（语音认证&身份证OCR）
                //6、审核中(第二关通过)驾驶证OCR
                tv_fragment_money_bankstatus.setText("");
            } else if (driver.getStatus() == 3 || driver.getStatus() == 7) {//3、OK  7、审核通过
                if (ListUtils.isEmpty(bankcards)) {
                    //未绑定银行卡
                    tv_fragment_money_bankstatus.setText("绑定后才能提现哦");
                } else {
                    tv_fragment_money_bankstatus.setText("");
                }
            } else if (driver.getStatus() == 5) {
                tv_fragment_money_bankstatus.setText("");
            }
        }
    }

    /**
     * 驾驶员认证
     */
    public void toAuthentication() {
        // Reached only from showBankCard after its driver null check. Statuses 3 and 7 do nothing,
        // and the default branch picks the phone, ID card or license step as FragmentMessage does.
        int status = driver.getStatus();
        switch (status) {
            case 2://客服审核中//第一关通过（语音认证&身份证OCR）
                SkipActivity(getActivity(), AuthenticationOKActivity.class);
                break;
            case 3:
            case 7:
                break;
            case 5://认证失败，重新认证
                SkipActivity(getActivity(), AuthenticationErrorActivity.class);
                break;
            case 6://审核中(第二关通过)---驾驶证OCR
                SkipActivity(getActivity(), AuthenticationOKActivity.class);
                break;
            default://未认证---身份证OCR+语音验证
                if(TextUtils.isEmpty(driver.getIdcard_no())){
                    //与server端交互信息，先身份ocr，再语音认证和驾驶证ocr
                    SkipActivity(getActivity(), AuthenticationPhoneActivity.class);
                }else {
                    if(!idDriverAnth()){
                        SkipActivity(getActivity(), AuthenticationIDCardActivity.class);
                    }else{
                        SkipActivity(getActivity(), AuthenticationLicenseActivity.class);
                    }
                }
                break;

        }
    }

    /**
     * 是否存在驾驶证信息
     */
    public boolean idDriverAnth() {

        // Returns true only for a bus record keyed by the driver id as a string with an id above 0
        // and a non-empty bus number. The logs only run when a record exists.
        BusModel busModel = BusModel.getInstance();
        Bus_Info busInfo = busModel.getBus_InfoBymCode(String.valueOf(driver.getId()));
        if (busInfo != null) {
            LogInfo.d("---------------------bus_num: " +TextUtils.isEmpty(busInfo.getBus_num()));
            LogInfo.d("---------------------busInfo.getBus_num(): " + busInfo.getBus_num());
        }
        if (busInfo == null || busInfo.getId() <= 0 
                || TextUtils.isEmpty(busInfo.getBus_num()) ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 查看用户已经绑定的银行卡
     */
    private void showBankCard() {
        LogInfo.d("----------------showBankCard");
        // Nothing happens without a driver. Without an account the tap is only logged, e.g. when
        // the income request has not answered yet.
        if (driver != null) {
            if (!isAccountNull()) {
                if(!DriverModel.getInstance().isAdminInMoto()){
                    //判断认证信息
                        LogInfo.d("status+Auth_success："  + driver.getStatus()+"+"+driver.getAuth_success());
                    // For drivers without the admin flag, auth_success equal to 1 sends them to
                    // authentication and stops the bank-card flow.
                    if(driver.getAuth_success() == 1){
                        toAuthentication();
                        LogInfo.d("------------------ check bank error!!!");
                        return;
                    }
                }
                // Stored cards open the card list. Otherwise the add-card screen opens with the
                // account id.
                if (!ListUtils.isEmpty(bankcards)) {
                    //绑定了银行卡 
                    SkipActivity(getActivity(), BankCardsActivity.class);
                } else {
                    LogInfo.d("---------------associatAccount:" + bankcards.size());
                    //跳到绑定银行卡
                    Bundle bankBundle = new Bundle();
                    bankBundle.putLong("account_id", accountIncome.account_id);
                    SkipActivity(getActivity(), AddBankCardActivity.class, bankBundle);
                }
            }else{
                LogInfo.d("----------------account is null please check your network!");
            }
        }
    }

    public boolean isAccountNull() {
        // An account_id of 0 or below counts as missing, just like a null accountIncome.
        if (accountIncome == null || accountIncome.account_id <= 0) {
            return true;
        }
        return false;
    }

    public List<Bank> getBankCardFromDB() {
        List<Bank> list = BankModel.getInstance().loadBank();
        // When cards are stored the hint is cleared here. checkLogin may set it again afterwards
        // based on the driver's status.
        if (!ListUtils.isEmpty(list)) {
            tv_fragment_money_bankstatus.setText("");
        }
        return list;
    }

}
