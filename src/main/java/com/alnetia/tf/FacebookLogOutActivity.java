package com.alnetia.tf;

import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;

/**
 * Closes the Facebook session and clears its cached token, so the next operation logs in again.
 */
public class FacebookLogOutActivity extends FacebookBaseActivity
{
    @Override
    protected String getTag() { return "tf::facebook_log_out_activity"; }

    @Override
    protected void doOperation(Bundle bundle)
    {
        Log.i(getTag(), "logOut()");

        Session.getActiveSession().closeAndClearTokenInformation();

        // Finishes without reporting anything to native.
        finish();
    }
}
