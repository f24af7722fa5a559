/*
 * Background task that loads the API route table for an Environment. onPreExecute marks the
 * request and shows a cancelable overlay, doInBackground calls ApiRequests.getRoutes, and
 * onPostExecute parses the named routes into SessionState.routes and sets routesState. The other
 * tasks build their request URLs from these entries, and InitPollTask waits for routesState to
 * become Retrieved.
 */
package com.belmevo.android.sdk.client;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belmevo.android.sdk.networking.ApiRequests;

import org.json.JSONException;
import org.json.JSONObject;

class RoutesLoadTask extends AsyncTask {

	final Environment environment;

	RoutesLoadTask (Environment environment) {
		this.environment = environment;
	}

	protected JSONObject requestRoutes(Void... params) {
		return ApiRequests.getRoutes();
	}

	protected void handleRoutes(JSONObject routes) {

		if(routes != null) {
			try {
				// An "errors" key marks a failed response even when the rest of the object is
				// present.
				if(!routes.has("errors")) {
					// Each of the 16 keys below must be present. getString throws on the first
					// missing one and jumps to the catch, with the earlier entries already stored
					// in the map.
					SessionState.routes.put("routes", new RouteEntry(environment, "routes", routes.getString("routes")));
					SessionState.routes.put("game", new RouteEntry(environment, "game", routes.getString("game")));
					SessionState.routes.put("sign_in", new RouteEntry(environment, "sign_in", routes.getString("sign_in")));
					SessionState.routes.put("sign_up", new RouteEntry(environment, "sign_up", routes.getString("sign_up")));
					SessionState.routes.put("logout", new RouteEntry(environment, "logout", routes.getString("logout")));
					SessionState.routes.put("profile", new RouteEntry(environment, "profile", routes.getString("profile")));
					SessionState.routes.put("update_profile", new RouteEntry(environment, "update_profile", routes.getString("update_profile")));
					SessionState.routes.put("terms", new RouteEntry(environment, "terms", routes.getString("terms")));
					SessionState.routes.put("info", new RouteEntry(environment, "info", routes.getString("info")));
					SessionState.routes.put("structure", new RouteEntry(environment, "structure", routes.getString("structure")));
					SessionState.routes.put("tournaments", new RouteEntry(environment, "tournaments", routes.getString("tournaments")));
					SessionState.routes.put("join_tournament", new RouteEntry(environment, "join_tournament", routes.getString("join_tournament")));
					SessionState.routes.put("submit_score", new RouteEntry(environment, "submit_score", routes.getString("submit_score")));
					SessionState.routes.put("result", new RouteEntry(environment, "result", routes.getString("result")));
					SessionState.routes.put("results", new RouteEntry(environment, "results", routes.getString("results")));
					SessionState.routes.put("reset_password", new RouteEntry(environment, "reset_password", routes.getString("reset_password")));

					// Retrieved is set only after all 16 puts have succeeded.
					environment.routesState = RoutesState.Retrieved;
				} else {
					// The listener is told here, and InitPollTask reports onError(2) again when it
					// next sees Failed.
					SessionState.eventsListener.onError(2);
					Toast.makeText(environment.context, "Error: " + routes.getString("errors"), Toast.LENGTH_SHORT).show();
					environment.routesState = RoutesState.Failed;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SessionState.eventsListener.onError(2);
				environment.routesState = RoutesState.Failed;
			}
		} else {
			// A null response sets Failed with no toast and no direct listener call; the error
			// reaches the listener through InitPollTask.
			environment.routesState = RoutesState.Failed;
		}

		// Logs "Routes: null" when the request returned nothing.
		DebugLog.log("ENVIRONMENT", "Routes: " + (routes != null ? routes.toString() : null));
		DebugLog.log("ENVIRONMENT", "Routes State: " +  environment.routesState.toString());
		// routesProgress was set in onPreExecute, so it is non-null on each path that reaches this
		// line.
		environment.routesProgress.dismiss();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestRoutes((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleRoutes((JSONObject) result);
	}

	@Override
	protected void onPreExecute() {
		environment.routesState = RoutesState.Requested;
		environment.routesProgress = new ProgressOverlay(environment.context, "Requesting routes...", true);
	}

}
