/*
 * Fetches the player's score off the UI thread and writes it into the result screen's score text,
 * formatted through the R.string.txtScore resource. Unlike the other loaders it shows no overlay,
 * since onPreExecute is empty.
 */
package com.belmevo.android.sdk.ui;

import android.os.AsyncTask;

import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.DebugLog;
import com.belmevo.android.sdk.networking.ApiRequests;
import com.belmevo.android.sdk.networking.SessionRedirector;

import org.json.JSONException;
import org.json.JSONObject;

class ResultScoreLoader extends AsyncTask<Void, Void, JSONObject> {

	final Result activity;

	ResultScoreLoader(final Result aActivity) {

		super();

		this.activity = aActivity;

	}

	@Override
	protected JSONObject doInBackground(final Void... params) {

		return fetchScore(params);

	}

	@Override
	protected void onPostExecute(final JSONObject result) {

		showScore(result);

	}

	@Override
	protected void onPreExecute() {
	}

	protected JSONObject fetchScore(final Void... params) {

		return ApiRequests.getResult();
	}

	protected void showScore(JSONObject score) {

		// A null response changes nothing on screen.
		if (score != null) {

			DebugLog.log("RESULT", score.toString());

			try {

				if (!score.has("errors")) {

					this.activity.scoreText.setText(this.activity.getString(
							R.string.txtScore, score.getString("score")));

				} else {

					// An "errors" response goes to SessionRedirector without a toast, and the
					// score text stays as it was.
					SessionRedirector.handleStatus(this.activity);

				}

			} catch (JSONException e) {

				e.printStackTrace();

			}
		}

	}

}
