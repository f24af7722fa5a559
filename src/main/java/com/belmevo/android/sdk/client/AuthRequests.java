/*
 * Starts the password reset, profile update and sign-up requests, each as an AsyncTask, after a
 * connectivity check. When the device is offline, a short toast is shown and no request is made.
 */
package com.belmevo.android.sdk.client;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

public class AuthRequests {

	/**
	 * Shared by all three tasks. Each onPreExecute replaces it and each response handler dismisses
	 * it, so overlapping requests share whichever overlay was created last.
	 */
	static ProgressOverlay progressDialog = null;
	
	public static void resetPassword(Context context, TextView status, Dialog parent, String email) {
		if (!Utils.isNetworkAvailable(context)) {
			Toast.makeText(context, "Internet connection not available. Try again.", Toast.LENGTH_SHORT).show();
		} else {
			ResetPasswordTask task = new ResetPasswordTask(context, email, status);
			// THREAD_POOL_EXECUTOR lets the task run alongside others instead of queuing behind
			// them on the serial default.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	public static void updateProfile(Context context, TextView status, String firstName, String lastName, String email, String dateOfBirth, String password, String passwordConfirmation) {
		if (!Utils.isNetworkAvailable(context)) {
			Toast.makeText(context, "Internet connection not available. Try again.", Toast.LENGTH_SHORT).show();
		} else {
			UpdateProfileTask task = new UpdateProfileTask(context, email, password, passwordConfirmation, dateOfBirth, firstName, lastName, status);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	public static void signUp(Context context, TextView status, String email, String password, String nickname, String dateOfBirth) {
		if (!Utils.isNetworkAvailable(context)) {
			Toast.makeText(context, "Internet connection not available. Try again.", Toast.LENGTH_SHORT).show();
		} else {
			SignUpTask task = new SignUpTask(context, email, password, nickname, dateOfBirth, status);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
