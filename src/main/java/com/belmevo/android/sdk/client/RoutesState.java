package com.belmevo.android.sdk.client;

/**
 * Outcome of the routes request; InitPollTask stops at once on Failed.
 */
public enum RoutesState {
	None,
	Requested,
	Retrieved,
	Failed
}
