/*
 * Lists the withdrawal applications of one account, in the reverse of the order the server returns
 * them. The account id arrives in the bundle under "account_id". initData creates an empty list
 * and requests the records. On success each JSON array element is parsed with Gson into a
 * CashApply and appended. A non-empty list then hides the empty-state view and fills the ListView,
 * while an empty list shows that view.
 */
package cn.melrimex.mc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.adapter.WithdrawalHistoryAdapter;
import cn.melrimex.mc.db.bean.CashApply;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.ListUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WithDrawalHistoryActivity extends BaseActivity {

	private long account_id;
	private ListView lv_withdrawal_history_list;
	private RelativeLayout tv_withdrawal_history_no;
	private List<CashApply> cashApplys;

	@Override
	protected int getLayoutId() {
		return R.layout.withdrawal_history_view;
	}

	@Override
	protected void initView() {
		super.initView();
		actionBar.setTitle(R.string.title_applyCash_history);
		lv_withdrawal_history_list = (ListView) this
				.findViewById(R.id.lv_withdrawal_history_list);
		tv_withdrawal_history_no = (RelativeLayout) this
				.findViewById(R.id.tv_withdrawal_history_no);
	}

	@Override
	protected void initData() {
		cashApplys = new ArrayList<CashApply>();
		// Relies on eventBundle having already set account_id; otherwise the request goes out with
		// 0.
		getWithdrawalHistory(account_id);
	}

	@Override
	protected void eventBundle(Bundle bundle) {
		super.eventBundle(bundle);
		account_id = bundle.getLong("account_id");
	}

	@Override
	public void onClickLeftMenu() {
		super.onClickLeftMenu();
		onBackPressed();
	}

	public boolean validateDate() {
		return false;
	}

	public void getWithdrawalHistory(long account_id) {
		Api.findCashApply(this, account_id, new HttpResponseResult(this, "",
				true) {
			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				try {
					// With a null response nothing is parsed, and the empty-state branch below is
					// taken.
					if (response != null && !response.equals("null")) {
						int length = response.length();
						for (int i = 0; i < length; i++) {
							Gson gson = new Gson();
							CashApply cashApply = gson.fromJson(response.get(i)
									.toString(), CashApply.class);
							cashApplys.add(cashApply);
						}
					}
					if (!ListUtils.isEmpty(cashApplys)) {
						tv_withdrawal_history_no.setVisibility(View.GONE);
						updateList(cashApplys);
					} else {
						tv_withdrawal_history_no.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					Toast.makeText(WithDrawalHistoryActivity.this, "sorry未预料异常",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
		});
	}

	public void updateList(List<CashApply> cashApplys) {
		lv_withdrawal_history_list.setAdapter(new WithdrawalHistoryAdapter(
				WithDrawalHistoryActivity.this,
				R.layout.withdrawal_history_item, listReverse(cashApplys)));
	}

	/**
	 * Builds a new list from the last element to the first without changing the input; for example
	 * [a, b, c] becomes [c, b, a], and an empty list yields an empty list.
	 */
	public List<CashApply> listReverse(List<CashApply> cashApplys) {
		List<CashApply> reversed = new ArrayList<CashApply>();
		int i = cashApplys.size();
		for (int j = i - 1; j >= 0; j--) {
			reversed.add(cashApplys.get(j));
		}
		return reversed;
	}
}
