/*
 * Posts a password-reset request for one email. onPreExecute shows a progress overlay and fills
 * the headers and body on the UI thread, doInBackground sends them, and handleResponse updates the
 * status label and dismisses the overlay.
 */
package com.belmevo.android.sdk.client;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.belmevo.android.sdk.networking.HttpClientHelper;
import com.belmevo.android.sdk.networking.SessionRedirector;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class ResetPasswordTask extends AsyncTask<Void, Void, JSONObject> {
	HashMap headers = new HashMap();
	JSONObject body = new JSONObject();
	
	final Context context;
	final TextView statusView;
	final String email;
	
	ResetPasswordTask(Context context, String email, TextView status) {
		this.context = context;
		this.email = email;
		this.statusView = status;
	}
	
	protected JSONObject sendRequest(Void... arg0) {
		return HttpClientHelper.post(SessionState.apiBaseUrl + SessionState.routes.get("reset_password").getPath(), headers, body);
	}
	
	protected void handleResponse(JSONObject obj) {
		// A null response only dismisses the overlay and leaves the status label unchanged.
		if (obj == null) {
			AuthRequests.progressDialog.dismiss();
			return;
		}
		DebugLog.log("USER", obj.toString());
		
		try {			
			// A response with no errors key counts as success. Otherwise the errors value is shown
			// and the context is passed to SessionRedirector.handleStatus.
			if (!obj.has("errors")) {
				statusView.setText("Check your email for resetting steps");
			} else {
				statusView.setText(obj.getString("errors"));
				SessionRedirector.handleStatus(context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Also reached after a JSONException, so a malformed response still closes the overlay.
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
		AuthRequests.progressDialog = new ProgressOverlay(context, "Resetting password. Please wait...", false);
		
		headers.put("Accept", "application/vnd.core.v1");
		headers.put("Game-UUID", SessionState.gameUuid);
		
		try {
			body.put("email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
