/*
 * Exercises Internet's connectivity tracking. The ConnectivityManager shadow has its active
 * network set to null or restored, and a CONNECTIVITY_ACTION broadcast plus a main-looper idle
 * lets Internet see each change. Listeners hear each new state. A GetSocialCommunication made
 * while offline returns false without reaching StandIn.server, and the same request succeeds once
 * online. A listener added after onResume hears the state at the next onResume, and sign-in still
 * works after the game moves to Wi-Fi.
 */
package im.getsocial.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alnetia.tf.GameHost;

import im.getsocial.sdk.Players;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.StandIn;
import im.getsocial.sdk.communication.GetSocialCommunication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class InternetTest {

    @Test
    public void offlineRequestsStayUnsentAndListenersHearEachChange() {
        // Reading the static field initializes StandIn before the activity is built.
        StandIn.server.getClass();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Session.getInstance(activity);
        List<Boolean> heard = new ArrayList<>();
        Internet.addOnIsConnectedChangedListener(heard::add);
        Internet.onResume(activity);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Kept so the same network can be restored after the offline phase.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered only when the main looper runs, so idling comes before the
        // listener check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, heard.get(heard.size() - 1));
        // Counting CREATE sessions/ entries rather than the whole log isolates this request from
        // other traffic in the shared log.
        int sessions = java.util.Collections.frequency(StandIn.server.log, "CREATE sessions/");
        GetSocialCommunication request = new GetSocialCommunication("sessions/");
        request.setOperation(GetSocialCommunication.Operation.CREATE);
        assertFalse(request.communicate());
        assertEquals(sessions, java.util.Collections.frequency(StandIn.server.log, "CREATE sessions/"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, heard.get(heard.size() - 1));
        // The same request object is reused; online, communicate now returns true.
        assertTrue(request.communicate());
    }

    /** As the chat does when the SDK starts after the connection was first reported. */
    @Test
    public void aListenerAddedLaterHearsTheStateAtTheNextResume() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Internet.onResume(activity);
        List<Boolean> heard = new ArrayList<>();
        Internet.addOnIsConnectedChangedListener(heard::add);

        // A second onResume with no change in between still delivers true, the only value heard,
        // so the late listener gets the current state.
        Internet.onResume(activity);
        assertEquals(java.util.Collections.singletonList(true), heard);
    }

    /** As a phone does that loses the mobile network and then finds Wi-Fi while the game runs. */
    @Test
    public void playersStillSignInAfterTheGameMovesToWifi() {
        Activity game = GameHost.start().get();
        ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // A connected Wi-Fi network replaces the lost one: type TYPE_WIFI, subtype 0, available.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // There is no assertion of its own; the test passes when Players.signIn returns normally.
        Players.signIn("Ann");
    }
}
