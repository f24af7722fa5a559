/*
 * Runs against one UserProfile screen. The loading overlay goes into loadingDialog, and the
 * profile JSON is fetched off the UI thread. onPostExecute either records the four original values
 * and fills the form, or toasts the "errors" value and hands the activity to SessionRedirector.
 * The overlay is dismissed on every path.
 */
package com.belmevo.android.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belmevo.android.sdk.client.DebugLog;
import com.belmevo.android.sdk.client.ProgressOverlay;
import com.belmevo.android.sdk.networking.ApiRequests;
import com.belmevo.android.sdk.networking.SessionRedirector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the player's profile into the UserProfile form and keeps the loaded values as the originals
 * that later edits are compared against.
 */
class ProfileLoadTask extends AsyncTask<Void, Void, JSONObject> {

	final UserProfile activity;

	ProfileLoadTask(final UserProfile aActivity) {

		super();

		this.activity = aActivity;

	}

	@Override
	protected void onPreExecute() {

		activity.loadingDialog = new ProgressOverlay(this.activity, "Loading your profile. Please wait...", false);

	}

	@Override
	protected JSONObject doInBackground(final Void... params) {

		return ApiRequests.getProfile();

	}

	@Override
	protected void onPostExecute(final JSONObject profile) {

		// A null profile skips everything here, with no toast, and falls through to the dismiss.
		if (profile != null) {

			DebugLog.log("PROFILE", profile.toString());

			try {

				// The presence of an "errors" key alone picks the error path, whatever its value.
				if (!profile.has("errors")) {

					JSONObject user = profile.getJSONObject("user");

					// Each getString throws when its key is missing. The originals are set in
					// order and the form is filled only after all four, so a missing "email"
					// leaves the first and last name originals set and the form untouched.
					activity.originalFirstName = user.getString("firstname");
					activity.originalLastName = user.getString("lastname");
					activity.originalEmail = user.getString("email");
					activity.originalDateOfBirth = user.getString("date_of_birth");

					activity.firstNameField.setText(activity.originalFirstName);
					activity.lastNameField.setText(activity.originalLastName);
					activity.emailField.setText(activity.originalEmail);
					// This view is static and shared with DatePickerFragment, which splits its
					// text on "-" into year, month and day when the picker opens.
					UserProfile.dateOfBirthView.setText(activity.originalDateOfBirth);

				} else {

					Toast.makeText(activity, "Error: " + profile.getString("errors"), Toast.LENGTH_SHORT).show();

					SessionRedirector.handleStatus(activity);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Also reached after a caught JSONException.
		activity.loadingDialog.dismiss();

	}

}
