/*
 * Logs the signed-in user out in the background. onPreExecute runs first on the UI thread: it
 * shows the shared progress overlay and fills the auth headers from SessionState. doInBackground
 * then sends a DELETE to the "logout" route. onPostExecute hands the parsed reply to
 * handleLogoutResult, which either clears the session and opens Login, or shows the error and lets
 * SessionRedirector act on the stored status code.
 */
package com.belmevo.android.sdk.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belmevo.android.sdk.networking.HttpClientHelper;
import com.belmevo.android.sdk.networking.SessionRedirector;
import com.belmevo.android.sdk.ui.Login;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class LogoutTask extends AsyncTask<Void, Void, JSONObject> {

    /**
     * The activity that started the logout
     */
    final Context context;
    /**
     * Filled in onPreExecute, which AsyncTask runs before doInBackground reads this map.
     */
    HashMap headers = new HashMap();

    LogoutTask(Context context) {
        // Must be an Activity, because handleLogoutResult casts it in order to call finish().
        this.context = context;
    }

    protected JSONObject requestLogout(Void... args) {
        return HttpClientHelper.delete(SessionState.apiBaseUrl + SessionState.routes.get("logout").getPath(), headers);
    }

    protected void handleLogoutResult(JSONObject json) {
        // A failed request yields a null result, so the progress dialog is dismissed and nothing
        // else runs.
        if (json == null) {
            SessionManager.progressDialog.dismiss();
            return;
        }
        DebugLog.log("SESSION", json.toString());

        try {
            if (!json.has("errors")) {
                SessionManager.clearSession();
                context.startActivity(new Intent(context, Login.class));
                ((Activity) context).finish();
            } else {
                Toast.makeText(context, "Error: " + json.getString("errors"), Toast.LENGTH_SHORT).show();
                // Reads the status code the DELETE left in SessionState; a 401 also clears the
                // session and opens SignIn.
                SessionRedirector.handleStatus(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after either branch, and also after the error text fails to parse, so the overlay
        // is dismissed in each of these cases.
        SessionManager.progressDialog.dismiss();
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        return this.requestLogout(voids);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        this.handleLogoutResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Kept in a SessionManager static so that handleLogoutResult can dismiss it later.
        SessionManager.progressDialog = new ProgressOverlay(context, "Logging out. Please wait...", false);

        this.headers.put("Accept", "application/vnd.core.v1");
        this.headers.put("Game-UUID", SessionState.gameUuid);
        this.headers.put("Authorization-Token", SessionState.authToken);
        this.headers.put("Authorization-UUID", SessionState.authUuid);
    }
}
