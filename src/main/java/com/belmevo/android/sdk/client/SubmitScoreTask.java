/*
 * Background task that sends the player's score for the current participation. onPreExecute shows
 * a blocking overlay and builds the headers and body, and doInBackground sends them as a PATCH to
 * the submit_score route. onPostExecute then notifies the listener that the game finished, or
 * shows the server's error. It relies on SessionState.participationUuid and tournamentUuid set by
 * JoinTournamentTask, and it shares TournamentActions.progress with that task.
 */
package com.belmevo.android.sdk.client;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belmevo.android.sdk.networking.HttpClientHelper;
import com.belmevo.android.sdk.networking.SessionRedirector;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class SubmitScoreTask extends AsyncTask {

    final Context context;
    /**
     * Sent as a string, exactly as the caller passed it.
     */
    final String scoreValue;

    HashMap headers = new HashMap();
    JSONObject body = new JSONObject();
    JSONObject participation = new JSONObject();

    SubmitScoreTask (Context context, String score) {
        this.context = context;
        this.scoreValue = score;
    }

    protected JSONObject requestSubmit(Void... params) {
        return HttpClientHelper.patch(SessionState.apiBaseUrl
                + SessionState.routes.get("submit_score").getPath(), headers, body);
    }

    protected void handleSubmitResult(JSONObject result) {
        // A null response removes the overlay with no message; TournamentActions has already
        // cleared canSubmitScore, so this participation cannot send again until another join.
        if (result == null) {
            TournamentActions.progress.dismiss();
            return;
        }
        DebugLog.log("PARTICIPATION", result.toString());

        try {
            if(!result.has("errors")) {
                //if successful
                SessionState.eventsListener.onGameFinished(SessionState.tournamentUuid, SessionState.participationUuid);
            } else {
                Toast.makeText(context,
                        "Error: " + result.getString("errors"),
                        Toast.LENGTH_SHORT).show();
                // canSubmitScore also stays false after an error response.
                SessionRedirector.handleStatus(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on success, on an error response and after a JSONException alike.
        TournamentActions.progress.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestSubmit((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleSubmitResult((JSONObject) result);
    }

    @Override
    protected void onPreExecute() {
        // Replaces whatever overlay the shared field held, e.g. one left by a join task.
        TournamentActions.progress = new ProgressOverlay(context, "Sending your score. Please wait...", false);

        // Build request headers
        headers.put("Accept", "application/vnd.core.v1");
        headers.put("Game-UUID", SessionState.gameUuid);
        headers.put("Authorization-Token", SessionState.authToken);
        headers.put("Authorization-UUID", SessionState.authUuid);

        // Build request body
        try {
            // The resulting body is {"participation": {"uuid": <participationUuid>, "score":
            // <scoreValue>}}.
            participation.put("uuid", SessionState.participationUuid);
            participation.put("score", scoreValue);
            body.put("participation", participation);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
