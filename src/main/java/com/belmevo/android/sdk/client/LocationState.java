/*
 * Stages of the location lookup stored in Environment.locationState; initialization waits for
 * Retrieved.
 */
package com.belmevo.android.sdk.client;

public enum LocationState {
	None,
	Requested,
	Retrieved,
	TimedOut,
	Failed
}
