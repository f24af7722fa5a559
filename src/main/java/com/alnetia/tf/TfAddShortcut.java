/*
 * Component that, while a stored preference flag is absent, broadcasts a launcher request to put a
 * home-screen shortcut to the hosting activity, then writes the flag so later launches skip it.
 * Only comOnCreate does anything; the other callbacks are empty and no activity result is claimed.
 */
package com.alnetia.tf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alnetia.mad_croc.R;

public class TfAddShortcut implements TfComponent {

	static TfAddShortcut instance_;
	static TfInfo info_;
	
	/**
	 * The shortcut relaunches the hosting activity's class with ACTION_MAIN, using the app_name
	 * string and icon drawable; duplicate is sent as false.
	 */
	private void addShortcut() {
		Context appContext = info_.activity_.getApplicationContext();
		Intent shortcutIntent = new Intent(appContext, info_.activity_.getClass());
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		Intent addIntent = new Intent();
		addIntent.putExtra("duplicate", false); 
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appContext.getString(R.string.app_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(appContext, R.drawable.icon));
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		appContext.sendBroadcast(addIntent);
	}
	
	private void maybeAddShortcut() {
		Context appContext = info_.activity_.getApplicationContext();
		SharedPreferences prefs = appContext.getSharedPreferences("TfPrefs", Context.MODE_PRIVATE); 
		// A missing key reads as false, so this is true only until the flag has been written once.
		boolean addShortcut = prefs.getBoolean("TfIsAppInstalled", false) == false;
		if (addShortcut) {
			addShortcut();
			SharedPreferences.Editor mEditor = prefs.edit();
    	    // commit writes synchronously, and the flag is set whether or not any launcher acted
    	    // on the broadcast.
    	    mEditor.putBoolean("TfIsAppInstalled", true).commit();
		}
	}
	
	@Override
	public void comOnCreate(final TfInfo info) {
		// Both fields must be set before maybeAddShortcut, which reads the activity through info_.
		instance_ = this;
		info_ = info;
		maybeAddShortcut();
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
	
	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
		return false;
	}

}
