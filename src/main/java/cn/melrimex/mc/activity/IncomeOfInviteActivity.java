/*
 * Lists invitation rewards for the account id passed in the bundle. initData installs an adapter
 * over an empty list and shows the no-invite layout at once. Then, for a positive account id, it
 * requests the rewards. Each response element is parsed into that same list, after which a new
 * adapter is set and the empty-state view is rechecked.
 */
package cn.melrimex.mc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.adapter.InviteAdapter;
import cn.melrimex.mc.db.bean.InviteReward;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class IncomeOfInviteActivity extends BaseActivity {

	private ListView lv_income_invite_list;
	private RelativeLayout ll_no_invite_friend;

	private List<InviteReward> inviterewardList;
	/**
	 * Stays 0 when the bundle lacks the key, since Bundle.getLong defaults to 0, and then no
	 * request is made.
	 */
	private long account_id;

	@Override
	protected int getLayoutId() {
		return R.layout.incoem_of_invite_view;
	}

	@Override
	protected void initView() {
		lv_income_invite_list = (ListView) findViewById(R.id.lv_income_invite_list);
		actionBar.setTitle(R.string.title_please_money);
		lv_income_invite_list = (ListView) findViewById(R.id.lv_income_invite_list);
		ll_no_invite_friend = (RelativeLayout) findViewById(R.id.ll_no_invite_friend);
	}

	@Override
	protected void initData() {

		inviterewardList = new ArrayList<InviteReward>();

		if (account_id > 0) {

			getIncomeOfInvite(account_id);
		}
		// The adapter and empty-state view are set here over the still-empty list; the response
		// callback repeats both once rewards are added.
		updateList(inviterewardList);

		checkIfList();
	}

	@Override
	protected void eventBundle(Bundle bundle) {
		super.eventBundle(bundle);
		account_id = bundle.getLong("account_id");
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
		case R.id.bt_aphone_next:
			SkipActivity(this, AuthenticationIDCardActivity.class);
			break;

		default:
			break;
		}
	}

	public void getIncomeOfInvite(long account_id) {

		Api.findInviteReward(this, account_id, new HttpResponseResult(this, "",
				false) {
			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				try {
					int length = response.length();
					// Elements are parsed one by one, so a malformed element is skipped while the
					// rest are still added.
					for (int i = 0; i < length; i++) {
						InviteReward inviteReward = new InviteReward();
						Gson gson = new Gson();
						try {
							inviteReward = gson.fromJson(
									response.get(i).toString(),
									InviteReward.class);

							inviterewardList.add(inviteReward);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Runs after the loop even when some elements failed, so the list shows
					// whatever parsed.
					updateList(inviterewardList);
					checkIfList();

				} catch (Exception e) {
					Toast.makeText(IncomeOfInviteActivity.this, "sorry未预料异常",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	// 动态加载数据源
	public void updateList(List<InviteReward> inviterewardList) {
		// A null list leaves the current adapter in place.
		if (inviterewardList != null) {
			lv_income_invite_list.setAdapter(new InviteAdapter(this,
					R.layout.invite_item_view, inviterewardList));
		}
	}

	public void checkIfList() {
		if (inviterewardList == null || inviterewardList.size() == 0) {
			ll_no_invite_friend.setVisibility(View.VISIBLE);
		} else {
			ll_no_invite_friend.setVisibility(View.GONE);
		}
	}
}
