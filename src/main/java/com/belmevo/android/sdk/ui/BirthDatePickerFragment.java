package com.belmevo.android.sdk.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker bound to SignUp's static date-of-birth view and fields.
 */
public class BirthDatePickerFragment extends DialogFragment
implements DatePickerDialog.OnDateSetListener {

@Override
public Dialog onCreateDialog(Bundle savedInstanceState) {
    int year, month = 0, day = 0;
    
    
    // An empty field opens the picker on today; otherwise the text is parsed back.
    if (SignUp.dateOfBirthText.getText().toString().equals("")) {
    	
    	// Use the current date as the default date in the picker
    	final Calendar c = Calendar.getInstance();
    	year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        
    }
    
    else {
    	
    	// Expects "year-month-day" with a 1-based month, as written by onDateSet. For example,
    	// "1990-3-7" gives month index 2. Any other format throws.
    	String [] ymd = SignUp.dateOfBirthText.getText().toString().split("-");
    	
    	year = Integer.parseInt(ymd[0]);
    	month = Integer.parseInt(ymd[1]) - 1;
    	day = Integer.parseInt(ymd[2]);
    	
    }

    
    // Create a new instance of DatePickerDialog and return it
    return new DatePickerDialog(getActivity(), this, year, month, day);
}

@Override
public void onDateSet(DatePicker view, int year, int month, int day) {
	
	// Months are 1-based and not zero-padded, so March 7 shows as "1990-3-7"; the age check also
	// takes the 1-based month.
	SignUp.dateOfBirthText.setText(year + "-" + (month+1) + "-" + day);
	
	SignUp.birthDay = day;
	
	SignUp.birthMonth = month + 1;
	
	SignUp.birthYear = year;
}
}
