/*
 * Static checks used by the SDK's forms: minimum age from a birth date, length limits for username
 * and password, password confirmation and email format. Each returns true when the input passes.
 */
package com.belmevo.android.sdk.client;

import android.text.TextUtils;
import android.util.Patterns;

public class InputValidator {

	public static boolean meetsMinimumLevel(int dayOfMonthSelected, int monthSelected, int yearSelected) {
		boolean result = true;
		int age = Utils.calculateAge(dayOfMonthSelected, monthSelected, yearSelected);
		// Under 13 fails, while an age of exactly 13 passes.
		if (age < 13) {
			result = false;
		}
		return result;
	}

	public static boolean isValidUsername(String username) {
		boolean result = true;
		// The allowed length is 5 to 16 characters inclusive, e.g. "abcd" (4) fails and "abcde"
		// (5) passes; a null argument throws NullPointerException.
		if (username.length() < 5 || username.length() > 16) {
			result = false;
		}
		return result;
	}

	public static boolean isConfirmedPassword(String password, String passwordConfirmation) {
		boolean result = true;
		// Both values must match exactly and the password must also pass the length rule, so "abc"
		// with "abc" still fails.
		if (!password.equals(passwordConfirmation) || !isValidPassword(password)) {
			result = false;
		}
		return result;
	}
	
	public static boolean isValidPassword(String password) {
		boolean result = true;
		if (password.length() < 5 || password.length() > 16) {
			result = false;
		}
		return result;
	}

	public static boolean isValidEmail(String email) {
		boolean result = true;
		// Null or empty fails before the pattern runs; otherwise the whole string must match
		// Android's EMAIL_ADDRESS pattern.
		if(TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			result = false;
		}
		return result;
	}
}
