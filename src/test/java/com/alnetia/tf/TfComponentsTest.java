/*
 * Exercises the shell's components, each driven the way the engine or the system would drive it:
 * the rating prompt, the home-screen shortcut, local notifications set off by alarms, the
 * install-referrer receiver, event reports to the Fiksu tracker, and Google Play Games sign-in,
 * achievements and friends. Each test launches the game first, then calls the component's static
 * entry points and calls Game.idle() before it checks the results. Results are read from
 * Robolectric shadows, from static fields of the FiksuTrackingManager and Games classes, and from
 * Game.engine(), the ordered list of calls the engine received.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.alnetia.mad_croc.JNIActivity;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jobs of the shell's components, started by the engine or by the system. */
@RunWith(RobolectricTestRunner.class)
public class TfComponentsTest {
    @Test
    public void aYesToTheRatingOpensTheStorePageAndTellsTheEngine() throws Exception {
        Game.launch();
        // The message shown is the second argument, as the check below confirms; the last three
        // strings label the buttons.
        TfAskRating.askRating("Like it?", "Rate the croc", "Yes", "Later", "Never");
        Game.idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate the croc", shadowOf(ask).getMessage());
        // A yes must both start an activity for this package's store page and log ratedYes to the
        // engine.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();

        assertEquals("market://details?id=com.alnetia.mad_croc", shadowOf(Game.app()).getNextStartedActivity().getDataString());
        assertTrue(Game.engine().contains("TfAskRating.ratedYes()"));
        // With no store to open, the yes is still told
        shadowOf(Game.app()).checkActivities(true);
        TfAskRating.askRating("Like it?", "Rate the croc", "Yes", "Later", "Never");
        Game.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        // Two entries, one for each yes, whether or not the store opened.
        assertEquals(2, Collections.frequency(Game.engine(), "TfAskRating.ratedYes()"));
    }

