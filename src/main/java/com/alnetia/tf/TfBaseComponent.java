/*
 * Claims activity results sent with GENERAL_REQUEST_CODE, stores each result intent as a Uri keyed
 * by that Uri's hashCode, and tells native code the hash and a package name; native code then
 * reads the intent's text back with maybe_get_result_parameter. Results with any other code are
 * left to later components, and the lifecycle callbacks are empty.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class TfBaseComponent implements TfComponent {

	public static final int GENERAL_REQUEST_CODE = 51239827;
	/**
	 * Shared across threads; a later result whose Uri has the same hash replaces the earlier
	 * entry.
	 */
	private static ConcurrentHashMap<Integer, Uri> intents = new ConcurrentHashMap<Integer, Uri>();
	// The package that JNILib.sendUriToPackage asked; a result intent from another app names none.
	static String requested_package_;
	
	/**
	 * hash must be one already passed to native code by gotActivityResults; returns the stored
	 * intent URI as a string.
	 */
	public static String maybe_get_result_parameter(int hash) {
		return intents.get(hash).toString();
	}
	
	/**
	 * Does the same capture as comHandleActivityResult, but names the package of the intent's
	 * component when it has one and only otherwise falls back to requested_package_; a null intent
	 * is logged and still reported as handled.
	 */
	public static boolean testSystem(final int requestCode, final int resultCode, final Intent intent) {
		Log.d("tf", "Trying to handle request with code " + requestCode);
		
		if (requestCode == GENERAL_REQUEST_CODE) {
			Log.d("tf", "Request is applicable");

			if (intent == null) {
				Log.e("tf", "Got a null intent!");
				return true;
			}
			Uri uri = Uri.parse(intent.toURI());
			int uri_hash = uri.hashCode();
			intents.put(uri_hash, uri);
			Log.d("tf", "Signalling native side with hash " + uri_hash);
			JNILib.gotActivityResults(intent.getComponent() != null ? intent.getComponent().getPackageName() : requested_package_, uri_hash);
			return true;
		}
		

		return false;
	}
	
	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent intent) {
		
		// The code is claimed even when intent is null, so no later component sees a result sent
		// with it.
		if (requestCode == GENERAL_REQUEST_CODE) {
			if (intent != null) {
				Uri uri = Uri.parse(intent.toURI());
				int uri_hash = uri.hashCode();
				intents.put(uri_hash, uri);
				JNILib.gotActivityResults(requested_package_, uri_hash);
			} else {
				Log.e("tf", "Got a null intent!");
			}
			return true;
		}
		
		return false;
	}
	
	@Override
	public void comOnCreate(final TfInfo info) {
	}

	@Override
	public void comOnStart(final TfInfo info) {
	}

	@Override
	public void comOnResume(final TfInfo info) {
	}

	@Override
	public void comOnPause(final TfInfo info) {
	}

	@Override
	public void comOnStop(final TfInfo info) {
	}

	@Override
	public void comOnDestroy(final TfInfo info) {
	}

	@Override
	public void comOnRestart(final TfInfo info) {
	}
}
