/*
 * Receives install-referrer broadcasts, stores the referrer string in private shared preferences
 * and passes the same intent to the GetSocial and Fiksu receivers. getReferrer reads the stored
 * value back through the activity that comOnCreate keeps.
 */
package com.alnetia.tf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.fiksu.asotracking.InstallTracking;

import im.getsocial.sdk.gms.InstallReferrerReceiver;

public class TfTrackingReceiver extends BroadcastReceiver implements TfComponent {
    private static final String PREFNAME = "TfTrackerPrefs";
    private static final String REFERRER_KEY = "referrer";
    private static final String TAG = "tf";

    /**
     * Set by comOnCreate. getReferrer needs it, while onReceive uses the context it is given
     * instead.
     */
    private static TfActivity activity_;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received tracking data: " + intent.toString());

        // Save referral data
        SharedPreferences prefs = context.getSharedPreferences(PREFNAME,0);
        SharedPreferences.Editor pref_editor = prefs.edit();
        // Stores null when the intent has no "referrer" extra.
        pref_editor.putString(REFERRER_KEY, intent.getStringExtra("referrer"));
        // commit writes synchronously before the broadcast is passed to the trackers.
        pref_editor.commit();

        // Send to all trackers.
        try {
            // GetSocial
            InstallReferrerReceiver sol = new InstallReferrerReceiver();
            sol.onReceive(context, intent);
        } catch (Exception e) {

        }

        try {
            // Fiksu
            InstallTracking ins = new InstallTracking();
            ins.onReceive(context, intent);
        } catch (Exception e) {

        }
    }

    public static String getReferrer() {
        SharedPreferences prefs = activity_.getSharedPreferences(PREFNAME,0);
        // Returns "" when no referrer has been stored.
        String referrer = prefs.getString(REFERRER_KEY, "");
        Log.d(TAG, "Returning referral data:  " + referrer);
        return referrer;
    }

    @Override
    public void comOnCreate(TfInfo info) {
        activity_ = info.activity_;
    }

    @Override
    public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) { return false; }
    @Override public void comOnStart(TfInfo info) {}
    @Override public void comOnRestart(TfInfo info) {}
    @Override public void comOnResume(TfInfo info) {}
    @Override public void comOnPause(TfInfo info) {}
    @Override public void comOnStop(TfInfo info) {}
    @Override public void comOnDestroy(TfInfo info) {}
}
