/*
 * Lists the bank cards stored in the local database and lets the user add another. initData loads
 * the cards, takes the account id from the first one and binds the list to a BankCardAdapter. The
 * add menu item passes that account id to AddBankCardActivity and closes this screen. getBankCard
 * can append cards fetched from the server for an account id, rebinding the list as it goes.
 */
package cn.melrimex.mc.activity;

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

public class BankCardsActivity extends BaseActivity {

	private List<Bank> bankcardlist;

	private ListView lv_bank_cards;
	private BankCardAdapter bankcardAdapter;
	private long account_id;
	
	ImageView ivBankBack;
	
	  ImageView ivBank;
	
	@Override
	protected int getLayoutId() {
		return R.layout.bank_card_list;
	}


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
		// 获取从数据库中获取数据
		bankcardlist = getBankCardFromDB();
		
		// loadBank must return a non-null list, since size() and isEmpty() are called on it.
		LogInfo.d("------------bankcardlist size:"+bankcardlist.size());
		// The account id comes from the first stored card. With no card stored it stays 0.
		if (!bankcardlist.isEmpty()) {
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

	public void setBankcardList() {
		// 设置并更新列表
		bankcardAdapter = new BankCardAdapter(BankCardsActivity.this,R.layout.bank_card_item, bankcardlist);
		// A new adapter is built on each call, so the list view shows whatever bankcardlist holds
		// at that moment.
		lv_bank_cards.setAdapter(bankcardAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// title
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
		// Returning true marks every item as handled, including ids this switch does not match.
		return true;
	}

	/**
	 * 获取司机的银行卡信息
	 */
	private void getBankCard(long account_id) {

		Api.findAssociatAccount(this, account_id, new HttpResponseResult(this,
				"", false) {

			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				int length = response.length();
				try {
					for (int i = 0; i < length; i++) {

						// Gson parses each JSON element into a Bank, which is appended to the list
						// already loaded from the database. A parse error ends the loop but keeps
						// the cards added before it.
						Bank associat = gson.fromJson(response.get(i)
								.toString(), Bank.class);
						bankcardlist.add(associat);
						// The list is rebound after every appended card, not once at the end.
						setBankcardList();
					}
					LogInfo.d("----------associatAccount.size"
							+ bankcardlist.size());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

	}

	public void toAddBankCard() {
		Bundle bundle = new Bundle();
		// account_id is still 0 here when no card was stored.
		bundle.putLong("account_id", account_id);

		SkipActivity(this, AddBankCardActivity.class, bundle);
		// Closing this list means the add screen replaces it instead of stacking on top of it.
		onBackPressed();
	}

	public List<Bank> getBankCardFromDB() {

		return BankModel.getInstance().loadBank();

	}
}
