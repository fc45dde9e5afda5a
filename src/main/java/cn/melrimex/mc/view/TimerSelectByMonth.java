/*
 * Shows a dimmed dialog pinned to the bottom of the screen, with two wheels for picking a year and
 * a month, and reports the choice to a listener as text. showDialog calls show first, so onCreate
 * has bound the views and loaded the year and month suffixes. init then reads today's year and
 * month, parses the preset, fills the year wheel and hands the month wheel rebuild to the handler
 * through setLinkage. Each finished wheel scroll feeds its label back into setLinkage, which
 * updates the shared selection fields. onClick dismisses and sends either an empty string or the
 * selection as year-month.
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

public class TimerSelectByMonth extends AlertDialog implements
		View.OnClickListener {

	PopupWindow popup;
	TextView textSure, textCancel,tvAllTime;
	AbstractWheel year, month;
	/**
	 * Today's year and month, and the pending selection; onClick reports the selection, and the
	 * handler uses it to place the month wheel.
	 */
	private int mCurrentYear, mCurrentMonth, currentSelectYear,
			currentSelectMonth;
	private boolean isCurrentYear = true;

	private String[] stringYear, stringMonth;
	private OnSelectTimeValue instance;

	private String YEAR = "", MONTH = "";
	private Context mContext;
	public TimerSelectByMonth(Context context) {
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
	 * Created on the thread that builds the dialog, so a rebuild posted from setLinkage runs on
	 * that thread after the current call returns; message what 0 rebuilds the month wheel, with
	 * arg1 giving how many months to list.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0: //选择月份
				int currentSelect = 1;
				month.setViewAdapter(null);
				// In the current year the list stops at today's month and a later selection is
				// pulled back: with today in month 5 and month 8 selected, the wheel gets 5
				// entries and item index 4.
				if (mCurrentYear == currentSelectYear) {
					if (currentSelectMonth > mCurrentMonth) {
						currentSelect = mCurrentMonth - 1;
					} else {
						currentSelect = currentSelectMonth - 1;
					}
					setAdapter(month, currentSelect,
							stringFormat(1, mCurrentMonth, "%d\u6708"));
				} else {
					// Other years list arg1 months and keep the selected month, at index month
					// minus one.
					setAdapter(month, currentSelectMonth - 1,
							stringFormat(1, msg.arg1, "%d\u6708"));
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, since window features must be set
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.dimAmount = 0.2f;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wlp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setGravity(Gravity.BOTTOM);
		setContentView(R.layout.ui_time_choose_month);
		textSure = findViewById(R.id.tv_sure);
		textCancel = findViewById(R.id.tv_cancel);
		tvAllTime=findViewById(R.id.tv_all_time);
		year = findViewById(R.id.year);
		month = findViewById(R.id.month);

		// setLinkage uses these suffixes to tell year labels from month labels, and they are only
		// loaded here, so init must run after the dialog is created.
		YEAR = mContext.getString(R.string.year);
		MONTH = mContext.getString(R.string.month);

	}

	private void init(String currentTime) {
		Pattern p = Pattern.compile("\\-");
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM");
		String[] m = p.split(
				simple.format(System.currentTimeMillis()), 2);
		mCurrentYear = Integer.parseInt(m[0]);
		mCurrentMonth = Integer.parseInt(m[1]);
		// A null or empty preset selects today's month; otherwise it must be year-hyphen-month
		// with integer parts, or parseInt throws.
		if (currentTime == null || currentTime.length() == 0) { //没有值
			currentSelectYear = mCurrentYear;
			currentSelectMonth = mCurrentMonth;

		} else {
			String[] mm = p.split(currentTime, 2);
			currentSelectYear = Integer.parseInt(mm[0]);
			currentSelectMonth = Integer.parseInt(mm[1]);
		}
		// Year labels run from 2015 through the current year inclusive, so a current year of 2015
		// + n gives n + 1 entries; the wheel index is the year minus 2015, so a preset year must
		// fall in that span.
		stringYear = stringFormat(2015, mCurrentYear, "%d" + YEAR);
		// The year pass clamps the month and posts the month rebuild, and the month pass then
		// records the month; the year wheel is set directly here, while the month wheel fills when
		// the posted message runs.
		setLinkage(currentSelectYear + YEAR);
		stringMonth = stringFormat(1, 12, "%d" + MONTH);
		setLinkage(currentSelectMonth + MONTH);
		setAdapter(year, currentSelectYear - 2015, stringYear);
	}

	/**
	 * Routes a wheel label by its suffix and parses the number in front of it: a year label
	 * changes the year and rebuilds the month list, a month label changes only the month.
	 */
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
		} 
	}

	private void selectDay(int currentSelectMonth) {

		selectDays(currentSelectMonth);
	}

	/**
	 * Posts what 1 with the month's length: 30 for months 4, 6, 9 and 11, 28 or 29 for month 2,
	 * and 31 otherwise.
	 */
	private void selectDays(int currentSelectMonth) {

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
		// show must come first so that onCreate has bound the views and loaded the suffixes before
		// the listeners are attached and init runs.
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
				// The finished wheel's index is looked up in the full label array and parsed back
				// by setLinkage.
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

		

	}

	private void setAdapter(AbstractWheel wheel, int setCurrentItem,
			String[] strArray) {
		MyAdapter adapter = new MyAdapter(mContext, strArray);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(setCurrentItem);
	}

	/**
	 * Builds labels for the inclusive range form to to: (1, 12, fmt) gives 12 strings, and a to
	 * one less than form gives an empty array.
	 */
	private String[] stringFormat(int form, int to, String format) {
		int number = to - form + 1;
		String[] array = new String[number];
		for (int i = 0; i < number; i++) {
			array[i] = String.format(format, form + i);
		}
		return array;
	}

	/**
	 * Wheel adapter over a fixed label array, drawing each row from item_wheelview with the text
	 * placed in tvShow.
	 */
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
		// Every click dismisses first; the cancel button does nothing more.
		dismiss();
		switch (v.getId()) {
		case R.id.tv_all_time:
			if(instance!=null){
				instance.onSelectTimeValue("");
			}
			break;
		case R.id.tv_sure:
			if (instance != null) {
				// The month is zero-padded to two digits, so month 3 of year Y is sent as Y-03,
				// the same shape init parses.
				String value = currentSelectYear + "-"
						+ (currentSelectMonth<10?("0"+currentSelectMonth):currentSelectMonth);
				instance.onSelectTimeValue(value);
			}
			break;
		}
	}

}
