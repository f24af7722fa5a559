/*
 * Static helpers for age checks, time, network connectivity and full-screen windows.
 */
package com.belmevo.android.sdk.client;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Utils {
	/**
	 * Takes a month starting at 1, and 0/0/0 gives 0. The age is the difference in years, minus
	 * one when the current month and day come before the birth month and day. So 30 years on, with
	 * the birthday still ahead, the result is 29.
	 */
	public static int calculateAge(int day, int month, int year) {
		GregorianCalendar now = new GregorianCalendar();
		int roughAge = 0;
		
		if (day == 0 && month == 0 && year == 0) {
			return 0;
		}
		
		int curYear  = now.get(Calendar.YEAR);
		int curMonth = now.get(Calendar.MONTH);
		int curDay   = now.get(Calendar.DAY_OF_MONTH);
		
		GregorianCalendar birthDate = new GregorianCalendar(year, month - 1, day);
		
		roughAge = curYear - birthDate.get(Calendar.YEAR);
		
		if (curMonth < birthDate.get(Calendar.MONTH) ||
			curMonth == birthDate.get(Calendar.MONTH) && curDay < birthDate.get(Calendar.DAY_OF_MONTH)) {
				roughAge--;
		}
		
		return roughAge;
	}
	
	public static long currentTimeSeconds() {
		// Integer division drops the milliseconds, so 1999 ms gives 1.
		return System.currentTimeMillis() / 1000;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    
	    // When there is no active network the info is null, which counts as unavailable.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	public static String getAgeLimitDate() {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.add(Calendar.YEAR, -13);
		calendar.add(Calendar.DAY_OF_YEAR, -5);
		
		// Gives the date 13 years and 5 days ago. Calendar months start at 0, hence the +1, and no
		// zero padding is added, so month 3, day 7 prints as Y-3-7.
		return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	public static void setFullScreen(Context context) {
		try {
			((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((Activity) context).getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			((Activity) context).getActionBar().hide();
		} catch (Exception e) {
			
		}
	}
}
