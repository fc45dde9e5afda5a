/*
 * Shows one group's header (avatar, name, share ratio, description, address, member count) above a
 * list of its drivers, and for admins also each member's income, a running total, a date filter
 * and an income sort. On the first resume the list is built from the group bean passed in the
 * extras; onPause then sets single to 1, so every later resume fetches the group from the server
 * instead. Server JSON is parsed with Gson into driverGroup and mList, shown by initViewData, and
 * turned into the adapter by setAdapter, which also saves the group and drivers through the local
 * models. The popup menu, options menu and header clicks route to group chat, member add/delete
 * screens, group editing and quitting the group.
 */
package cn.melrimex.mc.activity.motorcade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.adapter.MotorcadeDeleteAdapter;
import cn.melrimex.mc.database.BusGroupInfo;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.bean.BusGroupInfoBean;
import cn.melrimex.mc.db.bean.DriverIncome;
import cn.melrimex.mc.db.model.BusGroupInfoModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.framwork.imageloader.ImageLoaderAbs;
import cn.melrimex.mc.framwork.utils.SystemInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.Config;
import cn.melrimex.mc.view.CustomPopupMenu;
import cn.melrimex.mc.view.DialogView;
import cn.melrimex.mc.view.TimerSelectTreatment;

import com.google.gson.Gson;

