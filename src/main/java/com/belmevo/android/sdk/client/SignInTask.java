/*
 * Background sign-in. onPreExecute shows a blocking overlay in SessionManager.progressDialog and
 * builds the request, and doInBackground posts the email and password to the sign_in route.
 * onPostExecute then either saves the session and opens the Tournaments screen, or shows the
 * server's error. SessionManager.saveSession stores the token, UUID, nickname, flag and email in
 * preferences and notifies the listener. The context must be an Activity, since it is finished
 * after a successful sign-in.
 */
package com.belmevo.android.sdk.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevo.android.sdk.networking.HttpClientHelper;
import com.belmevo.android.sdk.networking.SessionRedirector;
import com.belmevo.android.sdk.sec.Rot13;
import com.belmevo.android.sdk.ui.Tournaments;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class SignInTask extends AsyncTask {
	
	final Context context;
	final String email;
	final String password;
	final TextView errorView;

	HashMap headers = new HashMap();
	JSONObject body = new JSONObject();
	
	SignInTask(Context context, String email, String password,
			TextView errorView) {
		this.context = context;
		this.email = email;
		this.password = password;
		this.errorView = errorView;
	}
	
	protected JSONObject requestSignIn(Void... params) {
		// Depends on RoutesLoadTask having stored a sign_in entry.
		return HttpClientHelper.post(SessionState.apiBaseUrl + SessionState.routes.get("sign_in").getPath(),
				headers, body);
	}
	
	protected void handleSignInResult(JSONObject result) {
		// A null response only removes the overlay and leaves errorView unchanged.
		if (result == null) {
			SessionManager.progressDialog.dismiss();
			return;
		}
		// The response carries the authorization token, so only errors are logged in full
		Log.d("SESSION", result.has("errors") ? result.toString() : "Sign in response received");
		try {
			if(!result.has("errors")) {
				// getJSONObject throws JSONException when auth or user is missing or not an
				// object, which skips saveSession and the screen change.
				JSONObject authData = result.getJSONObject("auth");
				JSONObject userData = result.getJSONObject("user");
				if(authData != null && userData != null) {
					SessionManager.saveSession(authData.getString("authorization_token"),
							authData.getString("authorization_uuid"),
							userData.getString("nickname"),
							userData.getString("country_flag"),
							userData.getString("email"));
					// The session is saved first, so SessionState already holds the token and UUID
					// when Tournaments opens.
					context.startActivity(new Intent(context, Tournaments.class));
					((Activity) context).finish();
				} else {
					Toast.makeText(context, "Unknown error",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// The error text goes into the form's errorView rather than a toast.
				errorView.setText(result.getString("errors"));
				SessionRedirector.handleStatus(context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SessionManager.progressDialog.dismiss();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestSignIn((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		handleSignInResult((JSONObject) result);
	}

	@Override
	protected void onPreExecute() {
		SessionManager.progressDialog = new ProgressOverlay(context, "Signing in. Please wait...", false);

		// Only Accept and Game-UUID are sent, unlike the join and submit tasks, which add the
		// authorization headers.
		headers.put("Accept", "application/vnd.core.v1");
		headers.put("Game-UUID", SessionState.gameUuid);

		try {
			body.put("email", email);
			// The password goes through Rot13.rot13 before it is put in the body.
			body.put("password", Rot13.rot13(password));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
