package com.belmevo.android.sdk.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker bound to UserProfile's static date-of-birth view and fields; the twin of
 * BirthDatePickerFragment.
 */
public class DatePickerFragment extends DialogFragment
implements DatePickerDialog.OnDateSetListener {

@Override
public Dialog onCreateDialog(Bundle savedInstanceState) {
    int year, month, day;

    // An empty field opens the picker on today; otherwise the "year-month-day" text is parsed back.
    if (UserProfile.dateOfBirthView.getText().toString().equals("")) {
    	final Calendar c = Calendar.getInstance();
    	year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    } else {
    	String [] ymd = UserProfile.dateOfBirthView.getText().toString().split("-");
    	year = Integer.parseInt(ymd[0]);
    	// The text month is one-based and DatePickerDialog's is zero-based, so 1990-3-7 opens on
    	// March 7.
    	month = Integer.parseInt(ymd[1]) - 1;
    	day = Integer.parseInt(ymd[2]);
    }

    return new DatePickerDialog(getActivity(), this, year, month, day);
}

@Override
public void onDateSet(DatePicker view, int year, int month, int day) {
	// Written unpadded as year-month-day, which onCreateDialog splits on '-'. The month goes back
	// to one-based.
	UserProfile.dateOfBirthView.setText(year + "-" + (month+1) + "-" + day);
	UserProfile.birthDay = day;
	UserProfile.birthMonth = month + 1;
	UserProfile.birthYear = year;
}
}
