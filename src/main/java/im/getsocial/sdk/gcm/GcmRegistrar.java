package im.getsocial.sdk.gcm;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.CheckGameInfo;
import im.getsocial.sdk.operations.UserPushNotificationsCreate;
import im.getsocial.sdk.util.Log;

/**
 * Registers this device for the game's push notifications: when the game has push enabled, a token
 * for its sender id is asked from Google Cloud Messaging and handed to the API. When Cloud
 * Messaging cannot register the device nothing is registered.
 */
public class GcmRegistrar {

    private static final String LOG_TAG = "GcmRegistrar";

    public static void registerAsync(final Context context) {
        CheckGameInfo checkGameInfo = new CheckGameInfo();
        // Push settings come with the game info, so that is read first. If reading it fails,
        // nothing is registered.
        checkGameInfo.setObserver(new OperationObserver(false) {
            @Override
            protected void onSuccess(OperationBase operation) {
                final CheckGameInfo info = (CheckGameInfo) operation;
                // No push settings, push disabled, or an empty sender id means no registration.
                if (info.pushNotifications == null || !info.pushNotifications.getEnabled() || info.pushNotifications.getSenderId().isEmpty()) {
                    return;
                }
                // Cloud Messaging registration blocks on the network, so it runs on its own
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String token = GoogleCloudMessaging.getInstance(context).register(info.pushNotifications.getSenderId());

                            UserPushNotificationsCreate create = new UserPushNotificationsCreate();
                            create.token = token;
                            OperationHandler.getInstance().sendOperation(create);
                        } catch (Exception e) {
                            Log.w(LOG_TAG, "Push registration is not available: %s", e);
                        }
                    }
                }.start();
            }

            @Override
            protected void onFailure(OperationBase operation) {
            }
        });
        OperationHandler.getInstance().sendOperation(checkGameInfo);
    }
}
