/*
 * Confirms a finished withdrawal and offers a button to the withdrawal history. The button looks
 * up the account summary by the user id stored in initData. When that returns a positive account
 * id, it opens WithDrawalHistoryActivity with "account_id" in the bundle and then backs out of
 * this screen. The left menu pops the whole activity stack.
 */
package cn.melrimex.mc.activity.income;

import android.os.Bundle;
import android.widget.Button;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.db.bean.AccountIncome;
import cn.melrimex.mc.framwork.manager.ActivityStack;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;

import com.google.gson.Gson;

import org.json.JSONObject;

public class WithDrawalResultActivity extends BaseActivity {
	private long user_id, account_id;
	private Button bt_getWithdrawal_history;

	@Override
	protected int getLayoutId() {
		return R.layout.withdrawal_result_view;
	}

	@Override
	protected void initView() {
		super.initView();
		actionBar.setTitle(R.string.title_over_success);
		bt_getWithdrawal_history = (Button) findViewById(R.id.bt_getWithdrawal_history);
		bt_getWithdrawal_history.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		// The button handler relies on this id; it is read from driver info once, when data is
		// initialised.
		user_id = getDriverInfo().getId();
	}

	@Override
	public void onClickLeftMenu() {
		ActivityStack.getInstance().popAllActivity(false);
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

	public void getAccountIncome(long user_id) {
		Api.searchIncome(this, user_id, new HttpResponseResult(this,"", HttpResponseResult.TOAST_ONLY_ERROR) {
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();

				try {
					AccountIncome accountIncome = gson.fromJson(
							response.toString(), AccountIncome.class);
					// A null parse leaves account_id at its earlier value, 0 on the first tap, and
					// then nothing happens.
					if (accountIncome != null) {
						account_id = accountIncome.account_id;
					}
					if (account_id > 0) {
						Bundle bundle = new Bundle();
						bundle.putLong("account_id", account_id);
						SkipActivity(WithDrawalResultActivity.this,
								WithDrawalHistoryActivity.class, bundle);
						// Backing out after starting the history screen keeps this confirmation
						// from staying on the stack.
						onBackPressed();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
}
