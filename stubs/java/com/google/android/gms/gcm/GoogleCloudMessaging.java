package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Stand-in for Google Cloud Messaging (a push service): registering this device for senders gives
 * its registration token, made from the sender ids and the device's id.
 */
public class GoogleCloudMessaging {
    private final Context context_;

    private GoogleCloudMessaging(Context context) { context_ = context; }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        // This never blocks or throws IOException, unlike the blocking register of GCM.
        return TextUtils.join(",", senderIds) + ":" + Settings.Secure.getString(context_.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
