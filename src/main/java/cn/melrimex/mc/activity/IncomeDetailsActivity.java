/*
 * Shows a driver's account income: a total and a list of daily incomes that can be filtered by
 * month. On start, the driver's id is used to fetch the account summary. Its response fills
 * accountIncome, shows the total or reveals the empty-state layout, and triggers a first list
 * query with an empty date. Picking a year and month in the date dialog re-queries the same
 * account for that month. Every successful list response clears the shared incomeList, refills it
 * from the JSON array and installs a new adapter over it.
 */
package cn.melrimex.mc.activity;

import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.adapter.IncomeDetailsAdapter;
import cn.melrimex.mc.db.bean.AccountIncome;
import cn.melrimex.mc.db.bean.DailyIncome;
import cn.melrimex.mc.db.bean.IncomeDetails;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.view.DoubleDatePickerDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailsActivity extends BaseActivity {

	private TextView tv_income_time;
	private TextView tv_income_details_month_money;
	private IncomeDetailsAdapter incomeAdapter;
	private RelativeLayout rt_income_details_no;
	private ListView income_list;

	private long user_id;

	private IncomeDetailsAdapter adapter;

	/**
	 * Reused for every query; the adapter built in updateList holds this same list instance.
	 */
	private List<DailyIncome> incomeList;

	/**
	 * Last month picked in the dialog, formatted as year-month without zero padding.
	 */
	private String time;
	private AccountIncome accountIncome;

	@Override
	protected int getLayoutId() {
		return R.layout.income_details_view;
	}

	@Override
	protected void initView() {

		actionBar.setTitle(R.string.title_account_money_details);
		income_list = (ListView) findViewById(R.id.iv_income_list);
		tv_income_time = (TextView) findViewById(R.id.tv_income_time);
		tv_income_details_month_money = (TextView) findViewById(R.id.tv_income_details_month_money);
		rt_income_details_no = (RelativeLayout) findViewById(R.id.rt_income_details_no);
		incomeList = new ArrayList<DailyIncome>();

		tv_income_time.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		incomeList = new ArrayList<DailyIncome>();
		user_id = getDriverInfo().getId();
		getAccountIncome(user_id);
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
		case R.id.tv_income_time:
			showTimePickerDialog();
			break;

		default:
			break;
		}

	}

	public void freshListView(List list) {
		incomeAdapter.replaceAll(list);

	}

	public void showTimePickerDialog() {
		// The dialog opens on the current year, month and day.
		DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(this,
				new DoubleDatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker startDatePicker,
							int startYear, int startMonthOfYear,
							int startDayOfMonth) {
						// Until the searchIncome response has filled accountIncome there is no
						// account to ask for, and the pick is ignored.
						if (accountIncome == null) {
							return;
						}
						// The picker's month is 0-based, so index 0 with year Y gives "Y-1" for
						// the query and "Y年1月" for the label.
						time = startYear + "-" + (startMonthOfYear + 1);
						tv_income_time.setText(startYear + "年"
								+ (startMonthOfYear + 1) + "月");
						getIncomeDetailsByDate(accountIncome.getAccount_id(),
								time);
					}
				}, Calendar.getInstance().get(Calendar.YEAR), Calendar
						.getInstance().get(Calendar.MONTH), Calendar
						.getInstance().get(Calendar.DAY_OF_MONTH));
		dialog.hidDayOfDatePicker();
		dialog.show();

	}

	public void getIncomeDetailsByDate(long account_id, String date) {
		// Results arrive as a JSON array, and Gson maps each element to a DailyIncome;
		// getAllIncomeDetails passes an empty date.
		Api.searchIncomeDetails(IncomeDetailsActivity.this, account_id, date,
				new HttpResponseResult(IncomeDetailsActivity.this, "", false) {
					@Override
					public void onSuccess(JSONArray response) {
						super.onSuccess(response);

						try {
							// 只显示本次查询的结果
							incomeList.clear();
							int length = response.length();
							for (int i = 0; i < length; i++) {
								Gson gson = new Gson();
								DailyIncome di = gson.fromJson(response.get(i).toString(),
										DailyIncome.class);
								incomeList.add(di);
							}

							updateList(incomeList);

						} catch (Exception e) {
							Toast.makeText(IncomeDetailsActivity.this,
									"sorry未预料异常", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
	}

	public void updateList(List<DailyIncome> incomeList) {
		// A fresh adapter is created for each query rather than updating the previous one.
		adapter = new IncomeDetailsAdapter(IncomeDetailsActivity.this,
				R.layout.income_details_item, incomeList);
		adapter.notifyDataSetChanged();
		income_list.setAdapter(adapter);

	}

	/**
	 * Parses each element twice: first as a DailyIncome, then its incomeDetails array into
	 * IncomeDetails objects attached to it. A JSONException on one element is printed and the loop
	 * moves on.
	 */
	public void getDailyIncome(JSONArray response) {
		DailyIncome di;
		List<IncomeDetails> incomeDetailsList;
		for (int i = 0, size = response.length(); i < size; i++) {
			try {
				incomeDetailsList = new ArrayList<IncomeDetails>();
				Gson gson = new Gson();
				di = gson.fromJson(response.get(i).toString(),
						DailyIncome.class);
				JSONArray ja = response.getJSONObject(i).getJSONArray(
						"incomeDetails");
				for (int j = 0; j < ja.length(); j++) {
					IncomeDetails incomeDetails = gson.fromJson(ja.get(j).toString(),
							IncomeDetails.class);
					incomeDetailsList.add(incomeDetails);
				}
				di.setIncomeDetails(incomeDetailsList);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	public void getAccountIncome(long user_id) {

		Api.searchIncome(IncomeDetailsActivity.this, user_id,
				new HttpResponseResult(IncomeDetailsActivity.this, "", false) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						try {

							accountIncome = gson.fromJson(
									response.toString(),
									AccountIncome.class);
							// The first list load starts right after parsing, before the total is
							// shown.
							getAllIncomeDetails(accountIncome.getAccount_id());
							// A total of zero or less shows the empty-state layout and leaves the
							// amount text unchanged.
							if (accountIncome.getTotal_income() > 0) {
								tv_income_details_month_money
										.setText(accountIncome.getTotal_income()
												+ "");
								rt_income_details_no.setVisibility(View.GONE);
							} else {
								rt_income_details_no
										.setVisibility(View.VISIBLE);
							}

							LogInfo.d("-----------------------accountIncomeid: "+accountIncome);
						} catch (Exception e) {
							e.printStackTrace();

						}

					}
				});
	}

	public void getAllIncomeDetails(long account_id) {
		getIncomeDetailsByDate(account_id, "");
	}
}
