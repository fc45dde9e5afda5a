/*
 * Shows the account balance and turns a typed amount into a cash withdrawal to one of the driver's
 * bound bank cards. The balance and account id come in through the launch bundle, and the card
 * list is loaded from the local BankModel store in initData. A text watcher keeps cash_amt in step
 * with the amount field. The apply button runs showBankDialog, which checks the card list, the
 * balance and the amount before opening the card picker. Picking a card calls withdrawal, which
 * posts the request through Api.applyCash and, on success, opens the result screen and closes this
 * one.
 */
package cn.melrimex.mc.activity.income;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Bank;
import cn.melrimex.mc.db.model.BankModel;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.ListUtils;
import cn.melrimex.mc.view.CustomSelectDialog;
import cn.melrimex.mc.view.MyBankDialog;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;

public class WithDrawalsActivity extends BaseActivity {
	private TextView withdrawals_allMoney;
	private CustomSelectDialog dialog;
	private EditText et_withdrawals_money;
	private Button bt_withdrawals_apply;
	private long account_id;// 总账户id
	private double account_money;// 账户余额；
	private float money;
	private long user_id;
	private List<Bank> banks;
	private RelativeLayout ll_no_bank_card;
	/**
	 * Kept up to date by the text watcher. An emptied field sets it back to 0.
	 */
	private double cash_amt;// 提现金额；
	private long asso_account_id;// 所选中提现,开户行账户id;

	@Override
	protected int getLayoutId() {
		return R.layout.get_withdrawals_view;
	}

	@Override
	protected void eventBundle(Bundle bundle) {
		super.eventBundle(bundle);
		user_id = getDriverInfo().getId();
		// The balance and account id are kept so that toAddBank can forward both unchanged when no
		// card is bound.
		account_money = bundle.getDouble("account_money");
		LogInfo.d("------------account_money" + account_money);
		account_id = bundle.getLong("account_id");

	}

	@Override
	protected void initView() {
		super.initView();
		actionBar.setTitle(R.string.title_withdraw);
		withdrawals_allMoney = (TextView) findViewById(R.id.tv_withdrawals_allMoney);
		et_withdrawals_money = (EditText) findViewById(R.id.et_withdrawals_money);
		bt_withdrawals_apply = (Button) findViewById(R.id.bt_withdrawals_apply);
		ll_no_bank_card = (RelativeLayout) findViewById(R.id.ll_no_bank_card);

		bt_withdrawals_apply.setOnClickListener(this);

		et_withdrawals_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {// 输入内容改变过程中

				// Reads the whole field rather than s. Empty input, or text that is no number
				// such as a lone ".", counts as no amount.
				String cash = et_withdrawals_money.getText().toString().trim();
				if (!TextUtils.isEmpty(cash)) {
					try {
						cash_amt = Double.valueOf(cash);
					} catch (NumberFormatException e) {
						cash_amt = 0;
					}

				} else {
					cash_amt = 0;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	protected void initData() {
		// Only the local store is read here. getBankCard is the remote path that appends to this
		// same list.
		banks = getBankCards();
		// A balance of 0 or less leaves the label showing its layout text.
		if (account_money > 0) {
			withdrawals_allMoney.setText(account_money + "");
		}
	}

	@Override
	public void onClickLeftMenu() {
		this.onBackPressed();
	}

	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch (key) {
		case R.id.bt_withdrawals_apply:
			showBankDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the field as a float into money. validateDate then only checks that money is above 0.
	 */
	public void getData() {
		money = Float.parseFloat(et_withdrawals_money.getText().toString().trim());
	}

	public boolean validateDate() {
		if (money > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 提现；
	 */
	public void withdrawal(long associa_id, double cash_amt) {
		// On success the result screen is opened and onBackPressed then closes this form.
		Api.applyCash(this, associa_id, cash_amt, new HttpResponseResult(this, HttpResponseResult.TOAST_ALL_SHOW) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				SkipActivity(WithDrawalsActivity.this, WithDrawalResultActivity.class);
				onBackPressed();

			}
		});
	}

	public void checkBankCard() {
		if (ListUtils.isEmpty(banks)) {
			ll_no_bank_card.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 查看司机绑定了的银行卡；
	 */
	public void getBankCard(long account_id) {
		// Each element of the returned JSON array is parsed with Gson into a Bank and appended to
		// banks, after whatever the local load already put there. Afterwards the no-card notice is
		// shown if the list is still empty, and the balance label is refreshed.
		Api.findAssociatAccount(this, account_id, new HttpResponseResult(this, "", HttpResponseResult.TOAST_ONLY_ERROR) {
			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				int length = response.length();
				try {
					for (int i = 0; i < length; i++) {
						Bank associat = gson.fromJson(response.get(i).toString(), Bank.class);
						banks.add(associat);
					}
					checkBankCard();
					withdrawals_allMoney.setText(account_money + "");
					LogInfo.d("----------associatAccount.size" + banks.size());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 从本地加载银行卡List;
	 */
	public List<Bank> getBankCards() {
		return BankModel.getInstance().loadBank();
	}

	// 关联开户行对话框展示
	public void showBankDialog() {
		// The checks run in this order: a card must exist, the balance must be at least 100, and
		// the typed amount must lie between 100 and the balance inclusive. With a balance of 250,
		// typing 120 opens the picker, while 99.5 or 300 gives the amount toast. With a balance of
		// 80, the balance toast appears whatever amount is typed.
		if (ListUtils.isEmpty(banks)) {
			toAddBank();
		}
		else if (account_money < 100) {
			Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
		}
		else if (cash_amt < 100 || cash_amt > account_money) {
			Toast.makeText(this, "请输入正确提现金额", Toast.LENGTH_SHORT).show();
		}
		else {

			/**
			 * 对话框展示；
			 */
			MyBankDialog dialog = new MyBankDialog(this, banks, new MyBankDialog.OnBankDialogListener() {
				@Override
				public void back(int flag) {
					LogInfo.d("-------------flag:" + flag);
					// flag:所选开户行在列表中的位置
					asso_account_id = banks.get(flag).getId();
					// The amount sent is whatever cash_amt holds at the moment the card is picked.
					withdrawal(asso_account_id, cash_amt);
				}
			});
			dialog.show();
		}
	}

	// 设置银行卡;
	public void toAddBank() {
		Bundle mBundle = new Bundle();
		mBundle.putLong("account_id", account_id);
		mBundle.putDouble("account_money", account_money);
		mBundle.putInt("from", 2);
		SkipActivity(WithDrawalsActivity.this, AddBankCardActivity.class, mBundle);
	}

}
