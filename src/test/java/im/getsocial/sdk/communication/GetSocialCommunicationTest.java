/*
 * Checks GetSocialCommunication against StandIn.server. Once a session exists, a READ reaches the
 * server and shows up in its log. If Session lacks one, the test first creates it with a CREATE on
 * sessions/. A request whose session requirements are unmet fails before anything is sent, and
 * only the missing entity types reach its onMissingSessionRequirements hook.
 */
package im.getsocial.sdk.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.StandIn;
import im.getsocial.sdk.util.Internet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetSocialCommunicationTest {

    @Test
    public void signedRequestsReachTheApiAndMissingEntitiesStopThem() throws Exception {
        // Reading the static field initializes the StandIn class before the activity exists;
        // getClass() only keeps the read from being a bare expression.
        StandIn.server.getClass();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Internet.onResume(activity);
        Session session = Session.getInstance(activity);
        // A session left by an earlier test in the same JVM is reused. Otherwise one is created,
        // and its id and secret are stored under SESSION for the requests below.
        if (!session.has(Session.Entity.Type.SESSION)) {
            GetSocialCommunication create = new GetSocialCommunication("sessions/");
            create.setOperation(GetSocialCommunication.Operation.CREATE);
            assertTrue(create.communicate());
            JSONObject data = create.getResponseBodyAsJSONObject().getJSONObject("data");
            session.put(Session.Entity.Type.SESSION, data.getString("id"), data.getString("secret"));
        }

        // The stand-in accepts only what the session signed: an unknown user answers 404 in the body
        GetSocialCommunication read = new GetSocialCommunication("users/nobody");
        assertTrue(read.communicate());
        // Transport and API status differ here: the HTTP exchange succeeds with 200 while the body
        // carries 404, and communicate still returns true.
        assertEquals(200, read.getResponseCode());
        assertEquals(404, read.getApiResponseCode());
        assertEquals("READ users/nobody", StandIn.server.log.get(StandIn.server.log.size() - 1));

        final List<Session.Entity.Type> missing = new ArrayList<>();
        GetSocialCommunication needsGame = new GetSocialCommunication("games/x/activities/recent") {
            @Override
            protected void onMissingSessionRequirements(ArrayList<Session.Entity.Type> missingEntities) {
                missing.addAll(missingEntities);
            }
        };
        needsGame.setSessionRequirements(new Session.Entity.Type[]{Session.Entity.Type.SESSION, Session.Entity.Type.CAUSE});
        // The log length before the call; the same length after it shows no request left the
        // client.
        int requests = StandIn.server.log.size();
        assertFalse(needsGame.communicate());
        // Only CAUSE is reported, so the SESSION stored above counts as present.
        assertEquals(Collections.singletonList(Session.Entity.Type.CAUSE), missing);
        assertEquals(requests, StandIn.server.log.size());
    }
}
