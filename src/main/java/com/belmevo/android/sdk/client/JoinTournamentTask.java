/*
 * Background task that joins a tournament. onPreExecute shows a blocking progress overlay and
 * builds the headers and JSON body, doInBackground posts them to the join_tournament route, and
 * onPostExecute records the returned participation in SessionState and ends the calling activity.
 * The overlay is kept in TournamentActions.progress so the result handler can dismiss it. The task
 * is raw-typed, so the overrides cast between Object and the typed helper methods.
 */
package com.belmevo.android.sdk.client;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belmevo.android.sdk.networking.HttpClientHelper;
import com.belmevo.android.sdk.networking.SessionRedirector;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class JoinTournamentTask extends AsyncTask {

    final Context context;
    final String tournamentUuid;

    /**
     * Filled in onPreExecute on the UI thread and read in doInBackground, which AsyncTask always
     * runs afterwards.
     */
    HashMap headers = new HashMap();
    JSONObject body = new JSONObject();
    JSONObject participation = new JSONObject();

    JoinTournamentTask (Context context, String uuid) {
        this.context = context;
        this.tournamentUuid = uuid;
    }

    protected JSONObject requestJoin(Void... params) {
        // Needs the routes map to hold join_tournament, which RoutesLoadTask stores; without it,
        // get returns null and getPath throws.
        return HttpClientHelper.post(SessionState.apiBaseUrl
                + SessionState.routes.get("join_tournament").getPath(), headers, body);
    }

    protected void handleJoinResult(JSONObject result) {
        // A null response only removes the overlay: no message is shown and the activity stays
        // open.
        if (result == null) {
            TournamentActions.progress.dismiss();
            return;
        }
        DebugLog.log("PARTICIPATION", result.toString());

        try {
            if(!result.has("errors")) {
                // Store the participation and tournament uuids for the game session
                SessionState.participationUuid = result.getString("uuid");
                SessionState.tournamentUuid = result.getString("tournament_uuid");
                // Allow the score of this game to be submitted
                SessionState.canSubmitScore = true;
                // Setting canSubmitScore here is what lets TournamentActions.submitScore send one
                // score for this participation.
                SessionState.gameInProgress = true;

                // The context is cast to Activity right after the listener call, so it must be an
                // Activity.
                SessionState.eventsListener.onGameStarted(SessionState.tournamentUuid, SessionState.participationUuid);
                ((Activity) context).finish();
            } else {
                Toast.makeText(context,
                        "Error: " + result.getString("errors"),
                        Toast.LENGTH_SHORT).show();
                SessionRedirector.handleStatus(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after success, an error response or a JSONException, so the overlay is removed
        // on each of those paths.
        TournamentActions.progress.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast holds because TournamentActions passes new Void[0].
        return requestJoin((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleJoinResult((JSONObject) result);
    }

    @Override
    protected void onPreExecute() {
        // Not cancelable, so the user waits for the response; it replaces any overlay already held
        // in the shared field.
        TournamentActions.progress = new ProgressOverlay(context, "Preparing the game. Please wait...", false);

        // Build request headers
        headers.put("Accept", "application/vnd.core.v1");
        headers.put("Game-UUID", SessionState.gameUuid);
        headers.put("Authorization-Token", SessionState.authToken);
        headers.put("Authorization-UUID", SessionState.authUuid);

        // Build request body
        try {
            // The resulting body is {"participation": {"tournament_uuid": <uuid>, "platform":
            // "Android"}}.
            participation.put("tournament_uuid", tournamentUuid);
            participation.put("platform", "Android");

            body.put("participation", participation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
