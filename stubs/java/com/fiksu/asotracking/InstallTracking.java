package com.fiksu.asotracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stand-in for Fiksu's install-referrer receiver (ad tracking): it uploads the referrer. */
public class InstallTracking extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FiksuTrackingManager.uploaded.add("Referrer " + intent.getStringExtra("referrer"));
    }
}
