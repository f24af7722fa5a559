/*
 * Broadcast receiver that turns a scheduled alarm into a status-bar notification. Title, text and
 * ticker come from the intent's extras and fall back to defaults when absent. A notification is
 * posted only when the extras carry a "uuid". Tapping the notification launches JNIActivity.
 */
package com.alnetia.tf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alnetia.mad_croc.JNIActivity;
import com.alnetia.mad_croc.R;

public class TfNotificationCallback  extends BroadcastReceiver {

    NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Get the notification manager service.
        nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Default ticker message
        CharSequence from = "Alnetia";
        // These defaults remain whenever the matching extra is missing.
        CharSequence message = "Play me!";
        CharSequence ticker = "Play me!";

        Bundle extras = intent.getExtras();

        // If there is no "uuid" extra, or no extras at all, the broadcast is ignored.
        if (extras != null && extras.containsKey("uuid")) {
            String uuid = extras.getString("uuid");

            // Each of the three fields is overridden independently, so an intent carrying only
            // "message" keeps the default title and ticker.
            if (extras.containsKey("from")) from = extras.getCharSequence("from");
            if (extras.containsKey("message")) message = extras.getCharSequence("message");
            if (extras.containsKey("ticker")) ticker = extras.getCharSequence("ticker");

            // The PendingIntent to launch our activity if the user selects this notification
            Intent launchIntent = new Intent(context, JNIActivity.class);
            launchIntent.setAction(Intent.ACTION_MAIN);

            // Request code 0 with no flags.
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    0, launchIntent, 0);

            // The notification is later posted under tag uuid and id 1. A second notification with
            // the same uuid therefore replaces the first, and
            // TfNotificationCreator.cancelNotification removes it using the same tag and id.
            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notification)
                    .setTicker(ticker, null)
                    .setContentTitle(from)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .build();

            // Send the notification.
            nm.notify(uuid, 1, notification);
        }
    }
}
