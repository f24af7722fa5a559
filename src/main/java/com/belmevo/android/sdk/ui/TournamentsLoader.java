/*
 * Fetches the tournament list off the UI thread and wires it into the activity's pager.
 * showTournaments builds a TournamentPagerAdapter from the "tournaments" array, finds the pager
 * view, sets the adapter and then attaches the page indicator to the pager. An "errors" response
 * is toasted and passed to SessionRedirector, and a null response changes nothing.
 */
package com.belmevo.android.sdk.ui;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.DebugLog;
import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.networking.ApiRequests;
import com.belmevo.android.sdk.networking.SessionRedirector;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TournamentsLoader extends AsyncTask<Void, Void, JSONObject> {

	final Tournaments activity;
	
	HashMap headers = new HashMap();

	TournamentsLoader(final Tournaments aActivity) {

		super();

		this.activity = aActivity;

	}

	@Override
	protected JSONObject doInBackground(final Void... params) {

		return fetchTournaments(params);

	}

	@Override
	protected void onPostExecute(final JSONObject result) {

		showTournaments(result);

	}

	@Override
	protected void onPreExecute() {

		headers.put("Accept", "application/vnd.core.v1");
		
		headers.put("Game-UUID", SessionState.gameUuid);

	}

	protected JSONObject fetchTournaments(final Void... params) {
		
		return ApiRequests.getTournaments();
	}

	protected void showTournaments(JSONObject tournaments) {
		
		if (tournaments != null) {
			
			DebugLog.log("TOURNAMENTS", tournaments.toString());

			try {

				if (!tournaments.has("errors")) {

					// A missing "tournaments" key throws JSONException, which is only logged, so
					// no pager is set up.
					JSONArray tournamentsList = tournaments
							.getJSONArray("tournaments");

					if (tournamentsList == null) {
						Toast.makeText(this.activity, "Unknown error",
								Toast.LENGTH_SHORT).show();
					}

					else {
						
						// The activity is passed both as the owning Tournaments screen and as the
						// Context used for inflating pages.
						this.activity.pagerAdapter = new TournamentPagerAdapter(this.activity, this.activity, tournamentsList);

						this.activity.pager = (ViewPager) this.activity
								.findViewById(R.id.pager);
						
						this.activity.pager.setAdapter(this.activity.pagerAdapter);
						
						this.activity.pageIndicator.setViewPager(this.activity.pager);
						
					}

				} else {

					Toast.makeText(this.activity,
							"Error: " + tournaments.getString("errors"),
							Toast.LENGTH_SHORT).show();

					SessionRedirector.handleStatus(this.activity);

				}
				
			} catch (JSONException e) {
				
				e.printStackTrace();
				
			}
		}

	}

}
