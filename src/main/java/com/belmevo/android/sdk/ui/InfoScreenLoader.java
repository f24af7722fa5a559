/*
 * Loads one info page off the UI thread and shows it on the info screen. onPreExecute opens the
 * overlay in the activity's loadTask and fills the headers. doInBackground requests the route
 * named by the activity's infoKey with those headers. showInfoPage hands a good page to
 * InfoPageUpdater or reports errors, then dismisses the overlay.
 */
package com.belmevo.android.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belmevo.android.sdk.client.DebugLog;
import com.belmevo.android.sdk.client.ProgressOverlay;
import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.networking.ApiRequests;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class InfoScreenLoader extends AsyncTask<Void, Void, JSONObject> {

	final InfoScreen activity;
	
	HashMap headers = new HashMap();

	InfoScreenLoader(final InfoScreen aActivity) {

		super();

		this.activity = aActivity;

	}

	@Override
	protected JSONObject doInBackground(final Void... params) {

		return fetchInfoPage(params);

	}

	@Override
	protected void onPostExecute(final JSONObject result) {

		showInfoPage(result);

	}

	@Override
	protected void onPreExecute() {

		activity.loadTask = new ProgressOverlay(this.activity, "Loading. Please wait...", false);
		
		headers.put("Accept", "application/vnd.core.v1");
		
		headers.put("Game-UUID", SessionState.gameUuid);

	}

	protected JSONObject fetchInfoPage(final Void... params) {
		
		return ApiRequests.requestRoute(this.activity.infoKey, headers);
		
	}

	protected void showInfoPage(JSONObject infoPage) {
		
		// A null response (a failed request) only dismisses the overlay.
		if (infoPage == null) {
			activity.loadTask.dismiss();
			return;
		}
		DebugLog.log("INFO SCREEN", infoPage.toString());

		try {

			if (!infoPage.has("errors")) {

				final JSONObject page = infoPage.getJSONObject("page");

				if (page == null) {
					Toast.makeText(activity, "Unknown error",
							Toast.LENGTH_SHORT).show();
				}

				else {

					// onPostExecute already runs on the UI thread, so runOnUiThread runs the
					// updater at once, before the overlay is dismissed below.
					activity.runOnUiThread(new InfoPageUpdater(this, page));

				}

			}

			else {

				// An "errors" response notifies the events listener with onError(1) and toasts the
				// server's error text.
				SessionState.eventsListener
						.onError(1);

				Toast.makeText(activity,
						"Error: " + infoPage.getString("errors"),
						Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		activity.loadTask.dismiss();
	}
}
