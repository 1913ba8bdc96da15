package com.CyteTra;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.TextView;

/** A report's date field: a tap opens a date picker on the date shown, and the chosen date is written back as yyyy-MM-dd. */
public class DateClick implements OnClickListener {
	private final TextView target;

	public DateClick(TextView target) {
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		// the picker starts on the date shown
		String[] ymd = target.getText().toString().split("-");
		new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				target.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
			}
		}, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
	}
}