    @Test
    public void theHomeScreenShortcutIsAddedOncePerInstall() throws Exception {
        Game.launch();
        // A second start over the launched game; the count below must still find a single shortcut
        // request.
        Game.start();
        List<Intent> added = new ArrayList<Intent>();
        // Only broadcasts with the launcher's shortcut action are counted; the others sent during
        // launch are skipped.
        for (Intent sent : shadowOf(Game.app()).getBroadcastIntents())
            if (sent.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT"))
                added.add(sent);

        assertEquals(1, added.size());
        assertEquals("Mad Croc", added.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The shortcut must open the game's main activity.
        Intent opens = added.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(JNIActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aLocalNotificationShowsWhenItsAlarmFiresAndCancellingRemovesIt() throws Exception {
        Game.launch();
        ShadowAlarmManager alarms = shadowOf(Game.app().getSystemService(AlarmManager.class));
        NotificationManager shown = Game.app().getSystemService(NotificationManager.class);
        // The check below shows the delay is in seconds: 60 must give a trigger at least 59000 ms
        // ahead, which leaves room for the time that passes before the check.
        TfNotificationCreator.postLocalNotification("u1", 60, "Croc", "Come back", "The croc misses you");
        TfNotificationCreator.postLocalNotification("u2", 600, "Croc", "Still hungry", "The croc misses you");
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() >= System.currentTimeMillis() + 59000);
        // The earliest alarm is u1's, due at sixty seconds rather than six hundred.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Game.idle();

        // Notifications are looked up with the uid as tag and id 1.
        Notification u1 = shadowOf(shown).getNotification("u1", 1);
        assertEquals("Come back", u1.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must open the game's activity.
        assertEquals(JNIActivity.class.getName(), shadowOf(u1.contentIntent).getSavedIntent().getComponent().getClassName());
        // Cancelling u1 removes the shown notification; cancelling u2, which never fired, removes
        // its alarm, so none are left.
        TfNotificationCreator.cancelNotification("u1");
        assertNull(shadowOf(shown).getNotification("u1", 1));
        TfNotificationCreator.cancelNotification("u2");
        assertEquals(0, alarms.getScheduledAlarms().size());
        // u3 is posted twice, and the notification must show the second post's text once an alarm
        // fires.
        TfNotificationCreator.postLocalNotification("u3", 0, "Croc", "Now", "Now");
        TfNotificationCreator.postLocalNotification("u3", 0, "Croc", "Right now", "Now");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Game.idle();
        assertEquals("Right now", shadowOf(shown).getNotification("u3", 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Cancelling all must clear every shown notification.
        TfNotificationCreator.cancelAllLocalNotifications();
        assertEquals(0, shadowOf(shown).size());
    }

    @Test
    public void theInstallReferrerIsKeptForTheEngineAndPassedToFiksu() throws Exception {
        Game.launch();
        // Before any referrer broadcast the stored referrer reads as empty, not null.
        assertEquals("", TfTrackingReceiver.getReferrer());
        // The broadcast is aimed at this package so that it reaches the game's own receiver.
        Game.app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(Game.app().getPackageName()).putExtra("referrer", "utm_source=friend"));
        Game.idle();

        assertEquals("utm_source=friend", TfTrackingReceiver.getReferrer());
        // The same referrer goes to the tracker with a "Referrer " prefix.
        assertTrue(FiksuTrackingManager.uploaded.contains("Referrer utm_source=friend"));
    }

    @Test
    public void fiksuGetsTheNumberedEventsOnly() throws Exception {
        Game.launch();
        // Events 2 and 5 are uploaded, one as a registration and one as a purchase with price and
        // currency; 4 and 6 leave no upload, and the list opens with the Launch entry sent by the
        // launch.
        TfFiksu.reportOnce(2);
        TfFiksu.reportOnce(4);
        TfFiksu.reportRecurring(5, 99, "EUR");
        TfFiksu.reportRecurring(6, 1, "EUR");
        assertEquals(Arrays.asList("Launch", "Registration EVENT2", "Purchase EVENT5 99.0 EUR"), FiksuTrackingManager.uploaded);
    }

    /**
     * Keeps, in order, the engine calls made by the Play Games bridge, with the class prefix cut
     * off.
     */
    private static List<String> playGamesCalls() throws Exception {
        List<String> calls = new ArrayList<String>();
        for (String line : Game.engine())
            if (line.startsWith("TfGooglePlayServiceAPI."))
                calls.add(line.substring("TfGooglePlayServiceAPI.".length()));
        return calls;
    }

    @Test
    public void playGamesSignsInUnlocksAndShowsAchievementsFetchesFriendsAndSignsOut() throws Exception {
        JNIActivity game = Game.launch().get();
        // Sets the player and the friends that the games library reports.
        Games.player = new String[] {"p1", "Ann", "Lee", "Ann Lee"};
        Games.friends.add(new Object[] {"p2", "Bob Ray"});
        TfGooglePlayServiceAPI.ConnectGooglePlayServices(true);
        Game.idle();
        TfGooglePlayServiceAPI.unlock_achievement("first_bite");
        TfGooglePlayServiceAPI.show_achievements();
        TfGooglePlayServiceAPI.fetch_friends();
        Game.idle();
        // After sign-out the second fetch_friends must reach nothing, so only one
        // onGooglePlayFetchedFriends is expected.
        TfGooglePlayServiceAPI.DisconnectGooglePlayServices();
        Game.idle();
        TfGooglePlayServiceAPI.fetch_friends();
        Game.idle();

        // Friends reach the engine as a list of [id, name] pairs.
        assertEquals(Arrays.asList("onGooglePlayLoginSuccessful(p1, Ann, Lee, Ann Lee)", "onGooglePlayFetchedFriends([[p2, Bob Ray]])"), playGamesCalls());
        assertEquals(Arrays.asList("first_bite"), new ArrayList<String>(Games.unlocked));
        // show_achievements starts the achievements screen for a result, with REQUEST_ACHIEVEMENTS
        // as the request code.
        ShadowActivity.IntentForResult shown = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shown.intent.getAction());
        assertEquals(TfGooglePlayServiceAPI.REQUEST_ACHIEVEMENTS, shown.requestCode);
    }

    @Test
    public void playGamesTellsTheEngineOnceOfAFailedSignInAndOfASignOutOnTheAchievementsScreen() throws Exception {
        // The game opened again over the running one, as a notification's tap does
        Game.launch();
        // The achievements screen is started from this second activity, so its result is delivered
        // there.
        JNIActivity game = Game.start().get();
        // This attempt is made before Games.player is set and must produce one failed login; the
        // next one, with a player, succeeds.
        TfGooglePlayServiceAPI.ConnectGooglePlayServices(false);
        Game.idle();
        Games.player = new String[] {"p1", "Ann", "Lee", "Ann Lee"};
        TfGooglePlayServiceAPI.ConnectGooglePlayServices(true);
        Game.idle();
        TfGooglePlayServiceAPI.show_achievements();
        ShadowActivity.IntentForResult shown = shadowOf(game).getNextStartedActivityForResult();
        // A reconnect-required result from the achievements screen stands for a sign-out there,
        // and the engine must hear onGooglePlayLoggedOut.
        shadowOf(game).receiveResult(shown.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);

        // Exactly three calls, so the failure is reported once and not repeated.
        assertEquals(Arrays.asList("onGooglePlayLoginFailed()", "onGooglePlayLoginSuccessful(p1, Ann, Lee, Ann Lee)",
                "onGooglePlayLoggedOut()"), playGamesCalls());
    }
}
