/*
 * Keeps the dialog title in step with the picker, as year, month and day joined by the Chinese
 * date characters. Both constructors set it for the starting date, and each onDateChanged resets
 * it after the super call.
 */
package com.valvonia.base.widget.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * A DatePickerDialog whose title shows the picked date in Chinese form and follows the picker.
 */
public class CustomDatePickerDialog extends DatePickerDialog {

	public CustomDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		updateTitle(year, monthOfYear, dayOfMonth);
	}

	public CustomDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		updateTitle(year, monthOfYear, dayOfMonth);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		updateTitle(year, month, day);
	}

	private void updateTitle(int year, int month, int day) {
		// Picker months count from 0, so year 2024, month 2, day 5 titles as 2024年3月5日.
		setTitle(year + "年" + (month + 1) + "月" + day + "日");
	}
}
