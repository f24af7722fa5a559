/*
 * Background task that fetches the user's geolocation for an Environment. onPreExecute marks the
 * request and shows a cancelable overlay, doInBackground calls ApiRequests.getGeoLocation, and
 * onPostExecute stores the result and the final state on the Environment for InitPollTask to read.
 */
package com.belmevo.android.sdk.client;

import android.os.AsyncTask;

import com.belmevo.android.sdk.networking.ApiRequests;

import org.json.JSONObject;

class LocationLoadTask extends AsyncTask {

	final Environment environment;

	LocationLoadTask (Environment environment) {
		this.environment = environment;
	}

	protected JSONObject requestLocation(Void... params) {
		return ApiRequests.getGeoLocation();
	}

	protected void handleLocation(JSONObject location) {
		if (location != null) {
			// On success the parsed LocationInfo is kept both on the environment and in
			// SessionState.
			environment.locationState = LocationState.Retrieved;
			environment.location = new LocationInfo(environment, ApiRequests.parseCountryCode(location), ApiRequests.parseCity(location),
					ApiRequests.parseIp(location), ApiRequests.parseLatitude(location), ApiRequests.parseLongitude(location));
			SessionState.location = environment.location;
			DebugLog.log("ENVIRONMENT", environment.location.toString());
		} else {
			environment.locationState = LocationState.Failed;
		}
		// locationProgress is set in onPreExecute, which AsyncTask runs first, so it is non-null
		// here whether the lookup succeeded or not.
		environment.locationProgress.dismiss();
		DebugLog.log("ENVIRONMENT", "Location State: " + environment.locationState.toString());
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestLocation((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleLocation((JSONObject) result);
	}

	@Override
	protected void onPreExecute() {
		// Requested lasts until onPostExecute, so polls in between see neither Retrieved nor
		// Failed.
		environment.locationState = LocationState.Requested;
		environment.locationProgress = new ProgressOverlay(environment.context, "Requesting location...", true);
	}

}
