/*
 * Drives the game through GameHost and the SDK's screens as a player would. Before each test Ann
 * is signed in and Bob is added to StandIn.server. For push cases, tap tears the running activity
 * down and starts it again with a push bundle. Each test waits with StandIn.await for the screen
 * the push names (UserProfile, Activity or Chat), acts on it with taps and clicks, and checks what
 * reached StandIn.server. The chat case first uses the chat Server to sign Bob up and send Ann a
 * message, and a push for another user must open nothing.
 */
package im.getsocial.sdk.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.GridView;

import com.alnetia.mad_croc.JNIActivity;
import com.alnetia.tf.GameHost;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.server.Server;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Players;
import im.getsocial.sdk.StandIn;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.components.InviteButton;
import im.getsocial.sdk.UI.content.Activity;
import im.getsocial.sdk.UI.content.Chat;
import im.getsocial.sdk.UI.content.UserProfile;
import im.getsocial.sdk.UI.notification.NotificationCenter;
import im.getsocial.sdk.UserSession;
import im.getsocial.sdk.chat.ChatEngine;
import im.getsocial.server.ApiServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Push: the signed-in player's device is registered, and a push the player taps starts the game and opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The game's activity; tap replaces it with one started from a push bundle.
     */
    private ActivityController<JNIActivity> game;
    /**
     * Ann, signed in before each test; the pushes are addressed to her guid.
     */
    private ApiServer.User me;
    /**
     * A second user who exists only in StandIn.server's users map; he is the other side of the
     * follow, post and chat cases.
     */
    private ApiServer.User bob;

    @Before
    public void signedInPlayer() {
        game = GameHost.start();
        me = Players.signIn("Ann");
        bob = new ApiServer.User();
        bob.displayName = "Bob";
        // Keyed by Bob's guid, so lookups of his profile and of his post's owner find him.
        StandIn.server.users.put(bob.guid, bob);
    }

    /** The player leaves the game and taps a push sent to the user with one action; gives the game's window. */
    private View tap(String user, String action, String argument) {
        // The first run is destroyed so the push starts a fresh activity, as tapping a
        // notification with the game closed does.
        game.pause().stop().destroy();
        Bundle push = new Bundle();
        // A random g_nid on each call gives every push its own id.
        push.putString("g_nid", UUID.randomUUID().toString());
        push.putString("message", "Something happened");
        push.putString("uid", user);
        // The actions field is a JSON array of [action, argument] pairs; for open_profile with
        // guid g it reads [["open_profile","g"]].
        push.putString("a", new JSONArray().put(new JSONArray().put(action).put(argument)).toString());
        // The decor view is returned so screens added anywhere in the window can be searched from
        // its root.
        return GameHost.start(push).get().getWindow().getDecorView();
    }

    private static <T extends ContentView> T awaitScreen(View root, Class<T> type) {
        // The type's simple name labels the wait; find runs again after it because await gives
        // back no view.
        StandIn.await(type.getSimpleName(), () -> GameHost.find(root, type) != null);
        return GameHost.find(root, type);
    }

    /** A finger's tap on the view, at x, y. */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share one time and position, so the view sees a tap with no movement; idling
        // the main looper then runs whatever the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPushOpensTheProfileItNamesWhereATapUnfollows() {
        // Ann already follows Bob before the push, so the profile should open in the followed
        // state.
        StandIn.server.following.put(me.guid, new ArrayList<>(Collections.singletonList(bob.guid)));
        View root = tap(me.guid, "open_profile", bob.guid);
        UserProfile profile = awaitScreen(root, UserProfile.class);
        StandIn.await("Bob's profile", () -> "Bob".equals(profile.getTitle()));
        // Ann follows Bob: the profile shows it, and a tap on its toggle unfollows him
        Bitmap following = GetSocial.getInstance().getConfiguration().getBitmap("profileFollowing");
        Predicate<View> toggle = view -> view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().sameAs(following);
        StandIn.await("shown followed", () -> GameHost.find(profile, toggle) != null);
        GameHost.find(profile, toggle).performClick();
        StandIn.await("shown unfollowed", () -> GameHost.find(profile, toggle) == null);
        // The server's follow list confirms the click reached the API and not only the screen.
        assertFalse(StandIn.server.following.get(me.guid).contains(bob.guid));

        // A tap on the button, off its close mark, invites
        StandIn.await("invite button", () -> GameHost.find(profile, InviteButton.class).getWidth() > 0);
        InviteButton invite = GameHost.find(profile, InviteButton.class);
        // The centre lies away from the close mark at the right end, which the own-profile test
        // taps instead.
        touch(invite, invite.getWidth() / 2f, invite.getHeight() / 2f);
        // With no invite app on the phone, through the share sheet
        StandIn.await("invite", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent peeked above; ACTION_SEND is the share sheet's
        // action.
        assertEquals(Intent.ACTION_SEND, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Unlike a tap on its close mark, inviting leaves the button on screen.
        assertTrue(invite.isShown());
    }

    @Test
    public void aSignedInPlayerRegistersTheDeviceAndALanguageChangeUpdatesIt() {
        // The wait polls StandIn.server.devices through device() until Ann's device reports en.
        StandIn.await("Ann's device", () -> "en".equals(device(me)));
        GetSocial.getInstance().setLanguage("de");
        try {
            StandIn.await("the device's language", () -> "de".equals(device(me)));
        } finally {
            // Restored in finally so a failed wait cannot leave German set for later tests in the
            // same JVM.
            GetSocial.getInstance().setLanguage("en");
        }
    }

    /** The language of the user's registered device, if any. */
    private static String device(ApiServer.User user) {
        synchronized (StandIn.server) {
            // The first device whose user matches wins; optString yields an empty string for a
            // missing language, so null means only that no device matched.
            for (JSONObject device : StandIn.server.devices.values()) {
                if (user.guid.equals(device.optString("user"))) {
                    return device.optString("language");
                }
            }
            return null;
        }
    }

    @Test
    public void thePlayersOwnProfileTakesANewAvatarAndHidesItsInviteButton() {
        // Granted before the image chooser is opened later in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View root = tap(me.guid, "open_profile", me.guid);
        UserProfile profile = awaitScreen(root, UserProfile.class);
        StandIn.await("own profile", () -> GameHost.find(profile, InviteButton.class) != null);
        // A tap on the invite button's close mark, at its right end
        InviteButton invite = GameHost.find(profile, InviteButton.class);
        // x is the width minus half the height, the centre of a square as tall as the button at
        // its right end; for a 300 by 60 button the tap lands at 270, 30.
        touch(invite, invite.getWidth() - invite.getHeight() / 2f, invite.getHeight() / 2f);
        assertFalse(invite.isShown());
        // The server-side flag is what keeps the button hidden beyond this screen, and it arrives
        // later than the on-screen change.
        StandIn.await("invite button hidden for good", () -> me.properties.optBoolean("invite_button_hidden"));

        GameHost.find(profile, "Avatar").performClick();
        // The chooser is searched from the window root, not from the profile, and the wait also
        // needs tiles in it before one can be clicked.
        StandIn.await("image chooser", () -> GameHost.find(root, GridView.class) != null && GameHost.find(root, GridView.class).getChildCount() > 0);
        GridView tiles = GameHost.find(root, GridView.class);
        // The screenshot tile
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        // The upload must first reach Ann's server record; the next wait then checks that the
        // signed-in session's own user shows that same avatar.
        StandIn.await("avatar uploaded", () -> !me.avatar.isEmpty());
        StandIn.await("avatar shown", () -> me.avatar.equals(UserSession.getInstance().getUser().getEntityBasic().getAvatar()));
    }

    @Test
    public void aPushOpensTheActivityItNames() throws JSONException {
        ApiServer.Post post = new ApiServer.Post();
        post.owner = bob;
        // The post targets the guid of StandIn.GAME_ID's game on the server.
        post.target = StandIn.server.games.get(StandIn.GAME_ID).guid;
        post.properties = new JSONObject().put("text", "a new high score");
        // Inserted at the front of the posts list.
        StandIn.server.posts.add(0, post);

        View root = tap(me.guid, "open_activity", post.guid);
        Activity activity = awaitScreen(root, Activity.class);
        StandIn.await("the activity's text", () -> GameHost.find(activity, "a new high score") != null);
    }

    @Test
    public void aPushOpensTheChatItNames() throws Exception {
        // One chat-server session token serves the lookups below and Bob's sign-up and sign-in.
        String token = Server.get().createSession();
        // Ann's chat user, looked up with her guid as login, must exist before Bob can open a
        // dialog with her.
        StandIn.await("Ann on the chat server", () -> !users(token, me.guid).isEmpty());
        // Bob's client runs this chat version, as every player's does
        Server.get().signUp(token, bob.guid, "secret", "Bob", Collections.singletonList(ChatEngine.versionTag));
        int bobId = (Integer) Server.get().signIn(token, bob.guid, "secret").get("id");
        Server.get().connect(bobId, "secret", (room, message) -> { });
        // The dialog's _id serves twice, as the message's chat_dialog_id and as the push argument
        // below.
        String dialog = (String) Server.get().privateDialog(token, (Integer) users(token, me.guid).get(0).get("id")).get("_id");
        Map<String, Object> message = new HashMap<>();
        message.put("message", "see you");
        message.put("chat_dialog_id", dialog);
        // Marks the message to be kept in the dialog's history.
        message.put("save_to_history", true);
        Server.get().send(bobId, null, (Integer) users(token, me.guid).get(0).get("id"), message);
        // One unread conversation shows Ann's client got the message before the game is torn down
        // for the push.
        StandIn.await("Bob's chat", () -> NotificationCenter.getInstance().getNumberOfUnreadConversations() == 1);

        View root = tap(me.guid, "open_dialog", dialog);
        Chat chat = awaitScreen(root, Chat.class);
        StandIn.await("Bob's message", () -> GameHost.find(chat, "see you") != null);
        assertEquals("Bob", chat.getTitle());
    }

    /**
     * Rethrows the checked QBResponseException unchecked so the call fits inside await's lambdas.
     */
    private static List<Map<String, Object>> users(String token, String login) {
        try {
            return Server.get().users(token, "login", Collections.singleton(login));
        } catch (QBResponseException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aPushForAnotherPlayerOpensNothing() {
        View root = tap(bob.guid, "open_profile", me.guid);
        // Idling lets any screen the push would open be added before asserting there is none; the
        // uid here is Bob's, while Ann is signed in.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(GameHost.find(root, UserProfile.class));
    }
}
