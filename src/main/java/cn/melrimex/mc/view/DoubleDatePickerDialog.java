/*
 * Wraps one DatePicker in an AlertDialog whose OK and Cancel buttons both route to this class's
 * own onClick. Only OK reports the picker's year, month and day to the OnDateSetListener; Cancel
 * just closes the dialog. Calling hidDayOfDatePicker after construction reduces the picker to year
 * and month.
 */
package cn.melrimex.mc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/** A date picker dialog; the chosen date goes to the listener when OK is pressed. */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private final DatePicker datePicker;
	private final OnDateSetListener callBack;

	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth);
	}

	public DoubleDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context);
		this.callBack = callBack;
		datePicker = new DatePicker(context);
		// Leaves only the spinner columns, with no calendar beside them.
		datePicker.setCalendarViewShown(false);
		// monthOfYear is zero-based as in java.util.Calendar, so 0 is January. With no change
		// listener, the picker's values are read only when OK is pressed.
		datePicker.init(year, monthOfYear, dayOfMonth, null);
		setView(datePicker);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
	}

	/** Hides the day column of the spinner picker, leaving year and month. */
	public void hidDayOfDatePicker() {
		View day = datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
		if (day != null) {
			day.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && callBack != null) {
			// Clearing focus commits a value still being typed into a spinner field, so the values
			// read next include it.
			datePicker.clearFocus();
			callBack.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		}
	}
}
