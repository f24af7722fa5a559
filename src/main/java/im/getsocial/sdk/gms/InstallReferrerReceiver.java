/*
 * Broadcast receiver that reads the "referrer" extra of the incoming intent and sends it as a
 * TrackInstall operation through OperationHandler. The send waits for
 * AdvertisingIdClient.callWhenReady, so it happens only once the advertising id lookup has
 * finished. An intent without that extra is only logged.
 */
package im.getsocial.sdk.gms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.TrackInstall;
import im.getsocial.sdk.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver
{

    private static final String LOG = InstallReferrerReceiver.class.getSimpleName();

    /**
     * Static, so it can be called with any context and intent without a receiver instance;
     * onReceive only delegates to it.
     */
    public static void onReceive_(Context context, Intent intent)
    {

        Bundle extras = intent.getExtras();

        // Needs both a bundle and the key; a key present with a null value still passes and yields
        // a null referrer.
        if (extras != null && extras.containsKey("referrer"))
        {
            final String referrerString = extras.getString("referrer");
            Log.d(LOG, "Referrer found " + referrerString);

            // Ensures the SDK is set up with the application context before sending the operation
            GetSocial.getInstance(context.getApplicationContext());
            // If the lookup is unfinished, this listener waits in AdvertisingIdClient's queue;
            // otherwise it runs at once on this thread. The advertising info it receives is not
            // used.
            AdvertisingIdClient.callWhenReady(new AdvertisingIdClient.OnReadyListener()
            {

                @Override
                public void onReady(AdvertisingIdClient.Info advertisingIdInfo)
                {
                    TrackInstall trackInstall = new TrackInstall();
                    trackInstall.referrer = referrerString;
                    OperationHandler.getInstance().sendOperation(trackInstall);
                }
            });
        }
        else
        {
            Log.d(LOG, "No referrer found");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        InstallReferrerReceiver.onReceive_(context, intent);
    }

}
