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

import im.getsocial.sdk.Session;
import im.getsocial.sdk.StandIn;
import im.getsocial.sdk.communication.GetSocialCommunication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InternetTest {

    @Test
    public void offlineRequestsStayUnsentAndListenersHearEachChange() {
        StandIn.server.getClass();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Session.getInstance(activity);
        List<Boolean> heard = new ArrayList<>();
        Internet.addOnIsConnectedChangedListener(heard::add);
        Internet.onResume(activity);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, heard.get(heard.size() - 1));
        int sessions = java.util.Collections.frequency(StandIn.server.log, "CREATE sessions/");
        GetSocialCommunication request = new GetSocialCommunication("sessions/");
        request.setOperation(GetSocialCommunication.Operation.CREATE);
        assertFalse(request.communicate());
        assertEquals(sessions, java.util.Collections.frequency(StandIn.server.log, "CREATE sessions/"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, heard.get(heard.size() - 1));
        assertTrue(request.communicate());
    }

    /** As the chat does when the SDK starts after the connection was first reported. */
    @Test
    public void aListenerAddedLaterHearsTheStateAtTheNextResume() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Internet.onResume(activity);
        List<Boolean> heard = new ArrayList<>();
        Internet.addOnIsConnectedChangedListener(heard::add);

        Internet.onResume(activity);
        assertEquals(java.util.Collections.singletonList(true), heard);
    }
}
