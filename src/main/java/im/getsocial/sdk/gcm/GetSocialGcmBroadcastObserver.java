package im.getsocial.sdk.gcm;

import android.content.Context;
import android.content.Intent;

/** Carries out the actions of a push notification that opened the app. */
public class GetSocialGcmBroadcastObserver {

    /** Intents that are not a GetSocial push notification are ignored. */
    public static void processReceivedIntent(Context context, Intent intent) {
        NotificationObject notification = new NotificationObject(intent);
        // Intents that are not valid notifications are dropped without any action.
        if (notification.isValid()) {
            notification.performActions();
        }
    }
}
