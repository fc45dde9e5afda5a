/*
 * Lists the bank cards stored locally through BankModel and opens the add-card screen from the
 * options menu. initData loads the cards, takes account_id from the first one and binds a fresh
 * adapter. toAddBankCard forwards that id and closes this list, and AddBankCardActivity opens the
 * list again after a card is saved, so the new screen reloads from the database. getBankCard
 * fetches cards for an account id from the server and appends each to the current list.
 */
package cn.melrimex.mc.activity.income;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.adapter.BankCardAdapter;
import cn.melrimex.mc.database.Bank;
import cn.melrimex.mc.db.model.BankModel;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;

public class BankCardsActivity extends BaseActivity{
	private List<Bank> bankcardlist;
	private BankCardAdapter bankcardAdapter;
	private long account_id;
	private ListView lv_bank_cards;
	
	ImageView ivBank;	
	ImageView ivBankBack;
	
	@Override
	protected int getLayoutId() {
		return R.layout.bank_card_list;
	}

	/**
	 * Left empty without calling the base method, so no extras are read; account_id comes only
	 * from the stored cards.
	 */
	@Override
	protected void eventBundle(Bundle bundle) {
	}
	
	@Override
	protected void initView() {
		super.initView();
		actionBar.setTitle(getString(R.string.title_my_bank_card));
		lv_bank_cards = (ListView) findViewById(R.id.lv_bank_cards);
	}
	
	@Override
	protected void initData() {
		// isEmpty is called on the result directly, so loadBank is expected to return a list
		// rather than null.
		bankcardlist = getBankCardFromDB();
		// The account id is read from the first stored card. It is kept there as a string and
		// parsed to long here. With no card stored it stays 0.
		if (!bankcardlist.isEmpty()) {
			// Long.valueOf throws NumberFormatException if the stored id is not a plain number.
			account_id = Long.valueOf(bankcardlist.get(0).getAccount_id());
		}
		setBankcardList();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_bank_card, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onClickLeftMenu() {
		onBackPressed();
	}


	public void setBankcardList(){
		// A new adapter is built on each call instead of updating the old one, so the list always
		// shows the current contents of bankcardlist.
		bankcardAdapter = new BankCardAdapter(this, R.layout.bank_card_item, bankcardlist);
		lv_bank_cards.setAdapter(bankcardAdapter); 
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_add:
			toAddBankCard();
			
			break;
		
		default:
			break;
		}
		// Returning true for every item, including unknown ones, marks all selections as handled.
		return true;
	}
	
	
	private void getBankCard(long account_id){
		Api.findAssociatAccount(this, account_id, new HttpResponseResult(this, "", HttpResponseResult.TOAST_ONLY_ERROR) {
			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				int length = response.length();
				try {
					for (int i = 0; i < length; i++) {
						// Each array element is turned back into a JSON string and parsed by Gson
						// into a Bank.
						Bank associatAccount = gson.fromJson(response.get(i).toString(), Bank.class);
						bankcardlist.add(associatAccount);
						// The adapter is rebuilt after each appended element, not once after the
						// loop.
						setBankcardList();
					}
					LogInfo.d("----------associatAccount.size" + bankcardlist.size() );			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void toAddBankCard(){

		Bundle bundle = new Bundle();
		bundle.putLong("account_id", account_id);
		// The account id is 0 when no card is stored; AddBankCardActivity's validate then rejects
		// the form.
		SkipActivity(this, AddBankCardActivity.class,bundle);
		// Closing the list here leaves AddBankCardActivity to reopen it after a card is saved.
		onBackPressed();
	}
	
	/*
	 * 获取所有的银行卡
	 */
	public List<Bank> getBankCardFromDB(){
		return BankModel.getInstance().loadBank();
	}

}
