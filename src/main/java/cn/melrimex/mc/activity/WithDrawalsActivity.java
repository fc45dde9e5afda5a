/*
 * Lets a driver request a withdrawal from an account balance to a bank card. eventBundle reads the
 * balance and account id from the bundle and the user id from the stored driver. initView wires
 * the amount field so that cash_amt follows each edit. initData loads the saved bank cards from
 * the local store and shows the balance. Pressing apply runs the checks in showBankDialog, and
 * once a card is picked the amount is sent with that card's id. On server success the result
 * screen opens and this screen closes.
 */
package cn.melrimex.mc.activity;

import android.app.Dialog;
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
import cn.melrimex.mc.view.DialogView;
import cn.melrimex.mc.view.MyBankDialog;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;

public class WithDrawalsActivity extends BaseActivity {

	private TextView withdrawals_allMoney;
	private EditText et_withdrawals_money;
	private Button bt_withdrawals_apply;
	/**
	 * Balance passed in from the bundle. Every check that accepts an amount compares cash_amt
	 * against it.
	 */
	private double account_money;
	private long account_id;
	private long user_id;
	private float money;
	private CustomSelectDialog dialog;
	private RelativeLayout ll_no_bank_card;
	private List<Bank> banks;
	private long asso_account_id;
	/**
	 * Amount parsed from the field as the user types. It is 0 while the field is empty, and it is
	 * the value the checks and requests use.
	 */
	private double cash_amt;
	
	@Override
	protected int getLayoutId() {
		return R.layout.get_withdrawals_view;
	}

	@Override
	protected void eventBundle(Bundle bundle) {
		super.eventBundle(bundle);
		user_id = getDriverInfo().getId();
		account_money = bundle.getDouble("account_money");
		LogInfo.d("------------account_money"+account_money);
		account_id = bundle.getLong("account_id");
	}
	@Override
	protected void initView() {
		super.initView();
		actionBar.setTitle(R.string.title_withdraw);
		withdrawals_allMoney = (TextView) this
				.findViewById(R.id.tv_withdrawals_allMoney);
		et_withdrawals_money = (EditText) this
				.findViewById(R.id.et_withdrawals_money);
		bt_withdrawals_apply = (Button) this
				.findViewById(R.id.bt_withdrawals_apply);
		ll_no_bank_card = (RelativeLayout) this.findViewById(R.id.ll_no_bank_card);
		bt_withdrawals_apply.setOnClickListener(this);
		et_withdrawals_money.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// cash_amt is updated on every edit. Clearing the field leaves no amount.
				String cash = et_withdrawals_money.getText().toString().trim();
				if(!TextUtils.isEmpty(cash)){
					try {
						cash_amt = Double.valueOf(cash);
					} catch (NumberFormatException e) {
						// incomplete input such as "." keeps the last amount
					}
				} else {
					cash_amt = 0;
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
		// Bank cards are loaded from the local store.
		banks = getBankCards();
		// A zero or negative balance leaves the balance text as the layout defines it.
		if(account_money > 0){
			withdrawals_allMoney.setText(account_money+"");
		}
	}

	@Override
	public void onClickLeftMenu() {
		onBackPressed();
	}

	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch (key) {
		case R.id.bt_withdrawals_apply:
			showBankDialog();
			break;
		}
	}

	public void getData() {
		// Float.parseFloat throws NumberFormatException when the field is empty or not numeric,
		// and nothing here catches it.
		money = Float.parseFloat(et_withdrawals_money.getText().toString()
				.trim());
	}
	
	public boolean validateDate() {
		// Only a strictly positive money passes.
		return money > 0;
	}

	public void withdrawal(long associa_id,double cash_amt){
		// Only onSuccess is overridden here. On success the result screen is opened and this
		// screen is closed.
		Api.applyCash(this, associa_id, cash_amt, new HttpResponseResult(this,false){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				SkipActivity(WithDrawalsActivity.this, WithDrawalResultActivity.class);
				WithDrawalsActivity.this.onBackPressed();
			}
			
		});
	}
	
	public void showWithdrawalDialog() {
		// Accepts only amounts strictly above 100 and no more than the balance. With a balance of
		// 500, both 100 and 600 are rejected and 250 passes.
		if(cash_amt <=100 || (cash_amt >account_money)){
			Toast.makeText(WithDrawalsActivity.this, "请输入正确提现金额",Toast.LENGTH_SHORT).show();
		}else{
		final DialogView dialog = new DialogView(this);
		dialog.showDialog("确认提现" + cash_amt + "元",
				"提现" + cash_amt + "元至您的银行账户", "确定",
				new DialogView.OnDialogClickListener() {
					@Override
					public void onClick(Dialog dialog) {
						// 调用后台接口发送提现申请
						withdrawal(user_id,cash_amt);
						dialog.dismiss();
						SkipActivity(WithDrawalsActivity.this, WithDrawalResultActivity.class);
					}
				}, new DialogView.OnDialogCancelClickListener() {
					@Override
					public void onClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}
	}
	
	public void checkBankCard(){
		// Only ever makes the no-card view visible; a non-empty list leaves its visibility
		// unchanged.
		if(ListUtils.isEmpty(banks)){
			ll_no_bank_card.setVisibility(View.VISIBLE);
		}
	}
	
	public void getBankCard(long account_id){
		Api.findAssociatAccount(this, account_id, new HttpResponseResult(this, "", false){

			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				int length = response.length();
				try {
					for(int i=0;i<length;i++){
						Bank associat = gson.fromJson(response.get(i).toString(), Bank.class);
						// Cards from the server are appended to the list loaded in initData, so
						// they follow the locally stored ones.
						banks.add(associat);
					}
				    checkBankCard();
				    withdrawals_allMoney.setText(account_money+"");
				    LogInfo.d("----------associatAccount.size"+banks.size());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		});
	}
	
	public List<Bank> getBankCards(){
		return BankModel.getInstance().loadBank();
	}
	
	/**
	 * Checks run in this order: no card opens the add-card screen, a balance below 100 shows
	 * "余额不足", and an amount below 100 or above the balance shows an error. Only then does the bank
	 * picker open.
	 */
	public void showBankDialog(){
		if(ListUtils.isEmpty(banks)){
			toAddBank();
			} else{
				if(account_money < 100){
					Toast.makeText(WithDrawalsActivity.this, "余额不足",Toast.LENGTH_SHORT).show();
				}else if(cash_amt < 100 || cash_amt > account_money){
					Toast.makeText(WithDrawalsActivity.this, "请输入正确提现金额",Toast.LENGTH_SHORT).show();
				}else{
				MyBankDialog dialog = new MyBankDialog(WithDrawalsActivity.this,banks,new MyBankDialog.OnBankDialogListener() {
					
					@Override
					public void back(int flag) {
						LogInfo.d("-------------flag:"+flag);
						// flag is used as an index into banks, so it must be the position of the
						// chosen card in the list handed to the dialog.
						asso_account_id = banks.get(flag).getId();
						withdrawal(asso_account_id,cash_amt);
					}
				});
				dialog.show();
			}
		}
	}
	
	 /**
	  * Carries the account id, the balance and a "from" value of 2 in the bundle to the add-card
	  * screen.
	  */
	 public void toAddBank() {
			Bundle bundle = new Bundle();
			bundle.putLong("account_id", account_id);
			bundle.putDouble("account_money", account_money);
			bundle.putInt("from", 2);
			SkipActivity(this, AddBankCardActivity.class, bundle);
		}
}
