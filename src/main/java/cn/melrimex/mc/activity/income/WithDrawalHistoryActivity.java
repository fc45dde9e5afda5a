/*
 * Lists an account's withdrawal applications, with the account id taken from the launching bundle.
 * initData calls httpHgetWithdrawalHistory, which parses the response array into CashApply
 * objects. checkNoHistory then either shows the empty panel or passes the list to updateList.
 * updateList binds a reversed copy, so the last element of the response comes first. The left menu
 * pops the whole activity stack instead of going back one screen.
 */
package cn.melrimex.mc.activity.income;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.adapter.WithdrawalHistoryAdapter;
import cn.melrimex.mc.db.bean.CashApply;
import cn.melrimex.mc.framwork.manager.ActivityStack;
import cn.melrimex.mc.framwork.utils.SystemInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.ListUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WithDrawalHistoryActivity extends BaseActivity {
	private ListView lv_withdrawal_history_list;
	private RelativeLayout tv_withdrawal_history_no;
	/**
	 * Created in initData and appended to by the response handler.
	 */
	private List<CashApply> cashApplys;
	private long account_id;

	@Override
	protected int getLayoutId() {
		return R.layout.withdrawal_history_view;
	}

	@Override
	protected void initView() {
		super.initView();
		actionBar.setTitle(R.string.title_applyCash_history);
		lv_withdrawal_history_list = (ListView) findViewById(R.id.lv_withdrawal_history_list);
		tv_withdrawal_history_no = (RelativeLayout) findViewById(R.id.tv_withdrawal_history_no);
		if (!SystemInfo.isNetworkConnected(this)) {
			getView(R.id.rl_nonetwork).setVisibility(View.VISIBLE);
		} else {
			getView(R.id.rl_nonetwork).setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		cashApplys = new ArrayList<CashApply>();
		// Unlike the invite screen, the request is sent even when the bundle held no id and
		// account_id is 0.
		httpHgetWithdrawalHistory(account_id);
	}

	@Override
	protected void eventBundle(Bundle bundle) {
		super.eventBundle(bundle);
		account_id = bundle.getLong("account_id");
	}

	@Override
	public void onClickLeftMenu() {
		// popAllActivity(false) clears the activity stack rather than returning to the previous
		// screen.
		ActivityStack.getInstance().popAllActivity(false);
	}

	public boolean validateDate() {
		return false;
	}

	public void httpHgetWithdrawalHistory(long account_id) {
		Api.findCashApply(this, account_id, new HttpResponseResult(this,"", HttpResponseResult.TOAST_ONLY_ERROR) {
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				// All elements are parsed in one try, so one bad element stops the loop; the toast
				// shows and checkNoHistory is skipped.
				try {
					if (response != null && !response.equals("null")) {
						int length = response.length();
						for (int i = 0; i < length; i++) {
							Gson gson = new Gson();
							CashApply cashApply = gson.fromJson(response.get(i)
									.toString(), CashApply.class);
							cashApplys.add(cashApply);
						}
					}		
					checkNoHistory();
				} catch (Exception e) {
					Toast.makeText(WithDrawalHistoryActivity.this, "sorry未预料异常",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

		});
	}

	public void updateList(List<CashApply> cashApplys) {
		lv_withdrawal_history_list
				.setAdapter(new WithdrawalHistoryAdapter(
						WithDrawalHistoryActivity.this,
						R.layout.withdrawal_history_item,
						listReverse(cashApplys)));

	}

	/**
	 * Builds a new list in reverse order without touching the input: [A, B, C] gives [C, B, A]; an
	 * empty list gives an empty list.
	 */
	public List<CashApply> listReverse(List<CashApply> cashApplys) {
		List<CashApply> reversed = new ArrayList<CashApply>();
		int i = cashApplys.size();
		for (int j = i - 1; j >= 0; j--) {
			reversed.add(cashApplys.get(j));
		}
		return reversed;
	}

	public void checkNoHistory() {
		// The empty panel is hidden and the list bound only when records exist; otherwise the
		// panel is shown and the ListView keeps no adapter.
		if (!ListUtils.isEmpty(cashApplys)) {
			tv_withdrawal_history_no.setVisibility(View.GONE);
			updateList(cashApplys);
		} else {
			tv_withdrawal_history_no.setVisibility(View.VISIBLE);
		}
	}
}
