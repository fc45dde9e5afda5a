/*
 * Collects a card holder name and card number, guesses the bank from the card's first six
 * characters, and registers the card through Api.createAssociatAccount. The shared Bank object is
 * built up across the screen: initData creates it with account type 3, the number watcher and
 * onItemClick adjust it, and validate fills in the id, number and name just before submission. On
 * success the server's reply is stored locally. The user is then sent either to the withdrawal
 * form or to the card list, depending on where this screen was opened from.
 */
package cn.melrimex.mc.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Bank;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BankModel;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.BankInfo;
import cn.melrimex.mc.view.CustomSelectDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddBankCardActivity extends BaseActivity implements CustomSelectDialog.onItemDialogClick {
    private EditText card_name;
    private EditText card_number;
    private TextView tv_support_bank;
    private Button bt_apply;
    private TextView tvSelectBank;
    private long account_id;
    private Bank bank;
    private List<Bank> bankcards;
    private String bank_card_name;
    private String bank_card_number;
    /**
     * 0. 从银行卡管理界面过来  2.从提现界面过来
     */
    private int from = 0;
    private double account_money;
    private String bankName;

    @Override
    protected int getLayoutId() {
        return R.layout.add_bankcard_view;
    }

    @Override
    protected void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        account_id = bundle.getLong("account_id");
        // Values are copied only when positive, so a missing or zero entry keeps the field
        // defaults (a balance of 0 and from 0).
        if (bundle.getDouble("account_money") > 0) {
            account_money = bundle.getDouble("account_money");
        }
        if (bundle.getInt("from") > 0) {
            from = bundle.getInt("from");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        actionBar.setTitle(getString(R.string.title_add_bank_card));
        card_name = (EditText) findViewById(R.id.tv_bank_card_name);
        card_number = (EditText) findViewById(R.id.tv_bank_card_number);
        bt_apply = (Button) findViewById(R.id.bt_bank_card_apply);
        bt_apply.setOnClickListener(this);
        //银行卡选择
        tvSelectBank = (TextView) findViewById(R.id.tv_select_bank_type);
        tvSelectBank.setOnClickListener(this);
        card_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String bankNumber = card_number.getText().toString().trim();
                // The lookup fires only when the trimmed text is exactly six characters long. Text
                // that jumps past six at once, such as a pasted full number, skips it and keeps
                // the previous bank label.
                if (bankNumber.length() == 6) {
                    bankName = BankInfo.getNameOfBank(bankNumber.trim());
                    if (!TextUtils.isEmpty(bankName)) {
                        // Relies on initData having created bank; the matched name is written to
                        // the Bank record and shown in the selector.
                        bank.setAccount_name(bankName);
                        tvSelectBank.setText(bankName);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        bankcards = new ArrayList<Bank>();
        bank = new Bank();
        Driver driver = getDriverInfo();
        if (driver != null) {
            card_name.setText(driver.getSurname() + driver.getName());
        }
        // Starts at type 3, the same value onItemClick gives for the first list entry, so
        // validate's zero check passes even if no bank type is picked.
        bank.setAccount_type(3);
    }


    @Override
    protected void onViewClick(int key) {
        super.onViewClick(key);
        switch (key) {
            case R.id.bt_bank_card_apply:
                if (validate()) {
                    AddBankCard(bank);
                }
                break;
        }
    }

    @Override
    public void onClickLeftMenu() {
        onBackPressed();
    }

    /**
     * 校验
     */
    public boolean validate() {
        boolean result = false;
        bank_card_name = card_name.getText().toString().trim();
        if (TextUtils.isEmpty(bank_card_name)) {
            Toast.makeText(this, R.string.addBankcard_toast_inputName, Toast.LENGTH_SHORT).show();
            return result;
        }
        bank_card_number = card_number.getText().toString().trim();

        // Without a positive account_id, validate returns false with no toast, so the apply button
        // does nothing.
        if (account_id > 0) {
            if (TextUtils.isEmpty(bank_card_number)) {
                Toast.makeText(this, R.string.addBankcard_toast_inputbankNumber, Toast.LENGTH_SHORT).show();
            } else if (bank.getAccount_type() == 0) {
                Toast.makeText(this, R.string.addBankcard_toast_selectBankType, Toast.LENGTH_SHORT).show();
            } else {
                bank.setAccount_id(String.valueOf(account_id));
                bank.setAccount_no(bank_card_number);
                // account_name ends up as the typed holder name, replacing any bank name the
                // number watcher stored earlier.
                bank.setAccount_name(bank_card_name);
                result = true;
            }
        }
        return result;
    }

    /**
     * 添加银行卡
     *
     * @param bank
     */
    public void AddBankCard(Bank bank) {
        Api.createAssociatAccount(this, bank, new HttpResponseResult(this, "", true) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();

                // The Bank parsed from the reply, not the submitted one, is what gets saved
                // locally via insertOrReplace.
                Bank bank = gson.fromJson(response.toString(), Bank.class);
                saveBankCards(bank);
                if (from == 2) {
                    onBackPressed();
                }
                showBankCard();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Dialog positions are offset by 3, so position 0 maps to type 3, position 1 to type 4,
        // and so on.
        bank.setAccount_type(position + 3);
        LogInfo.d("----------podition::bank_type" + position + ":" + (position + 3));

    }

    private void showBankCard() {
        // When opened from withdrawal (from == 2), the user goes back to the withdrawal form with
        // the same account id and balance; otherwise they go to the card list. Either way this
        // screen is closed.
        if (from == 2) {
            Bundle bundle = new Bundle();
            bundle.putLong("account_id", account_id);
            bundle.putDouble("account_money", account_money);
            SkipActivity(this, WithDrawalsActivity.class, bundle);
            onBackPressed();
        } else {
            SkipActivity(this, BankCardsActivity.class);
            onBackPressed();
        }
    }

    public void saveBankCards(Bank banks) {
        BankModel.getInstance().insertOrReplace(banks);
    }
}
