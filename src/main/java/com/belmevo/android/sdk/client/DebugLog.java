/*
 * Logs at debug level only while SessionState.debugMode is true; otherwise it does nothing.
 */
package com.belmevo.android.sdk.client;

import android.util.Log;

public class DebugLog {
	public static void log(String TAG, String message) {
		if(SessionState.debugMode) {
			Log.d(TAG, message);
		}
	}
}
