package im.getsocial.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Checks the app's manifest for what the SDK's optional parts need, and warns in the log. */
public class ConfigurationHelper {

    private static final String LOG_TAG = "ConfigurationHelper";

    /** Push messages arrive only through a receiver for the push service's intent. */
    public static void checkPushConfiguration(Context context) {
        // setPackage limits the query to this app's own receivers, so a push receiver in another
        // app on the device does not count.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
            Log.w(LOG_TAG, "No push receiver in the manifest, push notifications will not arrive.");
        }
    }

    /** Push and invite links open the app through its launcher activity. */
    public static void checkProxyActivityConfiguration(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The result is null when no activity declares the MAIN action with the LAUNCHER category.
        if (packageManager.getLaunchIntentForPackage(context.getPackageName()) == null) {
            Log.w(LOG_TAG, "No launcher activity in the manifest, push notifications and invite links can not open the app.");
        }
    }
}
