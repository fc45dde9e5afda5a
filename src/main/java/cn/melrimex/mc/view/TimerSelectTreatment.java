/*
 * Shows a dimmed bottom dialog with year, month and day wheels and reports the chosen date, or a
 * year and month with no day, to a listener. showDialog calls show so that onCreate binds the
 * views and loads the three suffixes. init then reads today and the preset, and setLinkage turns
 * each finished wheel label into updates of the shared selection fields. Wheel rebuilds are posted
 * to the handler, so they run after the current call, in the order they were posted. While the
 * current month of the current year is selected, the day list stops at today.
 */
package cn.melrimex.mc.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import cn.melrimex.mc.R;

import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public class TimerSelectTreatment extends AlertDialog implements
		View.OnClickListener {

	PopupWindow popup;
	TextView textSure, textCancel, tvAllTime;
	AbstractWheel year, month, day;
	/**
	 * Today's date and the pending selection; a selected day of 0 stands for no particular day.
	 */
	private int mCurrentYear, mCurrentMonth, mCurrentDay, currentSelectYear,
			currentSelectMonth, currentSelectDay;
	private boolean isCurrentYear = true;

	private String[] stringYear, stringMonth, stringDay;
	private OnSelectTimeValue instance;

	private String YEAR = "", MONTH = "", DAY = "";
	private Context mContext;
	public TimerSelectTreatment(Context context) {
		super(context, R.style.DialogSlideAnim);
		mContext = context;
	}
	
	public interface OnSelectTimeValue {
		public void onSelectTimeValue(String time);
	}

	public void setOnSelectTimeValue(OnSelectTimeValue instance) {
		this.instance = instance;
	}

	/**
	 * Message what 0 rebuilds the month wheel with arg1 months, what 1 rebuilds the day wheel with
	 * arg1 days, and what 2 caps the selected day at today.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0: //选择月份
				int currentSelect = 1;
				month.setViewAdapter(null);
				// In the current year the months stop at today's month, and a later selection
				// lands on the last entry.
				if (mCurrentYear == currentSelectYear) {
					if (currentSelectMonth > mCurrentMonth) {
						currentSelect = mCurrentMonth - 1;
					} else {
						currentSelect = currentSelectMonth - 1;
					}
					setAdapter(month, currentSelect,
							stringFormat(1, mCurrentMonth, "%d\u6708"));
				} else {
					setAdapter(month, currentSelectMonth - 1,
							stringFormat(1, msg.arg1, "%d\u6708"));
				}
				break;
			case 1: //显示选择日期
				day.setViewAdapter(null);
				// Day lists have an extra first entry, so the wheel index equals the day number;
				// if the month is too short for the selected day, its last day is chosen and
				// stored: day 31 moving to a 30-day month selects index 30 and sets the day to 30.
				if (msg.arg1 <= currentSelectDay) {
					setAdapter(day, msg.arg1, stringFormat(1, msg.arg1));
					currentSelectDay = msg.arg1;
				} else {
					setAdapter(day, currentSelectDay, stringFormat(1, msg.arg1));
				}
				break;
			case 2: //初始化日期的方法
				// Posted right after the what 1 message for today's month, so it runs after that
				// rebuild.
				if (currentSelectDay > mCurrentDay) {
					currentSelectDay = mCurrentDay;
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.dimAmount = 0.2f;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wlp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setGravity(Gravity.BOTTOM);
		setContentView(R.layout.ui_time_choose_default);
		textSure = findViewById(R.id.tv_sure);
		textCancel = findViewById(R.id.tv_cancel);
		tvAllTime = findViewById(R.id.tv_all_time);
		year = findViewById(R.id.year);
		month = findViewById(R.id.month);
		day = findViewById(R.id.day);

		YEAR = mContext.getString(R.string.year);
		MONTH = mContext.getString(R.string.month);
		// The three suffixes are only loaded here, so setLinkage can route labels only once the
		// dialog has been created.
		DAY = mContext.getString(R.string.day);
	}

	private void init(String currentTime) {
		Pattern p = Pattern.compile("\\-");
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		String[] m = p.split(
				simple.format(System.currentTimeMillis()), 3);
		mCurrentYear = Integer.parseInt(m[0]);
		mCurrentMonth = Integer.parseInt(m[1]);
		mCurrentDay = Integer.parseInt(m[2]);
		// A non-empty preset must have three integer parts, year-month-day; with fewer parts,
		// reading the day index throws.
		if (currentTime == null || currentTime.length() == 0) { //没有值
			currentSelectYear = mCurrentYear;
			currentSelectMonth = mCurrentMonth;
			currentSelectDay = mCurrentDay;
		} else {
			String[] mm = p.split(currentTime, 3);
			currentSelectYear = Integer.parseInt(mm[0]);
			currentSelectMonth = Integer.parseInt(mm[1]);
			currentSelectDay = Integer.parseInt(mm[2]);
		}
		stringYear = stringFormat(2015, mCurrentYear, "%d" + YEAR);
		// The year pass posts a month rebuild and a day rebuild, and the month pass posts another
		// day rebuild; all of them run in order once init returns.
		setLinkage(currentSelectYear + YEAR);
		stringMonth = stringFormat(1, 12, "%d" + MONTH);
		setLinkage(currentSelectMonth + MONTH);
		// Built once for 31 days plus the leading entry; shorter day lists share the same index
		// layout, so a day wheel index always maps to the matching label here.
		stringDay = stringFormat(1, 31);
		setAdapter(year, currentSelectYear - 2015, stringYear);
	}

	private void setLinkage(String str) {

		if (str.endsWith(YEAR)) {
			Pattern p = Pattern.compile("\\" + YEAR);
			String[] m = p.split(str);
			currentSelectYear = Integer.parseInt(m[0]);
			if (mCurrentYear == currentSelectYear) {
				currentSelectMonth = Math.min(currentSelectMonth, mCurrentMonth);
				Message.obtain(handler, 0, mCurrentMonth, 0).sendToTarget();
				isCurrentYear = true;
			} else {
				isCurrentYear = false;
				Message.obtain(handler, 0, 12, 0).sendToTarget();
			}
			selectDay(currentSelectMonth);
		} else if (str.endsWith(MONTH)) {
			Pattern p = Pattern.compile("\\" + MONTH);
			String[] m = p.split(str);
			currentSelectMonth = Integer.parseInt(m[0]);
			selectDay(currentSelectMonth);
		} else if (str.endsWith(DAY)) {
			Pattern p = Pattern.compile("\\" + DAY);
			String[] m = p.split(str);
			currentSelectDay = Integer.parseInt(m[0]);
		} else {
			currentSelectDay = 0;
		}
	}

	private void selectDay(int currentSelectMonth) {

		// In today's month of the current year, as last set by a year label, the list stops at
		// today and message 2 then caps the selection; any other month gets its full length.
		if (mCurrentMonth == currentSelectMonth && isCurrentYear) {
			Message.obtain(handler, 1, mCurrentDay, 0).sendToTarget();
			handler.sendEmptyMessage(2);
		} else {
			selectDays(currentSelectMonth);
		}
	}

	private void selectDays(int currentSelectMonth) {

		// Month lengths: 30 for months 4, 6, 9 and 11, 28 or 29 for month 2 by the leap rule, and
		// 31 otherwise.
		switch (currentSelectMonth) {
		case 4:
		case 6:
		case 9:
		case 11:
			Message.obtain(handler, 1, 30, 0).sendToTarget();
			break;
		case 2:
			if (isLeapYear(currentSelectYear)) {
				Message.obtain(handler, 1, 29, 0).sendToTarget();
			} else {
				Message.obtain(handler, 1, 28, 0).sendToTarget();
			}
			break;
		default:
			Message.obtain(handler, 1, 31, 0).sendToTarget();
		}
	}

	private boolean isLeapYear(int curYear) {
		if (curYear == 0) {
			curYear = mCurrentYear;
		}
		// Gregorian rule: 2000 is a leap year and 1900 is not; a year of 0 falls back to the
		// current year.
		return (curYear % 4 == 0 && curYear % 100 != 0) || (curYear % 400 == 0);
	}

	@SuppressLint("SimpleDateFormat")
	public void showDialog(String defaultTime) {
		// show must come first so that onCreate has bound the wheels and loaded the suffixes
		// before init and the listeners use them.
		show();
		textSure.setOnClickListener(this);
		textCancel.setOnClickListener(this);
		tvAllTime.setOnClickListener(this);
		init(defaultTime);
		year.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {

			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				String str = stringYear[wheel.getCurrentItem()];
				setLinkage(str);
			}
		});
		month.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {

			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				String str = stringMonth[wheel.getCurrentItem()];
				setLinkage(str);
			}
		});

		day.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {

			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// A day scroll only updates the stored day and posts no rebuild.
				String str = stringDay[wheel.getCurrentItem()];
				setLinkage(str);
			}
		});

	}

	private void setAdapter(AbstractWheel wheel, int setCurrentItem,
			String[] strArray) {
		MyAdapter adapter = new MyAdapter(mContext, strArray);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(setCurrentItem);
	}

	private String[] stringFormat(int form, int to, String format) {
		int number = to - form + 1;
		String[] array = new String[number];
		for (int i = 0; i < number; i++) {
			array[i] = String.format(format, form + i);
		}
		return array;
	}

	/**
	 * Day labels: index 0 holds the all string and index i holds i followed by the day suffix, so
	 * (1, 30) gives 31 entries; form only sizes the array, and the labels always count up from 1.
	 */
	private String[] stringFormat(int form, int to) {
		int number = to - form + 2;
		String[] array = new String[number];
		array[0]=mContext.getString(R.string.all);
		for (int i = 1; i < number; i++) {
			array[i] = i + DAY;
		}
		return array;
	}

	class MyAdapter extends AbstractWheelTextAdapter {
		String[] arrString = null;

		protected MyAdapter(Context context, String[] str) {
			super(context, R.layout.item_wheelview, NO_RESOURCE);
			this.arrString = str;
			setItemTextResource(R.id.tvShow);
		}

		@Override
		public int getItemsCount() {
			return arrString.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return arrString[index];
		}

	}

	@Override
	public void onClick(View v) {
		// Every click dismisses first; cancel does nothing more, and the all button sends an empty
		// string.
		dismiss();
		switch (v.getId()) {
		case R.id.tv_all_time:
			if(instance!=null){
				instance.onSelectTimeValue("");
			}
			break;
		case R.id.tv_sure:
			if (instance != null) {
				// No zero padding here: month 3 with day 7 is sent as Y-3-7, and with day 0 as
				// Y-3.
				String value = currentSelectYear + "-"
						+ currentSelectMonth
						+ (currentSelectDay == 0 ? "" : "-" + currentSelectDay);
				instance.onSelectTimeValue(value);
			}
			break;
		}
	}

}
