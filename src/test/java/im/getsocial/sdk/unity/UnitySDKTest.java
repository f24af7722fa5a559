/*
 * Runs the SDK through UnitySDK as a Unity game would, from a GetSocialUnityActivity, with answers
 * given as JSON strings or plain values. Before each test a leaderboard and an analytics rule are
 * put on StandIn.server. The SDK is then reset by reflection, the game is authenticated and Ann is
 * signed in. After each test the shared singletons are reset again, and each test waits on
 * AtomicReferences that its callbacks fill.
 */
package im.getsocial.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Players;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.StandIn;
import im.getsocial.sdk.analytics.Analytics;
import im.getsocial.sdk.plugins.InvitePlugin;
import im.getsocial.sdk.rawdata.OnRawDataListener;
import im.getsocial.server.ApiServer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A Unity game on the SDK: the same calls through the bridge, answers in the forms Unity takes. */
@RunWith(RobolectricTestRunner.class)
public class UnitySDKTest {

    private final UnitySDK sdk = UnitySDK.getInstance();
    private ActivityController<GetSocialUnityActivity> unity;
    /** The game's own invite plugin is there while the game runs. */
    private boolean running = true;

    @Before
    public void unityGameSignedIn() throws Exception {
        // Leaderboard stars sorts descending; with no other scores, Ann's 7 ranks first.
        StandIn.server.leaderboards.put("stars", new JSONObject().put("name", "Stars").put("units", "").put("format", "%d").put("direction", "DESC"));
        // The game's dashboard leaves invite clicks out of its analytics
        StandIn.server.games.computeIfAbsent(StandIn.GAME_ID, id -> new ApiServer.Game(id, StandIn.GAME_KEY)).properties
                .put("analytics_disabled_events", new JSONArray().put("invite_clicked"));
        // The activity starts and the main looper is idled before the reset, so state set during
        // its start is cleared before the Unity-side authentication.
        unity = Robolectric.buildActivity(GetSocialUnityActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        newProcess();
        // Game id and key go in as one concatenated string.
        sdk.authenticateGame(StandIn.GAME_ID + StandIn.GAME_KEY, null);
        StandIn.await("game sign-in", sdk::isGameAuthenticated);
        Players.signIn("Ann");
    }

    @After
    public void backToTheAndroidGame() throws Exception {
        running = false;
        GetSocial.getInstance().setOnReferralDataReceivedListener(null);
        GetSocial.getInstance().getConfiguration().setLayerType(GetSocial.LAYER_TYPE_VIEW);
        // Puts the layer type and Analytics.sdk back to their Android values; the invite test
        // checks the Unity tag on events.
        Analytics.sdk = Analytics.Sdk.Android;
        // Removes the rule added before each test, so invite clicks are counted again for other
        // tests.
        StandIn.server.games.get(StandIn.GAME_ID).properties.remove("analytics_disabled_events");
        // The SDK lives as long as the JVM and tells only the game that signs it in: the next one signs it in anew
        newProcess();
    }

    /** The SDK as a new process has it: no session, no game key, no game signed in, Unity not asked yet. */
    private void newProcess() throws Exception {
        set(GetSocial.getInstance(), "isGameAuthenticated", false);
        set(GetSocial.getInstance(), "key", null);
        set(sdk, "wasAuthenticateGameCalled", false);
        // Clearing the session removes its stored entities as well, so the next authentication
        // starts without a GAME.
        Session.getInstance().clear();
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        // getDeclaredField searches only the object's own class, so each name must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    private static OnRawDataListener into(AtomicReference<String> json) {
        // Success stores the JSON text and failure stores "failed: " plus the error, so a wait on
        // non-null ends either way and the assertion shows which happened.
        return new OnRawDataListener() {
            public void onSuccess(String data) { json.set(data); }
            public void onFailure(String error) { json.set("failed: " + error); }
        };
    }

    @Test
    public void scoresAndLeaderboardsComeAsJson() throws Exception {
        AtomicReference<Object> rank = new AtomicReference<>();
        sdk.submitLeaderboardScore("stars", 7, new SubmitLeaderboardScoreListener() {
            public void onSuccess(int value) { rank.set(value); }
            public void onFailure(Exception e) { rank.set(e); }
        });
        StandIn.await("rank", () -> rank.get() != null);
        // The int rank is boxed to Integer 1 in the reference; a failure would store the exception
        // and fail this equality.
        assertEquals(1, rank.get());

        AtomicReference<String> leaderboards = new AtomicReference<>();
        sdk.getLeaderboards(Collections.singletonList("stars"), into(leaderboards));
        StandIn.await("leaderboards", () -> leaderboards.get() != null);
        // Each level of the answer wraps its content in a data field: the list, each entry, and
        // the leaderboard and myScore inside it.
        JSONObject stars = new JSONObject(leaderboards.get()).getJSONArray("data").getJSONObject(0).getJSONObject("data");
        assertEquals("Stars", stars.getJSONObject("leaderboard").getJSONObject("data").getString("name"));
        assertEquals(7, stars.getJSONObject("myScore").getJSONObject("data").getInt("value"));
    }

    @Test
    public void theLastSaveComesBackAsSaved() {
        sdk.save("coins=9");
        // Waiting until the server holds the save keeps getLastSave from racing the write.
        StandIn.await("save sent", () -> StandIn.server.saves.containsValue("coins=9"));
        AtomicReference<String> last = new AtomicReference<>();
        sdk.getLastSave(new GetSocial.OperationObserver() {
            public void onSuccess(String data) { last.set(data); }
            public void onFailure() { last.set("failed"); }
        });
        StandIn.await("last save", () -> last.get() != null);
        assertEquals("coins=9", last.get());
    }

    @Test
    public void referralLinksAndInvitesGoThroughUnity() throws Exception {
        AtomicReference<String> referral = new AtomicReference<>();
        sdk.setOnReferralDataReceivedListener(referral::set);
        StandIn.server.bundles.put("unity-7", new JSONObject().put("from", "bob"));
        // A deep link carrying get_social_id arrives as a new intent; the id names the bundle
        // unity-7 stored above, whose JSON comes back inside an array.
        unity.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("madcroc://invite?get_social_id=unity-7")));
        StandIn.await("referral data", () -> referral.get() != null);
        assertEquals("bob", new JSONArray(referral.get()).getJSONObject(0).getString("from"));

