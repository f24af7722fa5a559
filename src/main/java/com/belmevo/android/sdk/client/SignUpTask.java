/*
 * Registers a new player. onPreExecute builds a nested user object from the form fields plus the
 * IP, country and device id held in SessionState. doInBackground posts it to the sign_up route.
 * handleResponse then either stores the returned session and opens the tournaments screen, or
 * shows the server's errors.
 */
package com.belmevo.android.sdk.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.belmevo.android.sdk.networking.HttpClientHelper;
import com.belmevo.android.sdk.networking.SessionRedirector;
import com.belmevo.android.sdk.sec.Rot13;
import com.belmevo.android.sdk.ui.Tournaments;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class SignUpTask extends AsyncTask<Void, Void, JSONObject> {
	HashMap headers = new HashMap();
	JSONObject body = new JSONObject();
	
	final Context context;
	final TextView statusView;
	final String email;
	final String password;
	final String nickname;
	final String dateOfBirth;
	
	SignUpTask(Context context, String email, String password, String nickname, String dateOfBirth, TextView status) {
		this.context = context;
		this.email = email;
		this.password = password;
		this.nickname = nickname;
		this.dateOfBirth = dateOfBirth;
		this.statusView = status;
	}
	
	/**
	 * Request payload filled in onPreExecute; handleResponse declares a local variable with the
	 * same name for the user object in the response.
	 */
	JSONObject user     = new JSONObject();
	
	protected JSONObject sendRequest(Void... arg0) {
		return HttpClientHelper.post(SessionState.apiBaseUrl + SessionState.routes.get("sign_up").getPath(), headers, body);
	}
	
	protected void handleResponse(JSONObject obj) {
		if (obj == null) {
			AuthRequests.progressDialog.dismiss();
			return;
		}
		DebugLog.log("USER", obj.toString());
		
		try {			
			if (!obj.has("errors")) {
				// getJSONObject throws JSONException when auth or user is missing, which skips
				// navigation and leaves only the overlay dismissal below.
				JSONObject auth = obj.getJSONObject("auth");
				JSONObject user = obj.getJSONObject("user");
				
				if (auth != null && user != null) {
					SessionManager.saveSession(auth.getString("authorization_token"), auth.getString("authorization_uuid"), 
						user.getString("nickname"), user.getString("country_flag"), user.getString("email"));
			
					Intent tournament = new Intent(context, Tournaments.class);
					// The context must be an Activity: the sign-up screen is finished after
					// Tournaments starts, so going back does not return to it.
					context.startActivity(tournament);
					((Activity) context).finish();
				} else {
					statusView.setText("Unknown error");
				}
			} else {
				statusView.setText(obj.getString("errors"));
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
		AuthRequests.progressDialog = new ProgressOverlay(context, "Sending your information. Please wait...", false);
		
		headers.put("Accept", "application/vnd.core.v1");
		headers.put("Game-UUID", SessionState.gameUuid);
		
		try {
			user.put("email", email);
			// The password is passed through Rot13.rot13 before it goes into the body, as
			// UpdateProfileTask also does.
			user.put("password", Rot13.rot13(password));
			user.put("nickname", nickname);
			user.put("date_of_birth", dateOfBirth);
			// SessionState.location must be set before this task runs. A null location throws
			// NullPointerException, which the JSONException handler does not catch.
			user.put("access_ip_address", SessionState.location.ip);
			user.put("country_code", SessionState.location.country);
			user.put("device_uuid", SessionState.deviceId);
			body.put("user", user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
