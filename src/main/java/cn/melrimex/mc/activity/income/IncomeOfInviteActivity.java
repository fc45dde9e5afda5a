/*
 * Lists the invite rewards of one account, whose id is read from the launching bundle in
 * eventBundle. initData only sends the request when that id is positive. getIncomeOfInvite parses
 * each element of the response array into an InviteReward. checkIfList shows the no-friends panel
 * for an empty list, and updateList fills the ListView for a non-empty one.
 */
package cn.melrimex.mc.activity.income;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.authentication.AuthenticationIDCardActivity;
import cn.melrimex.mc.adapter.InviteAdapter;
import cn.melrimex.mc.db.bean.InviteReward;
import cn.melrimex.mc.framwork.utils.SystemInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.ListUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class IncomeOfInviteActivity extends BaseActivity {

	private ListView lv_income_invite_list;
	/**
	 * Created in initData and only added to, never cleared, by the response handler.
	 */
	private List<InviteReward> inviterewardList;
	private RelativeLayout ll_no_invite_friend;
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
		if (!SystemInfo.isNetworkConnected(this)) {
			getView(R.id.rl_nonetwork).setVisibility(View.VISIBLE);
		} else {
			getView(R.id.rl_nonetwork).setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		inviterewardList = new ArrayList<InviteReward>();
		// Bundle.getLong gives 0 when the key is missing; the request is then skipped and the
		// empty-state panel stays as laid out.
		if (account_id > 0) {
			getIncomeOfInvite(account_id);
		}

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
		}
	}

	/**
	 * 邀请有奖
	 * */
	public void getIncomeOfInvite(long account_id) {
		Api.findInviteReward(this, account_id, new HttpResponseResult(this,"",
				HttpResponseResult.TOAST_ONLY_ERROR) {
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				try {
					int length = response.length();
					for (int i = 0; i < length; i++) {
						Gson gson = new Gson();
						// Each element is parsed in its own try, so a malformed entry is skipped
						// and the rest are kept.
						try {
							InviteReward inviteReward = gson.fromJson(
									response.get(i).toString(),
									InviteReward.class);
							inviterewardList.add(inviteReward);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// checkIfList can only make the panel visible; it never hides it.
					checkIfList();
					updateList(inviterewardList);

				} catch (Exception e) {
					Toast.makeText(IncomeOfInviteActivity.this, "sorry未预料异常",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

		});
	}

	public void updateList(List<InviteReward> inviterewardList) {
		// An empty list leaves the ListView without an adapter, so the panel from checkIfList is
		// all that shows.
		if (!ListUtils.isEmpty(inviterewardList)) {
			lv_income_invite_list.setAdapter(new InviteAdapter(this,
					R.layout.invite_item_view, inviterewardList));
		}
	}

	public void checkIfList() {
		if (ListUtils.isEmpty(inviterewardList)) {
			ll_no_invite_friend.setVisibility(View.VISIBLE);
		}
	}
}