        AtomicReference<String> invite = new AtomicReference<>();
        sdk.registerInvitePlugin("pigeon", new UnityInvitePlugin() {
            public void inviteFriends(Context context, String subject, String text, String bitmapData, InvitePlugin.InviteFriendsObserver callback) {
                invite.set(text);
                // A click and then a finished invite with its id and one recipient are reported in
                // turn, as a provider does.
                callback.onClicked();
                callback.onComplete("invite-1", Collections.singletonList("friend-1"));
            }

            // Tied to running, which teardown sets false.
            public boolean isAvailableForDevice(Context context) { return running; }
        });
        // Event count before the invite; exactly one more is expected afterwards.
        int events = StandIn.server.events.size();
        sdk.inviteFriendsUsingProvider("pigeon", "Join me", "Play Mad Croc with me", null, null);
        StandIn.await("invite", () -> invite.get() != null);
        assertEquals("Play Mad Croc with me", invite.get());
        // Waits until the newest event is invite_sent; the count check below then shows it was the
        // only one added.
        StandIn.await("analytics event", () -> StandIn.server.events.size() > events
                && "invite_sent".equals(StandIn.server.events.get(StandIn.server.events.size() - 1).optString("event")));
        // Without the click, which the game's info disables
        assertEquals(events + 1, StandIn.server.events.size());
        // The first event after the invite, here the only one, carries the provider name and the
        // Unity tag.
        JSONObject sent = StandIn.server.events.get(events);
        assertEquals("pigeon", sent.getJSONObject("properties").getString("provider"));
        assertEquals("Unity", sent.getString("sdk"));
    }
}