import io.rong.mc.RongTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class MyMotorcadeInfoActivity extends BaseActivity implements MotorcadeDeleteAdapter.OnItemClickListener, TimerSelectTreatment.OnSelectTimeValue, CustomPopupMenu.onOptionsItemSelected {

	/**
	 * Rebuilt from scratch on every data load; sorting mutates the same drivers list it was given,
	 * then notifies it.
	 */
	private MotorcadeDeleteAdapter adapter;
	private ListView listMotorcade;
	private ImageView ivMotorcadeAvatar;
	private TextView tvMotorcadeName, tvTotalMoneyShow, tvMotorcadeTotalPerson, tvMotorcadeDescription, tvMotorcadeProportion, tvMotorcadelocaltion;
	private TextView tvSelectTime, tvSelectMoney;
	private long user_id;
	/**
	 * Income sort direction toggle; it starts true, so the first tap sorts ascending.
	 */
	private boolean isUpStatus = true;
	/**
	 * Whether the user is an admin; it decides the header widgets, the menus, the row layout and
	 * the server call used.
	 */
	private boolean isAdminator = false; //是否是管理员的意思
	private RelativeLayout rlTitleMotorcade;
	private View loadingView,tvNetworkError;
	/**
	 * Raw income entries from the admin response; each wraps a driver and that driver's income.
	 */
	private List<DriverIncome> mList;
	private BusGroupInfoBean driverGroup;
	Long group_id;
	List<Driver> drivers;
	CustomPopupMenu menu;
	/**
	 * Source mode: 2 means the group bean came in the extras, and 1 means fetch from the server.
	 * onPause forces 1.
	 */
	private int single = 0;

	@Override
	protected void eventBundle(Bundle extras) {
		// A missing group_id becomes 0, which makes onItemSelected ignore every popup choice.
		group_id = extras.getLong("group_id", 0);
		user_id = extras.getLong("user_id");
		single = extras.getInt("single", 0);
		if (single == 2) {
			driverGroup = (BusGroupInfoBean) extras.getSerializable("groupBean");
		}
		isAdminator = extras.getBoolean("is_admin", false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_motorcade_info;
	}

	@Override
	protected void initView() {
		actionBar.setTitle("我的车队");
		loadingView = getView(R.id.animator_loading);
		tvNetworkError = getView(R.id.tv_network_error);
		listMotorcade = (ListView) findViewById(R.id.list_sort_motorcade);
		listMotorcade.setOnScrollListener(scrollListener);
		mList = new ArrayList<DriverIncome>();
		drivers = new ArrayList<Driver>();
		// The header reads isAdminator, so eventBundle must already have set it before this runs.
		addListHearder();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (single == 1) {
			// An existing adapter means data was shown before, so the request is still made while
			// offline and the current list stays on screen.
			if (SystemInfo.isNetworkConnected(this) || adapter != null)
				httpFindGroupDriverList();
			else{
				loadingView.setVisibility(View.GONE);
				tvNetworkError.setVisibility(View.VISIBLE);
			}

		} else {
			loadingView.setVisibility(View.GONE);
			initViewData();
			setAdapterSingle(group_id);
		}
	}

	/**
	 * Fills the header from driverGroup and does nothing until a bean is available.
	 */
	private void initViewData() {
		if (driverGroup != null) {
			ImageLoaderAbs.getInstance().roundDisplayImage(100, Config.MESSAGE_GROUP_IMAGE_URL, ivMotorcadeAvatar, R.drawable.ic_avatar_default);
			tvMotorcadeName.setText(driverGroup.getGroup_name());
			//普通用户去掉分成比例右侧的图标
			if (!isAdminator) {
				ImageLoaderAbs.getInstance().setDrawableRight(tvMotorcadeProportion, null, 0, 0);
				tvMotorcadeDescription.setMaxLines(3);
			} else {
				tvMotorcadeDescription.setSingleLine();
			}
			tvMotorcadeProportion.setText(getString(R.string.motorcade_proportion, driverGroup.getProportion())); // 车队分成比例
			tvMotorcadeDescription.setText(getString(R.string.tv_member_desc, driverGroup.getGroup_desc()));
			tvMotorcadelocaltion.setText(driverGroup.getAddress());
			tvMotorcadeTotalPerson.setText(getString(R.string.tv_member_person, driverGroup.getTotal_number()));
		}
	}

	private void httpFindGroupDriverList() {
		// Admins use the admin endpoint with an empty date, meaning no date filter; other users
		// get the plain member list.
		if (isAdminator) {
			//管理员用户
			Api.findAdminGroupDriverList(this, String.valueOf(group_id), "", new HttpResponseResult(this, HttpResponseResult.TOAST_ONLY_ERROR) {

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					Gson gson = new Gson();
					try {
						// On success the header is redrawn, the group is saved locally and the
						// list is rebuilt. A parse failure is only logged, so the previous list
						// stays.
						driverGroup = gson.fromJson(response.toString(), BusGroupInfoBean.class);
						mList = driverGroup.getGroupIncomeVOs();
						initViewData();
						insertBusGroup(driverGroup);
						setAdapter(driverGroup.getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Runs on success or failure, so the loading view never stays up after a
					// request.
					loadingView.setVisibility(View.GONE);
				}

			});
		} else {
			Api.findGroupDriverList(this, String.valueOf(group_id), new HttpResponseResult(this, HttpResponseResult.TOAST_ONLY_ERROR) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					Gson gson = new Gson();
					try {
						driverGroup = gson.fromJson(response.toString(), BusGroupInfoBean.class);
						mList = driverGroup.getGroupIncomeVOs();

						initViewData();
						insertBusGroup(driverGroup);
						setAdapter(driverGroup.getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					loadingView.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Updates the stored record for this id with the received id, name, address and description;
	 * any other stored fields keep their old values.
	 */
	private void insertBusGroup(BusGroupInfoBean driverGroup) {
		BusGroupInfo busGroupInfo = BusGroupInfoModel.getInstance().getBusGroupInfoById(String.valueOf(driverGroup.getId()));
		busGroupInfo.setId(driverGroup.getId());
		busGroupInfo.setGroup_name(driverGroup.getGroup_name());
		busGroupInfo.setAddress(driverGroup.getAddress());
		busGroupInfo.setGroup_desc(driverGroup.getGroup_desc());
		BusGroupInfoModel.getInstance().insertOrReplace(busGroupInfo);
	}

	/**
	 * The scroll offsets saved by scrollListener are reapplied at the end, so a reload keeps the
	 * user's place in the list.
	 */
	private void setAdapter(Long current_group_id) {
		drivers.clear();
		int isAdmin = 0;
		// totalMoney is reset here so that repeated loads, such as each date filter change, do not
		// add to the old sum.
		totalMoney = 0;
		if (isAdminator) {
			isAdmin = 2;
			if (mList == null)
				mList = new ArrayList<DriverIncome>();

			// Entries without a driver are skipped. Null incomes count as 0, so incomes 5.0, null
			// and 3.0 give a total of 8.0.
			for (DriverIncome driverIncome : mList) {
				Driver mDriver = driverIncome.getSimpleDriverUserVO();
				if (mDriver != null) {
					if (mDriver.getId() != user_id) {
						mDriver.setIs_current_user(false);
					} else {
						// The current user's row is replaced by the locally held driver, but it
						// keeps the group id from the server.
						Long group_id = mDriver.getGroup_id();
						mDriver = getDriverInfo();
						mDriver.setGroup_id(group_id);
					}
					mDriver.setUser_income(driverIncome.getUser_income());
					double totalIncome = mDriver.getUser_income() == null ? 0 : mDriver.getUser_income();
					totalMoney += totalIncome;
					drivers.add(mDriver);
					DriverModel.getInstance().insertOrReplace(mDriver);
				}
			}
			tvTotalMoneyShow.setText(String.valueOf(totalMoney));
			adapter = new MotorcadeDeleteAdapter(this, R.layout.item_my_motorcade_info_admin, drivers, current_group_id);
		} else {
			isAdmin = 0;
			drivers = driverGroup.getDrivers();
			if (drivers == null) drivers = new ArrayList<Driver>();
			for (Driver driver : drivers) {
				if (driver.getId() != user_id) {
					driver.setIs_current_user(false);
				} else {
					Long group_id = driver.getGroup_id();
					driver = getDriverInfo();
					driver.setGroup_id(group_id);
				}
				DriverModel.getInstance().insertOrReplace(driver);
			}
			adapter = new MotorcadeDeleteAdapter(this, R.layout.item_my_motorcade_info, drivers, current_group_id);
		}
		// 2 marks admin rows and 0 member rows for the adapter's click handling.
		adapter.setOnItemClickListener(this, isAdmin);
		listMotorcade.setAdapter(adapter);
		listMotorcade.setSelectionFromTop(scrollPosition, scrollTop);
	}

	/**
	 * Builds the list straight from the group data as received: nothing is saved locally and the
	 * current user's row is not swapped.
	 */
	private void setAdapterSingle(Long current_group_id) {
		drivers.clear();
		int isAdmin = 0;
		totalMoney = 0;
		if (isAdminator) {
			isAdmin = 2;
			mList = driverGroup.getGroupIncomeVOs();
			if (mList == null)
				mList = new ArrayList<DriverIncome>();

			for (DriverIncome driverIncome : mList) {
				Driver mDriver = driverIncome.getSimpleDriverUserVO();
				if (mDriver != null) {
					mDriver.setUser_income(driverIncome.getUser_income());
					drivers.add(mDriver);
				}
			}
			for (Driver driver : drivers) {
				double totalIncome = driver.getUser_income() == null ? 0 : driver.getUser_income();
				totalMoney += totalIncome;
			}
			tvTotalMoneyShow.setText(String.valueOf(totalMoney));
			adapter = new MotorcadeDeleteAdapter(this, R.layout.item_my_motorcade_info_admin, drivers, current_group_id);
		} else {
			isAdmin = 0;
			drivers = driverGroup.getDrivers();
			if (drivers == null) drivers = new ArrayList<Driver>();
			adapter = new MotorcadeDeleteAdapter(this, R.layout.item_my_motorcade_info, drivers, current_group_id);
		}
		adapter.setOnItemClickListener(this, isAdmin);
		listMotorcade.setAdapter(adapter);
		listMotorcade.setSelectionFromTop(scrollPosition, scrollTop);
	}

	private void addListHearder() {
		// The header is added while no adapter is attached; the real adapter is set later by the
		// builders.
		listMotorcade.setAdapter(null);
		View v = LayoutInflater.from(this).inflate(R.layout.header_item_my_motorcade, null);
		View llView = v.findViewById(R.id.ll_header_admin_show);
		ivMotorcadeAvatar = v.findViewById(R.id.iv_motorcade_avatar);
		tvMotorcadeName = v.findViewById(R.id.tv_motorcade_namne);
		tvMotorcadeTotalPerson = v.findViewById(R.id.tv_tootal_person);
		tvMotorcadelocaltion = v.findViewById(R.id.tv_motorcade_localtion);
		tvMotorcadeProportion = v.findViewById(R.id.tv_motorcade_proportion);
		tvMotorcadeDescription = v.findViewById(R.id.tv_motorcade_description);
		rlTitleMotorcade = v.findViewById(R.id.rl_title_motorcade);
		// The money, date and sort views exist only for admins. For members these fields stay null
		// and their container is hidden, so any code that touches them must be admin-only.
		if (isAdminator) {
			tvTotalMoneyShow = v.findViewById(R.id.tv_total_money_show);
			tvSelectTime = v.findViewById(R.id.tv_select_time);
			tvSelectMoney = v.findViewById(R.id.tv_select_money);
			tvSelectTime.setOnClickListener(this);
			tvSelectMoney.setOnClickListener(this);
		} else {
			llView.setVisibility(View.GONE);
		}
		// Its id, and the admin-only ids above, are the ones handled in onViewClick.
		rlTitleMotorcade.setOnClickListener(this);
		listMotorcade.addHeaderView(v);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The options menu resource depends on the role, and onOptionsItemSelected handles the
		// items from both.
		int resourceId = isAdminator ? R.menu.motorcade_menu_admin : R.menu.motorcade_menu;
		getMenuInflater().inflate(resourceId, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onViewClick(int key) {
		Bundle bundle;
		switch (key) {
			case R.id.rl_title_motorcade:
				// Only admins open the edit screen; it receives the current name, description and
				// id.
				if (isAdminator) {
					bundle = new Bundle();
					bundle.putString("group_desc", driverGroup.getGroup_desc());
					bundle.putString("group_name", driverGroup.getGroup_name());
					bundle.putLong("group_id", group_id);
					SkipActivity(this, EditMotorcadeinfoActivity.class, bundle);
				}
				break;
			case R.id.tv_select_time:
				// The chosen date comes back through onSelectTimeValue.
				TimerSelectTreatment timeDialog = new TimerSelectTreatment(this);
				timeDialog.setOnSelectTimeValue(this);
				timeDialog.showDialog(null);
				break;
			case R.id.tv_select_money:
				selecterSort();
				break;
			default:
				break;
		}
	}

	/**
	 * The first tap sets the flag to false, shows the up icon and sorts ascending; the next tap
	 * sets it to true, shows the down icon and sorts descending, and so on.
	 */
	private void selecterSort() {
		Drawable selectMoneyDrawable ;
		if(isUpStatus) {
			isUpStatus = false;
			selectMoneyDrawable = getResources().getDrawable(R.drawable.check_bg_icon_sort_up);
		} else {
			isUpStatus = true;
			selectMoneyDrawable = getResources().getDrawable(R.drawable.check_bg_icon_sort_down);
		}
		tvSelectMoney.setCompoundDrawablesWithIntrinsicBounds(null,null,selectMoneyDrawable,null);
		sortMoneyList(drivers,isUpStatus);
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public boolean onOptionsItemSelected(MenuItem mItem) {
		Bundle bundle = new Bundle();
		switch (mItem.getItemId()) {
			case android.R.id.home:
				closeActivity();
				break;
			// The same menu item both opens and closes the popup. Admins get three entries with
			// icons and members get the plain array.
			case R.id.menu_add:
				if(menu != null){
					menu.dismiss();
					menu = null;
				}else{
					if (isAdminator) {
						menu = new CustomPopupMenu(this, getResources().getStringArray(R.array.menu_popup_selector_admin),
								new int[]{R.drawable.ic_join_group_chat, R.drawable.ic_add_motorcade, R.drawable.ic_remove_motorcade});
					} else {
						menu = new CustomPopupMenu(this, getResources().getStringArray(R.array.menu_popup_selector), null);
					}
					menu.setOptionsItemSelected(this);
					menu.showAsDropDown(findViewById(R.id.tv_menu_up), 0, 0);
				}
				break;
			case R.id.menu_search:
				// The delete screen is opened here with mode 2; the popup's delete entry uses mode
				// 1.
				bundle.putInt("isDelete", 2);
				bundle.putLong("group_id", group_id);
				SkipActivity(this, DeleteMemberActivity.class, bundle);
				break;

		}
		// Returns true for every item, including ids not handled here.
		return true;
	}

	/**
	 * 退出车队
	 *
	 * @param user_id 用户id
	 */
	private void httpQuitGroup(final String user_id) {
		Api.exitGroup(this, user_id, new HttpResponseResult(this, "", HttpResponseResult.TOAST_ONLY_ERROR) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// If the response cannot be read as an integer, belongGroup is stored as 1.
				int belong = 1;
				try {
					belong = Integer.parseInt(response);
				} catch (Exception e) {
				}
				Driver driver = getDriverInfo();
				driver.setBelongGroup(belong);
				DriverModel.getInstance().insertOrReplace(driver);
				// After the local driver record is updated, RongTest.removeContactGroupMessage is
				// called with this group id, and the screen closes.
				RongTest.removeContactGroupMessage(String.valueOf(group_id));
				closeActivity();
			}
		});
	}

	/**
	 * Back and home first only close an open popup; the activity finishes only when no popup is
	 * showing.
	 */
	private void closeActivity(){
		if (menu != null) {
			menu.dismiss();
			menu = null;
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Sorts the list in place: status false gives ascending income, true gives descending. A
	 * missing income counts as 0, as in the totals.
	 */
	private List<Driver> sortMoneyList(List<Driver> drivers, final boolean status) {
		// Equal incomes compare as 0, and Collections.sort is stable, so tied drivers keep their
		// previous relative order.
		Collections.sort(drivers, new Comparator<Driver>() {
			@Override
			public int compare(Driver object1, Driver object2) {
				int result;
				double income1 = object1.getUser_income() == null ? 0 : object1.getUser_income();
				double income2 = object2.getUser_income() == null ? 0 : object2.getUser_income();
				if (!status) {
					if (income1 > income2) {
						result = 1;
					} else if (income1 == income2) {
						result = 0;
					} else {
						result = -1;
					}
				} else {
					if (income1 < income2) {
						result = 1;
					} else if (income1 == income2) {
						result = 0;
					} else {
						result = -1;
					}
				}
				return result;
			}
		});
		return drivers;
	}

	@Override
	public void onItemClick(View v, Driver driver) {
	}

	@Override
	public void onItemDeleteClick(Driver driver) {
	}


	/**
	 * Running income sum; both adapter builders reset it and add to it.
	 */
	double totalMoney;
	@Override
	public void onSelectTimeValue(String time) {

		if (tvSelectTime != null) {
			// An empty time shows the "all dates" label, and the empty value is also sent, so the
			// request is unfiltered.
			tvSelectTime.setText(TextUtils.isEmpty(time) ? getString(R.string.all_date) : time);
		}
		httpFindAdminGroupDriverList(time);
	}

	private void httpFindAdminGroupDriverList(final String income_date) {
		Api.findAdminGroupDriverList(this, String.valueOf(group_id), income_date, new HttpResponseResult(this, HttpResponseResult.TOAST_ONLY_ERROR) {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				try {
					// This clears the previous entry list before it is replaced by the new
					// response's list.
					mList.clear();
					driverGroup = gson.fromJson(response.toString(), BusGroupInfoBean.class);
					mList = driverGroup.getGroupIncomeVOs();
					// setAdapter below writes the summed member incomes into the same view, so the
					// server's total_income is overwritten straight away.
					tvTotalMoneyShow.setText(String.valueOf(driverGroup.getTotal_income())); //显示总的金额
					initViewData();
					// Unlike the first load, this path does not save the group locally and has no
					// onFinish handler.
					setAdapter(driverGroup.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Quits only after the user confirms in the dialog; dismissing it does nothing.
	 */
	private void showUpdate(String msg, final String user_id) {
		DialogView dialog = new DialogView(this);
		dialog.showDialog(getString(R.string.toast), msg, new DialogView.OnDialogClickListener() {
			@Override
			public void onClick(Dialog mDialog) {
				mDialog.dismiss();
				httpQuitGroup(user_id);
			}
		});
	}

	@Override
	public void onItemSelected(int position) {
		// The popup is closed for any choice; a missing or 0 group id then stops all actions.
		if (menu != null) {
			menu.dismiss();
			menu = null;
		}
		if (group_id == null || group_id == 0) return;
		Bundle bundle;
		switch (position) {
			case 0: //加入群聊
				// Group chat opens only once driverGroup is loaded, because its name is needed for
				// the chat.
				if (!TextUtils.isEmpty(String.valueOf(group_id)) && group_id != 0)
					if (driverGroup != null)
						RongTest.startGroupChat(this, String.valueOf(group_id), driverGroup.getGroup_name());
				break;
			case 1: //管理员添加成员，普通用户退出车队
				// The same position means add member for admins and quit the group for members,
				// matching the two popup arrays.
				if (isAdminator) {
					bundle = new Bundle();
					bundle.putLong("group_id", group_id);
					SkipActivity(this, AddMotorcadeMemberActivity.class, bundle);
				} else {
					showUpdate(getString(R.string.dailog_msg_quit_member), String.valueOf(getDriverInfo().getId()));
				}
				break;
			case 2://删除成员
				bundle = new Bundle();
				bundle.putInt("isDelete", 1);
				bundle.putLong("group_id", group_id);
				SkipActivity(this, DeleteMemberActivity.class, bundle);
				break;
			case 291: // 取消菜单
				if (menu != null) {
					menu.dismiss();
					menu = null;
				}
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// From now on every resume reloads from the server, picking up changes made on the screens
		// this activity opened.
		single = 1;
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}

	int scrollPosition;
	int scrollTop;

	/**
	 * Records the list's scroll position for the adapter builders to restore after a rebuild.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				// The position is taken only when scrolling stops. The top offset is taken on
				// every state change, so a list idle at item 4 with its first child 20 px above
				// the top restores as setSelectionFromTop(4, -20).
				scrollPosition = listMotorcade.getFirstVisiblePosition();
			}
			View firstChild;
			if (listMotorcade != null) {
				firstChild = listMotorcade.getChildAt(0);
				scrollTop = firstChild == null ? 0 : firstChild.getTop();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

	};


}
