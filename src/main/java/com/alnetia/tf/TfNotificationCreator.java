/*
 * Schedules and cancels local notifications for native code through AlarmManager.
 * postLocalNotification sets an alarm whose broadcast reaches TfNotificationCallback, which then
 * builds the notification. cancelNotification removes both a notification already shown and the
 * pending alarm for the same uuid. Every method uses the activity stored by comOnCreate, so that
 * must run first.
 */
package com.alnetia.tf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TfNotificationCreator implements TfComponent {

  /**
   * Assigned in comOnCreate. The static methods dereference it, so they need that call first.
   */
  public static TfInfo info_;

  public TfNotificationCreator() {}

  public static void cancelAllLocalNotifications() {
    Context activity = info_.activity_;
    NotificationManager nm = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
    nm.cancelAll();
  }

  public static void cancelNotification(String uuid) {
    Context activity = info_.activity_;
    NotificationManager nm = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
    // Tag uuid with id 1 matches how TfNotificationCallback posts notifications.
    nm.cancel(uuid,1);
    // cancel alarm as well
    AlarmManager aMgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
    Intent notifyIntent = new Intent(activity, TfNotificationCallback.class);
    // The data URI gives each uuid its own intent identity. Since every pending intent here uses
    // request code 0, the URI is what keeps alarms for different uuids apart and lets this call
    // find the one to cancel.
    notifyIntent.setData(Uri.parse("custom://" + uuid));
    // Rebuilds an intent with the same component and data as in postLocalNotification, so the
    // resulting pending intent matches the scheduled alarm for cancellation.
    PendingIntent alarmClockIntent = PendingIntent.getBroadcast(activity, 0,
                                                                notifyIntent,PendingIntent.FLAG_ONE_SHOT);
    aMgr.cancel(alarmClockIntent);
  }

  public static void postLocalNotification(String uuid, long seconds, String from, String message, String ticker) {
    Context activity = info_.activity_;
    AlarmManager aMgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);

    Intent notifyIntent = new Intent(activity, TfNotificationCallback.class);
    notifyIntent.setData(Uri.parse("custom://" + uuid));
    notifyIntent.putExtra("from", from);
    notifyIntent.putExtra("message", message);
    notifyIntent.putExtra("ticker", ticker);
    notifyIntent.putExtra("uuid", uuid);

    // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent, so
    // rescheduling the same uuid updates its text.
    PendingIntent alarmClockIntent = PendingIntent.getBroadcast(activity, 0,
                                                                notifyIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    
    // The delay is converted to milliseconds in long arithmetic. For example, seconds = 90 fires
    // at the current time plus 90000 ms. RTC_WAKEUP wakes the device when the alarm is due.
    aMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000, alarmClockIntent);
  }

  @Override
  public void comOnCreate(TfInfo info) {
    info_ = info;
  }

  @Override
  public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) { return false; }
  @Override
  public void comOnStart(TfInfo info) {}

  @Override
  public void comOnRestart(TfInfo info) {}

  @Override
  public void comOnResume(TfInfo info) {}

  @Override
  public void comOnPause(TfInfo info) {}

  @Override
  public void comOnStop(TfInfo info) {}

  @Override
  public void comOnDestroy(TfInfo info) {}

}
