/*
 * Lists the members of the group named in the launch bundle, either for viewing or, when isDelete
 * is 1, for removing them one at a time with a dismiss animation. initData loads the members from
 * the local DriverModel store, and filterData rebuilds the adapter over all of them or only those
 * whose name contains the typed text. A delete asks for confirmation, calls the server and, on
 * success, animates the row out and deletes the driver locally. onDismiss then drops the item from
 * the shown and full lists and restores the scroll position the scroll listener saved when
 * scrolling last stopped.
 */
package cn.melrimex.mc.activity.motorcade;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.adapter.MotorcadeDeleteAdapter;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.view.DialogView;
import cn.melrimex.mc.view.animator.AnimateDismissAdapter;
import cn.melrimex.mc.view.animator.OnDismissCallback;
import cn.melrimex.mc.view.sortListView.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class DeleteMemberActivity extends BaseActivity implements MotorcadeDeleteAdapter.OnItemClickListener, AbsListView.OnScrollListener, OnDismissCallback, TextWatcher {
	private ListView deleteList;
	private MotorcadeDeleteAdapter adapter;
	private List<Driver> memberListData;
	/** The rows shown: memberListData itself, or a new list of the members matching the filter. */
	private List<Driver> shownListData;
	private ClearEditText mClearEditText;
	AnimateDismissAdapter<Driver> animateDismissAdapter;
	/**
	 * The first visible row's top offset in pixels, and below its position, both saved at each
	 * scroll stop so onDismiss can restore the view after resetting the adapter.
	 */
	int scrolledY = 0;
	int mListPos = 0;
	private int isDelete = 0; // 0:成员管理，1：删除成员
	private Long group_id;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_delete_member;
	}
	@Override
	protected void eventBundle(Bundle bundle) {
		isDelete = bundle.getInt("isDelete");
		group_id = bundle.getLong("group_id");
	}
	@Override
	protected void initView() {
		if (isDelete == 1) {
			// 删除
			actionBar.setTitle(getString(R.string.title_delete_member));
		} else {
			// 成员
			actionBar.setTitle(getString(R.string.title_member));
		}
		deleteList = getView(R.id.list_delete_member);
		memberListData = new ArrayList<Driver>();
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(this);
	}
	@Override
	protected void initData() {
		Driver info = getDriverInfo();
		// getIsAdmin is boxed, so null is checked before comparing with 3; only that value passes
		// false to getDriverByGroupId.
		if (info.getIsAdmin() != null && info.getIsAdmin() == 3) {
			memberListData = DriverModel.getInstance().getDriverByGroupId(String.valueOf(group_id), false);
		} else {
			memberListData = DriverModel.getInstance().getDriverByGroupId(String.valueOf(group_id), true);
		}
		// An empty filter shows every member and builds the first adapter.
		filterData("");
	}
	@Override
	public void onClickLeftMenu() {
		onBackPressed();
	}
	/**
	 * Row taps are ignored; only the delete action is handled.
	 */
	@Override
	public void onItemClick(View view, Driver data) {
	}
	@Override
	public void onItemDeleteClick(final Driver data) {
		showUpdate(getString(R.string.dailog_msg_delete_member, data.getName()), data);
	}
	private void showUpdate(String msg, final Driver item) {
		DialogView dialog = new DialogView(this);
		dialog.showDialog(getString(R.string.toast), msg, new DialogView.OnDialogClickListener() {
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
				// The position is the item's index in the rows shown. onDismiss later removes it
				// from them and from memberListData.
				httpRemoveGroupDriver(String.valueOf(item.getId()), shownListData.indexOf(item));
			}
		});
	}
	private void httpRemoveGroupDriver(final String user_id, final int position) {
		Api.removeGroupDriver(this, user_id, new HttpResponseResult(this, "", HttpResponseResult.TOAST_ONLY_ERROR) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// The row is animated out only after the server accepts the removal, and the local
				// record is deleted right after.
				animateDismissAdapter.animateDismiss(position);
				DriverModel.getInstance().deleteDriverById(user_id);
			}
		});
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Saved only once scrolling stops; an empty list has no first child, giving an offset
			// of 0.
			mListPos = deleteList.getFirstVisiblePosition();
			View v = deleteList.getChildAt(0);
			if (v == null) {
				scrolledY = 0;
			} else {
				scrolledY = v.getTop();
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		for (int position : reverseSortedPositions) {
			// With no filter the rows shown are memberListData, so the second remove finds nothing.
			memberListData.remove(shownListData.remove(position));
			// Reattaching the adapter redraws the list but resets its scroll, so the saved
			// position and offset are applied right after.
			deleteList.setAdapter(animateDismissAdapter);
			deleteList.setSelectionFromTop(mListPos, scrolledY);
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		filterData(s.toString());
	}
	@Override
	public void afterTextChanged(Editable s) {}
	/**
	 * 为ListView填充数据
	 * 
	 * @param changeText
	 */
	private void filterData(String changeText) {
		List<Driver> tempData = new ArrayList<Driver>();
		if (!TextUtils.isEmpty(changeText)) {
			for (Driver driver : memberListData) {
				// Matches on surname plus name, or on the phone when the name is null; e.g.
				// surname "Li" and name "Ming" give "LiMing", which contains "Ming".
				String name = (driver.getName() == null ? driver.getPhone() : driver.getSurname() + driver.getName());
				if (name.contains(changeText)) {
					tempData.add(driver);
				}
			}
		} else {
			tempData = memberListData;
		}
		shownListData = tempData;
		// A new adapter is built on every text change, so the rows follow the filter at once.
		adapter = new MotorcadeDeleteAdapter(this, R.layout.item_my_motorcade_info_admin, tempData, group_id);
		adapter.setOnItemClickListener(this, isDelete);
		if (isDelete == 1) {
			// In delete mode the adapter is wrapped for the dismiss animation, with this activity
			// getting onDismiss; animateDismissAdapter is only created here, so deleting relies on
			// isDelete being 1.
			animateDismissAdapter = new AnimateDismissAdapter<Driver>(adapter, this);
			animateDismissAdapter.setAbsListView(deleteList);
			deleteList.setAdapter(animateDismissAdapter);
			deleteList.setOnScrollListener(this);
		} else {
			deleteList.setAdapter(adapter);
		}
	}
}
