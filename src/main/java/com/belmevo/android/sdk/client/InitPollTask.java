/*
 * Timer task that polls an Environment once a second until routes and location are both Retrieved,
 * then sets SessionState.initialized. It reports onError(2) when routes fail or when attempts run
 * out, and cancels the timer it was given.
 */
package com.belmevo.android.sdk.client;

import java.util.Timer;
import java.util.TimerTask;

class InitPollTask extends TimerTask {

	final Environment environment;
	final Timer timer;
	/**
	 * Counts down once per run. Starting at 20, the run that sees 0 is the 21st, about 21 s after
	 * the first poll.
	 */
	int attemptsLeft = 20;

	InitPollTask (Environment environment, Timer timer) {
		this.environment = environment;
		this.timer = timer;
	}

	@Override
	public void run() {
		if (attemptsLeft <= 0) {
			timer.cancel();
		}
		if (environment.routesState == RoutesState.Retrieved &&
				environment.locationState == LocationState.Retrieved) {
			DebugLog.log("ENVIRONMENT", "Mobile eSport Initialized");
			SessionState.initialized = true;
			timer.cancel();
		} else {
			// Only a routes failure ends polling early; a failed location waits for the attempts
			// to run out.
			if (environment.routesState == RoutesState.Failed) {
				SessionState.eventsListener.onError(2);
				timer.cancel();
			}
			DebugLog.log("ENVIRONMENT", "Mobile eSport NOT Initialized. Trying again...");
			// break after specified attempts
			if (attemptsLeft <= 0) {
				SessionState.eventsListener.onError(2);
				timer.cancel();
			}
		}
		attemptsLeft--;
	}

}
