/*
 * Shows an account's income details: the account summary first, then the daily income records for
 * all months or for one chosen month. initData takes the driver id and calls getAccountIncome.
 * That call stores accountIncome and then asks for details with an empty date, meaning all months.
 * Picking a month in TimerSelectByMonth calls onSelectTimeValue, which asks again through
 * incomeDetailsByDate. Both detail callbacks parse a JSON array into DailyIncome objects, sum
 * their amounts into totalMoney and pass the list to updateList. The fields incomeList, totalMoney
 * and accountIncome are shared by these callbacks, so no month query can run until the account
 * lookup has succeeded.
 */
package cn.melrimex.mc.activity.income;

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
import cn.melrimex.mc.framwork.utils.SystemInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.view.DoubleDatePickerDialog;
import cn.melrimex.mc.view.TimerSelectByMonth;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailsActivity extends BaseActivity implements
		TimerSelectByMonth.OnSelectTimeValue {
	/**
	 * animatorLoading is the loading indicator switched by showAnimation and dismissAnimation;
	 * trTotalMoney is the row holding the total, hidden when a query returns no records.
	 */
	private View animatorLoading, trTotalMoney;
	private ListView income_list;
	private IncomeDetailsAdapter adapter;
	private IncomeDetailsAdapter incomeAdapter;
	/**
	 * Shared by both detail callbacks: each response clears and refills this list before it is
	 * handed to a new adapter.
	 */
	private List<DailyIncome> incomeList;
	private TextView tv_income_details_month_money, tv_income_time;
	private RelativeLayout rt_income_details_no;
	private String time;
	private long user_id;
	/**
	 * Sum of income_amt over the last detail response; it is reset to 0.0 before each parse so
	 * that months never add up across queries.
	 */
	double totalMoney = 0.0;

	/**
	 * Null until getAccountIncome succeeds; every later detail request takes its account id from
	 * here.
	 */
	private AccountIncome accountIncome;

	@Override
	protected int getLayoutId() {
		return R.layout.income_details_view;
	}

	@Override
	protected void initView() {
		actionBar.setTitle(R.string.title_account_money_details);
		animatorLoading = getView(R.id.animator_loading);
		income_list = (ListView) findViewById(R.id.iv_income_list);
		trTotalMoney = getView(R.id.tr_total_money);
		tv_income_time = (TextView) findViewById(R.id.tv_income_time);
		tv_income_details_month_money = (TextView) findViewById(R.id.tv_income_details_month_money);
		rt_income_details_no = (RelativeLayout) findViewById(R.id.rt_income_details_no);
		incomeList = new ArrayList<DailyIncome>();
		tv_income_time.setOnClickListener(this);
		// Network state is checked once while the view is set up; the banner does not change if
		// the connection changes later.
		if (!SystemInfo.isNetworkConnected(this)) {
			getView(R.id.rl_nonetwork).setVisibility(View.VISIBLE);
		} else {
			getView(R.id.rl_nonetwork).setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		incomeList = new ArrayList<DailyIncome>();
		// Only the user id is known at start; the account id needed by the detail requests comes
		// back from this lookup.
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
			 // The chosen month is not read here; it comes back through onSelectTimeValue.
			 TimerSelectByMonth timeDialog = new TimerSelectByMonth(this);
			 timeDialog.setOnSelectTimeValue(this);
			 timeDialog.showDialog(null);
			break;
		}
	}

	public void freshListView(List list) {
		incomeAdapter.replaceAll(list);
	}

	public void showTimePickerDialog() {
		DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(this,
				new DoubleDatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker startDatePicker,
							int startYear, int startMonthOfYear,
							int startDayOfMonth) {
						// DatePicker months start at 0, so index 2 gives monthresult 3; time
						// becomes "Y-03" and the label reads "Y年3月" for year Y.
						int monthresult = startMonthOfYear + 1;
						time = startYear
								+ "-"
								+ ((monthresult < 10) ? "0" + monthresult
										: monthresult);
						tv_income_time
								.setText(startYear + "年" + (startMonthOfYear + 1)
										+ "月");
						getIncomeDetailsByDate(accountIncome.getAccount_id(),
								time);

					}
				}, Calendar.getInstance().get(Calendar.YEAR), Calendar
						.getInstance().get(Calendar.MONTH), Calendar
						.getInstance().get(Calendar.DAY_OF_MONTH));
		// 隐藏日
		dialog.hidDayOfDatePicker();
		dialog.show();
	}

	/**
	 * 收入详情
	 * */
	public void getIncomeDetailsByDate(long account_id, String date) {
		// An empty date asks for every month; a "yyyy-MM" string from showTimePickerDialog asks
		// for that month.
		Api.searchIncomeDetails(this, account_id, date,
				new HttpResponseResult(this, HttpResponseResult.TOAST_ONLY_ERROR) {
					public void onSuccess(JSONArray response) {
						super.onSuccess(response);
						try {
							// Clearing the list and resetting the total first means the result
							// reflects only this response.
							incomeList.clear();
							int length = response.length();
							totalMoney = 0.0;
							for (int i = 0; i < length; i++) {
								Gson gson = new Gson();
								DailyIncome di = gson.fromJson(response.get(i).toString(),
										DailyIncome.class);
								totalMoney = totalMoney + di.getIncome_amt();
								incomeList.add(di);
							}
							updateList(incomeList);
						} catch (Exception e) {
							Toast.makeText(IncomeDetailsActivity.this,
									"sorry未预料异常", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissAnimation();
					}
				});
	}

	public void updateList(List<DailyIncome> incomeList) {
		if (incomeList.size() > 0) {
			trTotalMoney.setVisibility(View.VISIBLE);
			// String.valueOf on the double sum: amounts 12.5 and 7.5 display as "20.0".
			tv_income_details_month_money.setText(String.valueOf(totalMoney));
		} else {
			trTotalMoney.setVisibility(View.GONE);
		}
		// A new adapter is built on every update instead of the existing one being refilled.
		adapter = new IncomeDetailsAdapter(this, R.layout.income_details_item,
				incomeList);
		income_list.setAdapter(adapter);
	}

	/**
	 * Parses each element as a DailyIncome and its "incomeDetails" array as IncomeDetails objects
	 * attached to it; a JSONException on one element is printed and the loop goes on to the next.
	 */
	public void getDailyIncome(JSONArray response) {
		int length = response.length();

		for (int i = 0; i < length; i++) {
			try {
				List<IncomeDetails> incomeDetailsList = new ArrayList<IncomeDetails>();
				Gson gson = new Gson();
				DailyIncome di = gson.fromJson(response.get(i).toString(),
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
		Api.searchIncome(this, user_id, new HttpResponseResult(this, HttpResponseResult.TOAST_ONLY_ERROR) {
			@Override
			public void onStart() {
				super.onStart();
				// The indicator shown here stays visible until the detail request finishes or this
				// request fails.
				showAnimation();
			}

			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				try {
					accountIncome = gson.fromJson(response.toString(),
							AccountIncome.class);
					// The detail request goes out before the total text is set below; when its
					// response holds records, updateList replaces that text with the sum of the
					// daily amounts.
					getIncomeDetailsByDate(accountIncome.getAccount_id(), "");
					// A total of 0 or less shows the no-income panel; a positive total hides it.
					if (accountIncome.getTotal_income() > 0.0) {
						tv_income_details_month_money.setText(accountIncome
								.getTotal_income() + "");
						rt_income_details_no.setVisibility(View.GONE);
					} else {
						rt_income_details_no.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parsing failed, so no detail request was sent and no onFinish would hide the
					// indicator; it is hidden here.
					dismissAnimation();
				}

			}

			// A failure or an error only hides the indicator; the views keep their empty state.
			public void onFailure(int statusCode, JSONObject response) {
				dismissAnimation();
			}

			@Override
			public void onError(int errCode) {
				super.onError(errCode);
				dismissAnimation();
			}
		});
	}

	public void showAnimation() {
		animatorLoading.setVisibility(View.VISIBLE);
	}

	public void dismissAnimation() {
		animatorLoading.setVisibility(View.GONE);
	}

	@Override
	public void onSelectTimeValue(String date) {
		// A null date, or an account not looked up yet, leaves the label and the list unchanged.
		// An empty string means all months.
		if (date!=null && accountIncome!=null) {
			if (date.equals("")) {
				tv_income_time.setText(getString(R.string.all_month));
			}
			else {
				tv_income_time.setText(date);
			}
			incomeDetailsByDate(accountIncome.getAccount_id(), date);
		}
		
	}

	/**
	 * 收入详情
	 * */
	public void incomeDetailsByDate(long account_id, String date) {
		// Parses the same way as getIncomeDetailsByDate and is the path used by the month dialog;
		// its onFinish also hides the indicator, which this path never shows.
		Api.searchIncomeDetails(this, account_id, date, new HttpResponseResult(
				this,"", HttpResponseResult.TOAST_ONLY_ERROR) {
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				try {
					incomeList.clear();
					totalMoney = 0.0;
					int length = response.length();
					for (int i = 0; i < length; i++) {
						Gson gson = new Gson();
						DailyIncome di = gson.fromJson(response.get(i).toString(),
								DailyIncome.class);
						totalMoney = totalMoney + di.getIncome_amt();
						incomeList.add(di);
					}
					updateList(incomeList);
				} catch (Exception e) {
					Toast.makeText(IncomeDetailsActivity.this, "sorry未预料异常",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissAnimation();
			}
		});
	}
}
