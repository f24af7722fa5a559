/*
 * Robolectric tests that follow each Facebook call the engine makes through JNIFacebook. Each call
 * starts an activity that the test builds with Game.startNext, and the test then idles until the
 * engine log has the expected line or the activity is finishing. Every test launches the game in a
 * fresh process and fills the in-memory Graph with Ann, the signed-in user, and her friend Bob.
 * Nodes that a call adds to Graph.nodes are read back to check their fields.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.Graph;
import com.facebook.Session;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Facebook jobs that the engine starts through JNIFacebook, each in its own activity. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /** Ann signs in on this device; Bob is her friend. */
    private static void fillGraph() {
        // This must run after Game.launch, because newProcess clears Graph's nodes, me, friends
        // and permissions.
        Graph.addUser("1", "Ann", "Lee");
        Graph.addUser("2", "Bob", "Ray");
        Graph.me = "1";
        Graph.friends.add("2");
        Graph.permissions.add("user_friends");
    }

    /** What Ann last sent: the newest node from her. */
    private static JSONObject lastSent() {
        // Nodes are scanned in the map's iteration order and the last match wins. The result is
        // null if Ann has sent nothing.
        JSONObject last = null;
        for (JSONObject node : Graph.nodes.values())
            if (node.has("from") && node.optJSONObject("from").optString("id").equals("1"))
                last = node;
        return last;
    }

    @Test
    public void logInFetchesTheUsersInfoAndThenHerFriends() throws Exception {
        Game.launch();
        fillGraph();
        JNIFacebook.loginAndFetchInfoFacebook();
        // The engine call only queues an intent. startNext builds the activity from it, and the
        // engine line appears only once the looper has been idled.
        final FacebookInfoActivity info = Game.startNext(FacebookInfoActivity.class);
        // The expected line holds id, first name, last name and full name, in that order.
        Game.idleUntilEngineGets("JNIFacebook.onFacebookInfoFetched(1, Ann, Lee, Ann Lee)");
        assertTrue(info.isFinishing());

        JNIFacebook.fetchFacebookFriendsInfo();
        Game.startNext(FacebookFriendInfoActivity.class);
        // Friends arrive as a list of rows, one per friend, each with the same four fields.
        Game.idleUntilEngineGets("JNIFacebook.onFacebookFriendsInfoFetched([[2, Bob, Ray, Bob Ray]])");
    }

    @Test
    public void requestsAreSentFetchedWithTheirDataAndDeleted() throws Exception {
        Game.launch();
        fillGraph();
        JNIFacebook.sendFacebookRequest("Race me", "level=3", new String[] {"2"});
        Game.startNext(FacebookRequestActivity.class);
        Game.idleUntilEngineGets("JNIFacebook.onFacebookRequestSent()");
        // The request added a node from Ann, addressed to Bob's id 2, that carries the data string
        // unchanged.
        JSONObject sent = lastSent();
        assertEquals("2", sent.getJSONObject("to").getString("id"));
        assertEquals("level=3", sent.getString("data"));

        // Bob's answer
        Graph.nodes.put("77", new JSONObject("{id: '77', message: 'Your turn', data: 'level=4',"
                + " from: {id: '2', name: 'Bob Ray'}, to: {id: '1', name: 'Ann Lee'}}"));
        // The fetch must report that node with its id, message and data, then the sender's id and
        // name, then the recipient's id and name.
        JNIFacebook.fetchFacebookRequests();
        Game.startNext(FacebookRequestActivity.class);
        Game.idleUntilEngineGets("JNIFacebook.onFacebookRequestsFetched([[77, Your turn, level=4, 2, Bob Ray, 1, Ann Lee]])");
        // No engine line is checked for a delete, so the wait is on the activity finishing, and
        // then the node must be gone.
        JNIFacebook.deleteFacebookRequests(new String[] {"77"});
        final FacebookRequestActivity delete = Game.startNext(FacebookRequestActivity.class);
        Game.idleUntil(() -> delete.isFinishing());
        assertFalse(Graph.nodes.containsKey("77"));
    }

    @Test
    public void aStatusIsSharedAndLogOutEndsTheSession() throws Exception {
        Game.launch();
        fillGraph();
        // The picture URL and the last argument become the post's picture and name fields, as the
        // asserts below check.
        JNIFacebook.shareFacebookStatus("http://localhost/game", "http://localhost/croc.png", "I scored 12", "Mad Croc", "Croc");
        Game.startNext(FacebookShareActivity.class);
        Game.idleUntilEngineGets("JNIFacebook.onFacebookStatusShared()");
        JSONObject post = lastSent();
        assertEquals("http://localhost/croc.png", post.getString("picture"));
        assertEquals("Croc", post.getString("name"));

        // Log-out is also awaited through its activity finishing; after that the active session
        // must be closed.
        JNIFacebook.logOut();
        final FacebookLogOutActivity logOut = Game.startNext(FacebookLogOutActivity.class);
        Game.idleUntil(() -> logOut.isFinishing());
        assertTrue(Session.getActiveSession().isClosed());
    }

    @Test
    public void theEngineHearsOfAFailedLogInAndOfARequestToNobody() throws Exception {
        Game.launch();
        // fillGraph has not run, so Graph has no signed-in user and the log-in fails.
        JNIFacebook.loginAndFetchInfoFacebook();
        final FacebookInfoActivity info = Game.startNext(FacebookInfoActivity.class);
        Game.idleUntilEngineGets("JNIFacebook.onFacebookFailed()");
        assertTrue(info.isFinishing());

        fillGraph();
        // An empty recipient list fails too. The wait counts failure lines: two means this one
        // plus the failed log-in's.
        JNIFacebook.sendFacebookRequest("Race me", "level=3", new String[0]);
        Game.startNext(FacebookRequestActivity.class);
        Game.idleUntil(() -> Collections.frequency(Game.engine(), "JNIFacebook.onFacebookFailed()") == 2);
        assertFalse(Game.engine().contains("JNIFacebook.onFacebookRequestSent()"));
    }
}
