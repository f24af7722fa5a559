/*
 * Prepares the SDK's startup environment. On construction it checks connectivity and, if online,
 * loads the custom font and starts two background tasks that fetch the user location and the API
 * routes in parallel. Those tasks write locationState, routesState, location and the two progress
 * overlays straight into this object's package-private fields. InitPollTask then reads the two
 * states once a second to decide when initialization is done. When offline, a dialog with Retry
 * and Return is shown instead, and Retry calls initialize again.
 */
package com.belmevo.android.sdk.client;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Timer;

public class Environment {

	// Default environment values
	public static String defaultScreen = "infoScreen";
	Context context;
	
	/**
	 * Both states start at None; LocationLoadTask and RoutesLoadTask move them to Requested, then
	 * to Retrieved or Failed.
	 */
	LocationState locationState = LocationState.None;
	RoutesState routesState = RoutesState.None;
	
	LocationInfo location = null;

    /**
     * Non-null only while the offline dialog is showing, which keeps showNoInternetDialog from
     * stacking a second copy.
     */
    private android.app.AlertDialog noInternetDialog = null;
    
	ProgressOverlay locationProgress = null;
	ProgressOverlay routesProgress = null;

	// Preloaded custom font
	public static Typeface typeface;
	
	/**
	 * Initialization starts from the constructor, so it must run on the UI thread with a context
	 * that can show dialogs, because the offline dialog and the tasks' overlays are created from
	 * here.
	 */
	public Environment(Context c) {
		this.context = c;
		initialize();
	}
	
	final void initialize() {
		DebugLog.log("ENVIRONMENT", "Initializing environment...");
		
		if(!Utils.isNetworkAvailable(context)){
			showNoInternetDialog();
		} else {
			// Getting custom typeface
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/disinteg.ttf");
			// Fetch user location
			fetchLocation();
			// Fetch API routes
			fetchRoutes();
			
			// Mark the environment initialized when location and routes are both retrieved
			Timer pollTimer = new Timer();
			// The first poll runs after 1000 ms and then every 1000 ms, until InitPollTask cancels
			// this timer.
			pollTimer.schedule(new InitPollTask(this, pollTimer), 1000, 1000);
		}
	}
	
	private void showNoInternetDialog() {
		// Re-entry guard: a second call while the dialog is up does nothing.
		if(noInternetDialog == null) {
			android.app.AlertDialog.Builder notAvailable = new android.app.AlertDialog.Builder(context);
			notAvailable.setMessage("Internet connection is not available.");
			notAvailable.setNegativeButton("Return", new ReturnClickListener(this));
			notAvailable.setPositiveButton("Retry", new RetryClickListener(this));
			notAvailable.setCancelable(true);
			noInternetDialog = notAvailable.create();
			noInternetDialog.show();
		}
	}
	
	final void dismissNoInternetDialog() {
		// Clearing the field after dismissing lets a later offline check show a new dialog;
		// RetryClickListener relies on this before re-running initialize.
		if(noInternetDialog != null) {
			noInternetDialog.dismiss();
			noInternetDialog = null;
		}
	}

	/**
	 * Requests the API routes in the background and stores them in the routes map.
	 */
	private void fetchRoutes() {
		DebugLog.log("ENVIRONMENT", "Starting routes update... ");
		
		// The map is created once and kept across retries, so entries from an earlier load stay
		// until they are overwritten.
		if (SessionState.routes == null) {
			SessionState.routes = new HashMap<String, RouteEntry>();
		}
		
		new RoutesLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	
	/**
	 * Requests the user location in the background.
	 */
	private void fetchLocation() {
		DebugLog.log("ENVIRONMENT", "Starting location update... ");
		// Connectivity is checked again here; if it fails, no task starts and locationState keeps
		// its previous value, so the poll never sees location as Retrieved.
		if (Utils.isNetworkAvailable(context)) {
			new LocationLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}
	
	public LocationState getLocationState() {
		return this.locationState;
	}
	
	public RoutesState getRoutesState() {
		return this.routesState;
	}
	
}
