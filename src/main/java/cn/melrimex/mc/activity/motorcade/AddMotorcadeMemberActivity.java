/*
 * Invites a phone number into the group whose id comes in the launch bundle, and lists past
 * invitations newest first. The phone field and add button sit in a list header built in initView,
 * and initData attaches the adapter later, below that header. The button is enabled only while
 * onTextChangeListener sees a valid 11-digit mobile number. Tapping it posts the invitation, and
 * the reply either shows a not-found popup or plays a success animation and reloads the history.
 * The contacts icon opens ContactsActivity, whose chosen number comes back through
 * onActivityResult into the field.
 */
package cn.melrimex.mc.activity.motorcade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.adapter.AddHistoryrListAdapter;
import cn.melrimex.mc.db.bean.InvitationRecord;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.MatcheUtils;
import cn.melrimex.mc.view.ClearEditTextContacts;
import cn.melrimex.mc.view.ToastFrameWindowPopup;
import cn.melrimex.mc.view.animator.nineold.AnimatorUpExit;
import cn.melrimex.mc.view.animator.nineold.Flip;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class AddMotorcadeMemberActivity extends BaseActivity implements ClearEditTextContacts.CheckContactsIconLitener {
	private ClearEditTextContacts edInputNumber;
	private Button btAddMember;
	private ListView mListView;
	/**
	 * Read from the launch bundle, where getLong gives 0 if the key is absent, and sent as a
	 * string in both server calls.
	 */
	private Long group_id;
	private View linearMemberSuccess;
	/**
	 * Backs the adapter and is refilled in place on each history reply, so the adapter built in
	 * initData keeps seeing the same list.
	 */
	private List<InvitationRecord> mData;
	AddHistoryrListAdapter adapter;
	/**
	 * Non-null only while the not-found popup is open; closeActivity and the popup's dismiss
	 * listener both reset it.
	 */
	ToastFrameWindowPopup popup;
	@Override
	protected void eventBundle(Bundle bundle) {
		super.eventBundle(bundle);
		group_id = bundle.getLong("group_id");
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_motorcade_member;
	}
	@Override
	protected void initView() {
		actionBar.setTitle("添加成员");
		mData = new ArrayList<InvitationRecord>();
		mListView = getView(R.id.list_add_member_record);
		linearMemberSuccess = getView(R.id.linear_add_member_success);
		addListHearder();
	}
	//设置HeaderView
	private void addListHearder() {
		
		// The header is added while no adapter is attached, which older ListView releases require;
		// initData attaches the adapter afterwards.
		mListView.setAdapter(null);
		View header = LayoutInflater.from(this).inflate(R.layout.header_item_add_contacts, null);
		edInputNumber = header.findViewById(R.id.ed_input_mobile_number);
		// Caps input at the 11 characters onTextChangeListener demands, so a longer pasted number
		// keeps only its first 11.
		edInputNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		btAddMember = header.findViewById(R.id.bt_add_motorcade_member);
		btAddMember.setOnClickListener(this);
		edInputNumber.setCheckContactsIconLitener(this);
		mListView.addHeaderView(header);
		// Starts disabled because the field starts empty; onTextChangeListener turns it on.
		btAddMember.setEnabled(false);
	}
	
	@Override
	protected void initData() {
		adapter = new AddHistoryrListAdapter(this, R.layout.item_add_member_history, mData);
		mListView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the return from ContactsActivity.
		invitationHistoryRecord();
	}
	
	private void invitationHistoryRecord() {
		Api.invitationHistoryRecord(this, String.valueOf(group_id), new HttpResponseResult(this, HttpResponseResult.TOAST_NOT_SHOW) {
			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				// Cleared first so a reload replaces the records instead of appending them; a
				// record that fails to parse ends the loop, keeping the ones already added.
				mData.clear();
				try {
					int length = response.length();
					for (int i = 0; i < length; i++) {
						InvitationRecord userDriver = gson.fromJson(response.getString(i), InvitationRecord.class);
						mData.add(userDriver);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				sortTimeList(mData);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onClickLeftMenu() {
		closeActivity();
	}
	
	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	/**
	 * While a popup is open, back or the left menu only dismisses it, and the next press leaves.
	 */
	private void closeActivity() {
		if (popup != null) {
			popup.dismiss();
			popup = null;
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClickContacts() {
		hideSoftInput(edInputNumber);
		// ContactsActivity returns the picked number as the mobile_number extra.
		SkipActivityForResult(this, ContactsActivity.class);
	}
	
	@Override
	public void onTextChangeListener(CharSequence s) {
		// Any length other than 11, or a number that fails the mobile check, disables the button.
		if (s.length() == 11 && MatcheUtils.isMobileNumber(edInputNumber.getText().toString())) {
			btAddMember.setBackgroundResource(R.drawable.bg_color_button_sure_press);
			btAddMember.setEnabled(true);
		} else {
			btAddMember.setBackgroundResource(R.drawable.bg_button_color_enable);
			btAddMember.setEnabled(false);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onViewClick(int id) {
		switch (id) {
		case R.id.bt_add_motorcade_member:
			httpInvitationJoinGroup(edInputNumber.getText().toString(), String.valueOf(group_id));
			break;
		}
	}
	
	private void httpInvitationJoinGroup(String phone, String group_id) {
		Api.invitationJoinGroup(this, phone, group_id, new HttpResponseResult(this, "", HttpResponseResult.TOAST_ONLY_ERROR) {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// matches needs the whole reply to equal no_user; any other successful reply
				// counts as a completed invitation.
				if (response.matches("no_user")) {
					// 帮助好友加入车队 这个好友不存在
					showPopup();
					return;
				} else {
					// 加入成功，开始动画
					animatorSet(linearMemberSuccess);
					invitationHistoryRecord();
				}
			}
			@SuppressLint("NewApi")
			@Override
			public void onError(int errCode) {
				super.onError(errCode);
			}
		});
	}
	@SuppressLint("NewApi") private void showPopup() {
		// Prevents stacking a second popup while one is still showing.
		if (popup == null || !popup.isShowing()) {
			popup = new ToastFrameWindowPopup(AddMotorcadeMemberActivity.this);
			popup.showAsDropDown(findViewById(R.id.tv_temp_top), Gravity.CENTER, 0, 0);
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clearing the field here keeps closeActivity from treating a popup that
					// closed by itself as still open.
					popup = null;
				}
			});
		}
	}
	
	@Override
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case INTENT_REQUEST_CODE:
				// ContactsActivity sets RESULT_OK only with a non-empty mobile_number, so tel is
				// non-null here. The cursor is placed after the last character the 11-character
				// field keeps of it.
				String tel = data.getStringExtra("mobile_number");
				edInputNumber.setText(tel);
				edInputNumber.setSelection(edInputNumber.getText().length());
				break;
			}
		}
	}
	
	/**
	 * Flips the success banner in, then 5000 ms later runs the exit animation; at the only call
	 * site v is that same banner.
	 */
	private void animatorSet(final View v) {
		linearMemberSuccess.setVisibility(View.VISIBLE);
		final AnimatorUpExit anim = new Flip();
		anim.in(linearMemberSuccess);
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				anim.out(v);
			}
		}, 5000);
	}
	
	private List<InvitationRecord> sortTimeList(List<InvitationRecord> mData) {
		Collections.sort(mData, new Comparator<InvitationRecord>() {
			@Override
			public int compare(InvitationRecord object1, InvitationRecord object2) {
				// Comparing object2 to object1 gives descending update_time, so the newest
				// invitation comes first.
				return object2.getUpdate_time().compareTo(object1.getUpdate_time());
			}
		});
		return mData;
	}
	
}
