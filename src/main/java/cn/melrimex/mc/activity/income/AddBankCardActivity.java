/*
 * Collects a card holder name and card number, builds a Bank record and posts it through
 * Api.createAssociatAccount. On success the server's reply is stored with BankModel and the user
 * moves on: to withdrawal when from is 2, otherwise to the card list. The one bank object is
 * created in initData with account_type 3. It is then filled in by the number watcher (bank name
 * looked up from the first six digits), by onItemClick (type) and by validate (account id, number,
 * holder name) before it is submitted.
 */
package cn.melrimex.mc.activity.income;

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

public class AddBankCardActivity extends BaseActivity implements CustomSelectDialog.onItemDialogClick{
	private long account_id;
	private double account_money;
	private EditText card_name,card_number;
	private TextView tv_support_bank,tvSelectBank;
	private Button bt_apply;
	private String bank_card_name,bank_card_number;
	
	private List<Bank> bankcards;
	private Bank bank;//当前添加的银行卡	
	private String bankName;//通过银行卡号换取的银行名
	/**
	 * Start bundle key "from", default 0. The value 2 sends success to WithDrawalsActivity with
	 * the account extras; any other value goes to BankCardsActivity.
	 */
	private int from = 0;
	@Override
	protected int getLayoutId() {
		return R.layout.add_bankcard_view;
	}
	@Override
	protected void eventBundle(Bundle bundle) {
		super.eventBundle(bundle);
		account_id= bundle.getLong("account_id");
		account_money = bundle.getDouble("account_money",0);
		from = bundle.getInt("from",0);
	}
	@Override
	protected void initView() {
		super.initView();
		actionBar.setTitle(getString(R.string.title_add_bank_card));
		card_name = (EditText) findViewById(R.id.tv_bank_card_name);
		card_number= (EditText) findViewById(R.id.tv_bank_card_number);
		bt_apply = (Button) findViewById(R.id.bt_bank_card_apply);
		bt_apply.setOnClickListener(this);
		tvSelectBank = (TextView) findViewById(R.id.tv_select_bank_type);
		tvSelectBank.setOnClickListener(this);
		// The watcher runs on every edit but looks up the bank only when the trimmed number is
		// exactly 6 characters. Typing the sixth digit triggers the lookup, and a seventh digit
		// does not repeat it.
		card_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String bankNumber = card_number.getText().toString().trim();
				if(bankNumber.length() == 6){
					bankName = BankInfo.getNameOfBank(bankNumber.trim());
					// An empty lookup result leaves both the label and the bank record unchanged.
					if(!TextUtils.isEmpty(bankName)){
						bank.setAccount_name(bankName);
						tvSelectBank.setText(bankName);
					}					
				}
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		bankcards = new ArrayList<Bank>();
		bank = new Bank();
		Driver driver = getDriverInfo();
		if(driver!=null){
			// The holder name is prefilled as surname plus given name with no separator; the user
			// can still edit it.
			card_name.setText(driver.getSurname() + driver.getName());
		}
		// The type starts at 3, the same value onItemClick gives for position 0, so the type check
		// in validate passes even if no type is picked.
		bank.setAccount_type(3);
	}
	
	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch (key) {
		case R.id.bt_bank_card_apply:
			if(validate()){
				AddBankCard(bank);
			}
			break;
		}
	}
	
	@Override
	public void onClickLeftMenu() {
		onBackPressed();
	}
	
	public boolean validate(){
		boolean isSuc = false;
		bank_card_name = card_name.getText().toString().trim();
		// The name is checked first, and an empty one stops here with a toast.
		if(TextUtils.isEmpty(bank_card_name)){
			Toast.makeText(AddBankCardActivity.this, R.string.addBankcard_toast_inputName, Toast.LENGTH_SHORT).show();
			return isSuc;
		}
		bank_card_number = card_number.getText().toString().trim();
		// The number and type checks run only for a positive account_id. With 0 the method returns
		// false and shows no toast.
		if(account_id>0){
			if(TextUtils.isEmpty(bank_card_number)){
				Toast.makeText(AddBankCardActivity.this, R.string.addBankcard_toast_inputbankNumber, Toast.LENGTH_SHORT).show();
			}else if(bank.getAccount_type() == 0){
				Toast.makeText(AddBankCardActivity.this, R.string.addBankcard_toast_selectBankType, Toast.LENGTH_SHORT).show();
			}else{
				bank.setAccount_id(String.valueOf(account_id));
				bank.setAccount_no(bank_card_number);
				// This replaces any bank name the number watcher put into account_name, so the
				// submitted record carries the holder name.
				bank.setAccount_name(bank_card_name);
				isSuc = true;
			}
		}
		return isSuc;
	}
	
	public void AddBankCard(Bank bank){
		Api.createAssociatAccount(this, bank, new HttpResponseResult(this, "", HttpResponseResult.TOAST_ALL_SHOW) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				// The reply is parsed into a new Bank that hides the parameter, so the record
				// saved locally is the server's version, not the one that was sent.
				Bank bank = gson.fromJson(response.toString(), Bank.class);
				saveBankCards(bank);
				if(from==2){
					onBackPressed();
				}
				showBankCard();
			}
		});
	}
	@Override
	public void onItemClick(int podition) {
		// The list position is offset by 3 to form the type: position 0 gives 3, position 2 gives
		// 5.
		bank.setAccount_type(podition + 3);
		LogInfo.d("----------podition::bank_type"+podition+":"+(podition + 3));
	}
	
	//提交银行卡成功后，跳转到提现页面或银行卡列表
	private void showBankCard(){
		if(from==2){
			Bundle bundle = new Bundle();
			bundle.putLong("account_id", account_id);
			bundle.putDouble("account_money", account_money);
			// The account id and balance received at start are passed on, so the withdrawal screen
			// opens with the same values.
			SkipActivity(this, WithDrawalsActivity.class,bundle);
			onBackPressed();
		}else{			
			SkipActivity(this, BankCardsActivity.class);
			onBackPressed();
		}
		
	}
	
	public void saveBankCards(Bank banks){
		// Writes the server-returned card into the local bank table that BankCardsActivity loads.
		BankModel.getInstance().insertOrReplace(banks);
	}
	
}
