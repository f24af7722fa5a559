/*
 * Sends a PATCH with the signed-in user's auth headers and only the profile fields that should
 * change. A field equal to ___NOCHANGE___ is left out, and email, password and date of birth are
 * also left out when empty. A successful password change shows an alert whose confirm button logs
 * the user out; any other success updates the status label.
 */
package com.belmevo.android.sdk.client;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevo.android.sdk.networking.HttpClientHelper;
import com.belmevo.android.sdk.networking.SessionRedirector;
import com.belmevo.android.sdk.sec.Rot13;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateProfileTask extends AsyncTask<Void, Void, JSONObject> {
	HashMap headers = new HashMap();
	JSONObject body = new JSONObject();
	
	final Context context;
	final TextView statusView;
	final String email;
	final String password;
	final String passwordConfirmation;
	final String firstName;
	final String lastName;
	final String dateOfBirth;
	
	UpdateProfileTask(Context context, String email, String password, String passwordConfirmation, String dateOfBirth, String firstName, String lastName, TextView status) {
		this.context = context;
		this.email = email;
		this.password = password;
		this.passwordConfirmation = passwordConfirmation;
		this.dateOfBirth = dateOfBirth;
		this.firstName = firstName;
		this.lastName = lastName;
		this.statusView = status;
	}
	
	JSONObject user = new JSONObject();
	/**
	 * Set in onPreExecute when a password is included, and read later in handleResponse on the UI
	 * thread.
	 */
	boolean changingPassword = false;
	
	protected JSONObject sendRequest(Void... arg0) {
		return HttpClientHelper.patch(SessionState.apiBaseUrl + SessionState.routes.get("update_profile").getPath(), headers, body);
	}
	
	protected void handleResponse(JSONObject obj) {
		if (obj == null) {
			AuthRequests.progressDialog.dismiss();
			return;
		}
		DebugLog.log("USER", obj.toString());
		
		try {			
			if (!obj.has("errors")) {
				if (changingPassword) {
					new AlertDialog.Builder(context)
						.setTitle("Changed password")
						.setMessage("Your password has been changed.\nPlease sign in using the new password")
						.setPositiveButton(android.R.string.yes, new PasswordChangedListener(this)).show();
				} else {
					statusView.setText("Your profile has been updated");
				}
			} else {
				// Errors appear in a toast here rather than in statusView, unlike the other
				// account tasks.
				Toast.makeText(context, "Error: " + obj.getString("errors"), Toast.LENGTH_SHORT).show();
				SessionRedirector.handleStatus(context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		AuthRequests.progressDialog.dismiss();
	}
	
	@Override
	protected JSONObject doInBackground(Void... arg0) {
		return sendRequest(arg0);
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		handleResponse(result);
	}
	
	@Override
	protected void onPreExecute() {
		AuthRequests.progressDialog = new ProgressOverlay(context, "Updating your profile. Please wait...", false);
		
		headers.put("Accept", "application/vnd.core.v1");
		headers.put("Game-UUID", SessionState.gameUuid);
		headers.put("Authorization-Token", SessionState.authToken);
		headers.put("Authorization-UUID", SessionState.authUuid);
		
		try {
			if (!email.equals("___NOCHANGE___") && !email.equals("")) {
				user.put("email", email);
			}
			
			// The confirmation is sent only together with a password and is never compared with
			// the sentinel itself.
			if (!password.equals("___NOCHANGE___") && !password.equals("")) {
				changingPassword = true;
				user.put("password", Rot13.rot13(password));
				user.put("password_confirmation", Rot13.rot13(passwordConfirmation));
			}
			
			if (!dateOfBirth.equals("___NOCHANGE___") && !dateOfBirth.equals("")) {
				user.put("date_of_birth", dateOfBirth);
			}
			
			// Names are skipped only for the sentinel, so an empty string is sent. For example,
			// password ___NOCHANGE___ and firstName "" with all other fields set to the sentinel
			// give the body {"user":{"firstname":""}}.
			if (!firstName.equals("___NOCHANGE___")) {
				user.put("firstname", firstName);
			}
			
			if (!lastName.equals("___NOCHANGE___")) {
				user.put("lastname", lastName);
			}
			
			body.put("user", user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
