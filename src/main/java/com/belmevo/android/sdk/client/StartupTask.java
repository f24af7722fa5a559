/*
 * Drives SDK startup. onPreExecute resets SessionState.initialized and creates the Environment,
 * which starts the location and routes loads, and doInBackground spins until InitPollTask sets the
 * flag. onPostExecute then checks both states and opens the Tournaments screen when a stored
 * session can be restored, or the Login screen otherwise.
 */
package com.belmevo.android.sdk.client;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belmevo.android.sdk.ui.Login;
import com.belmevo.android.sdk.ui.Tournaments;

class StartupTask extends AsyncTask {

	final BelmeVo sport;

	boolean locationReady = false;
	boolean routesReady = false;

	StartupTask (BelmeVo sport) {
		this.sport = sport;
	}

	protected Void waitForInitialization(Void... params) {
		while (true) {
			// The loop checks without sleeping and ends only once InitPollTask sets initialized,
			// which it does only after both states are Retrieved.
			if (SessionState.initialized) {
				break;
			}
		}
		return null;
	}

	protected void navigateWhenReady(Void result) {

		if (SessionState.environment.getLocationState() == LocationState.Retrieved) {
			locationReady = true;
		} else {
			Toast.makeText(sport.activity, "Location not retrieved", Toast.LENGTH_SHORT).show();
		}

		if (SessionState.environment.getRoutesState() == RoutesState.Retrieved) {
			routesReady = true;
		} else {
			Toast.makeText(sport.activity, "Routes not retrieved", Toast.LENGTH_SHORT).show();
		}

		// When Mobile eSport is fully initialized, open the tournaments
		// screen for a stored session, or the login screen otherwise.
		if (locationReady && routesReady) {
			// Connectivity is checked again because it can drop between initialization and this
			// point; when offline, no screen opens.
			if (!Utils.isNetworkAvailable(sport.activity)) {
				Toast.makeText(sport.activity,
						"Internet connection not available. Try again.",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = null;
				// restoreSession copies the stored token and UUID into SessionState and notifies
				// the listener, and it returns false when either value is empty.
				if(SessionManager.restoreSession()) {
					intent = sport.createIntent(Tournaments.class, 4);
				} else {
					intent = sport.createIntent(Login.class, 1);
				}
				sport.activity.startActivity(intent);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return waitForInitialization((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		navigateWhenReady((Void) result);
	}

	@Override
	protected void onPreExecute() {
		// The flag is cleared before the Environment is built, so a true value left from an
		// earlier startup cannot end the wait early.
		SessionState.initialized = false;
		// Start environment initialization (location and routes)
		SessionState.environment = new Environment(sport.activity);
	}

}
