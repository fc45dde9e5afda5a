/*
 * Confirms a completed withdrawal and offers a button that leads to the withdrawal history.
 * initData takes the user id from the stored driver. Pressing the button asks the server for that
 * user's income record to learn the account id. When the id is positive, the history screen opens
 * with it in the bundle and this screen closes; otherwise the screen stays as it is.
 */
package cn.melrimex.mc.activity;

import android.os.Bundle;
import android.widget.Button;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.db.bean.AccountIncome;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;

import com.google.gson.Gson;

import org.json.JSONObject;

public class WithDrawalResultActivity extends BaseActivity{

	private Button bt_getWithdrawal_history;
	private long account_id;
	private long user_id;
	@Override
	protected int getLayoutId() {
		return R.layout.withdrawal_result_view;
	}
	@Override
	protected void initView() {
		super.initView();
		actionBar.setTitle(R.string.title_over_success);
		bt_getWithdrawal_history = (Button) this.findViewById(R.id.bt_getWithdrawal_history);
		bt_getWithdrawal_history.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		super.initData();
		user_id = getDriverInfo().getId();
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
		
		case R.id.bt_getWithdrawal_history:
			getAccountIncome(user_id);
			break;
		}
	}
	
	public void getAccountIncome(long user_id){
		Api.searchIncome(this, user_id, new HttpResponseResult(this, "", false){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				AccountIncome accountIncome;
				try {
					accountIncome = gson.fromJson(response.toString(),
							AccountIncome.class);
					 LogInfo.d("-----------------------accountIncomeid: "+accountIncome);
					// account_id keeps its previous value, initially 0, when parsing yields null.
					// An id of 0 or below therefore leaves the user on this screen.
					if (accountIncome != null) {
						account_id = accountIncome.account_id;
					}
					if(account_id >0){
						Bundle bundle = new Bundle();
						bundle.putLong("account_id", account_id);
						SkipActivity(WithDrawalResultActivity.this, WithDrawalHistoryActivity.class, bundle);
						WithDrawalResultActivity.this.onBackPressed();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
			
		});
	}

}
