/*
 * Fetches the player's game results off the UI thread and shows them in the activity's list.
 * onPreExecute puts a progress overlay into the activity's loadTask, and doInBackground calls
 * ApiRequests.getResults. onPostExecute then passes the JSON to showResults on the UI thread. A
 * good response becomes one map per participation, bound through ZebraListAdapter. A response with
 * "errors" is toasted and handed to SessionRedirector, and the overlay is dismissed at the end,
 * which relies on onPreExecute having run first.
 */
package com.belmevo.android.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.DebugLog;
import com.belmevo.android.sdk.client.ProgressOverlay;
import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.client.ZebraListAdapter;
import com.belmevo.android.sdk.networking.ApiRequests;
import com.belmevo.android.sdk.networking.SessionRedirector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GameResultsLoader extends AsyncTask<Void, Void, JSONObject> {
	
	final GameResults activity;
	
	HashMap headers = new HashMap();
	
	GameResultsLoader(final GameResults aActivity) {
		
		super();
		
		this.activity = aActivity;
		
	}

	@Override
	protected JSONObject doInBackground(final Void... params) {
		
		return fetchGameResults(params);
		
	}

	@Override
	protected void onPostExecute(final JSONObject result) {
		
		showResults(result);
		
	}

	@Override
	protected void onPreExecute() {
		
		activity.loadTask = new ProgressOverlay(this.activity, "Getting your game results. Please wait...", false);
		
		headers.put("Accept", "application/vnd.core.v1");
		
		headers.put("Game-UUID", SessionState.gameUuid);
		
	}

	protected JSONObject fetchGameResults(Void ... params) {
		return ApiRequests.getResults();
	}

	protected void showResults(JSONObject gameResults) {

		// On a null response only the overlay is dismissed.
		if (gameResults != null) {
			DebugLog.log("GAMERESULTS", gameResults.toString());
			try {

				if (!gameResults.has("errors")) {

					JSONArray participations = gameResults
							.getJSONArray("participations");
					
					// keys and ids are parallel: the value under keys[k] is shown in view ids[k],
					// so "score" lands in R.id.txtScore, and the two arrays must keep the same
					// order and length.
					String [] keys = {"played_at", "tournament_name", "score"};
					
					int [] ids = {R.id.txtDateTime, R.id.txtTournamentName, R.id.txtScore}; 
					
					List list = new ArrayList();
					
					// Each participation must hold all three keys as values; one missing key
					// throws JSONException, caught below, and then no adapter is set at all.
					for(int i=0; i<participations.length(); i++){
						HashMap hm = new HashMap();
						hm.put(keys[0], participations.getJSONObject(i).getString(keys[0]));
						hm.put(keys[1], participations.getJSONObject(i).getString(keys[1]));
						hm.put(keys[2], participations.getJSONObject(i).getString(keys[2]));
						list.add(hm);
					}
					
					ZebraListAdapter sa = new ZebraListAdapter(this.activity, list, R.layout.list_single_game_result, keys, ids);
					
					this.activity.gameResultsList.setAdapter(sa);

				}

				else {

					Toast.makeText(
							this.activity,
							"Error: " + gameResults.getString("errors"),
							Toast.LENGTH_SHORT).show();

					SessionRedirector.handleStatus(this.activity);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Reached on the null, "errors" and JSONException paths alike.
		this.activity.loadTask.dismiss();

	}

}
