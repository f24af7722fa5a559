/*
 * Tests the bridge to the GetSocial SDK inside the running game. It covers game sign-in at start,
 * restoring a stored session in a new process, a sign-out while a plugin registers on another
 * thread, Facebook invite ids carried by a launch link, the back key closing an open SDK view, and
 * styling values passed from the engine into the SDK's configuration. The SDK sends its requests
 * to StandIn.server, and the tests inspect that server's request log and stores. StandIn.await
 * waits, under a label, for a condition to hold, because the SDK completes its work through
 * observers.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.KeyEvent;

import com.alnetia.mad_croc.JNIActivity;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Players;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.StandIn;
import im.getsocial.sdk.UI.Configuration;
import im.getsocial.sdk.UI.content.SmartInvite;
import im.getsocial.sdk.UserSession;
import im.getsocial.sdk.plugins.internal.FacebookAuthPlugin;
import im.getsocial.sdk.plugins.utils.AuthPluginUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TfGetSocialTest {

    /**
     * Gives a fresh directory for the image file; JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void gameStartSignsTheGameInAndASecondStartRestoresTheSession() {
        ActivityController<JNIActivity> game = GameHost.start();
        // Launching must authenticate the game with the server, using the key stored for
        // StandIn.GAME_ID.
        assertTrue(StandIn.server.log.contains("CREATE games/authenticate"));
        assertEquals(StandIn.GAME_KEY, StandIn.server.games.get(StandIn.GAME_ID).key);
        // onSuccess reached the bridge: the engine's invite call now opens the invite screen
        TfGetSocial.openSmartInvites();
        // The invite view appears later, so the decor view is searched until it holds a
        // SmartInvite.
        StandIn.await("invite screen", () -> GameHost.find(game.get().getWindow().getDecorView(), SmartInvite.class) != null);

        // With the player signed out, verifying a Facebook identity makes a user on the server.
        GameHost.signOut();
        AtomicBoolean signedIn = new AtomicBoolean();
        // The map carries the user id and token; an error fails the test from inside the observer.
        GetSocial.getInstance().verifyUserIdentity("facebook", AuthPluginUtils.createMap("fb-7", "token-7", "", -1), new im.getsocial.sdk.plugins.AuthPlugin.VerifyIdentityObserver() {
            public void onComplete() { signedIn.set(true); }
            public void onError(Exception e) { throw new AssertionError(e); }
        });
        StandIn.await("user sign-in", signedIn::get);
        // The user's guid is kept to compare with the one restored later.
        String user = Session.getInstance().get(Session.Entity.Type.USER).getGuid();
        game.pause().stop().destroy();

        // A new process knows the stored session but not yet who its user is
        UserSession.getInstance().update(UserSession.State.unidentified);
        // Requests logged after this point belong to the second start.
        int requests = StandIn.server.log.size();
        GameHost.start();
        StandIn.await("restored user", () -> GetSocial.getInstance().isUserAuthenticated());
        assertEquals(user, GetSocial.getInstance().getUserIdentity().getGuid());
        // The user must come back without the second start creating a new session on the server.
        assertFalse(StandIn.server.log.subList(requests, StandIn.server.log.size()).contains("CREATE sessions/"));
    }

    @Test
    public void aSignOutEndsWhileAPluginIsRegistered() {
        GameHost.start();
        // A player is signed in so the sign-out has identities to clear.
        Players.signIn("Ann");
        // As the sign-out asks each provider's plugin to forget the player, another thread registers one
        AtomicBoolean raced = new AtomicBoolean();
        // On its first call only, clearIdentity starts a thread that registers a third plugin and
        // waits for it, so the registration happens during the sign-out.
        FacebookAuthPlugin plugin = new FacebookAuthPlugin() {
            @Override
            public void clearIdentity(Context context, ClearIdentityObserver observer) {
                if (raced.compareAndSet(false, true)) {
                    Thread registration = new Thread(() -> GetSocial.getInstance().registerPlugin("racer-c", this));
                    registration.start();
                    // Busy-waits with yield; a thread blocked on a lock the sign-out holds would
                    // never finish, so BLOCKED also ends the wait.
                    while (registration.getState() != Thread.State.TERMINATED && registration.getState() != Thread.State.BLOCKED) {
                        Thread.yield();
                    }
                }
                // Every clear completes, and with no assertion the test passes once
                // GameHost.signOut() returns.
                observer.onComplete();
            }
        };
        // Two, so that the one asked first is not the last
        GetSocial.getInstance().registerPlugin("racer-a", plugin);
        GetSocial.getInstance().registerPlugin("racer-b", plugin);
        GameHost.signOut();
    }

    @Test
    public void facebookInvitesThatStartTheGameAreTrackedWhenAPlayerSignsIn() throws Exception {
        // The count before this test, so only invites tracked from now on are checked.
        int before = StandIn.server.invitesReceived.size();
        Game.newProcess();
        // The launch intent carries the invite link with two request ids, 11 and 12.
        Robolectric.buildActivity(JNIActivity.class, Game.launcherIntent().setData(Uri.parse("madcroc://facebook?request_ids=11,12"))).setup();
        // The player signs in only after the game is authenticated and holds its game session.
        StandIn.await("game sign-in", () -> GetSocial.getInstance().isGameAuthenticated() && Session.getInstance().has(Session.Entity.Type.GAME));
        Players.signIn("Ann");
        StandIn.await("invites tracked", () -> StandIn.server.invitesReceived.size() > before);
        // The ids reach the server as a JSON array of strings.
        assertEquals("[\"11\",\"12\"]", StandIn.server.invitesReceived.get(before).getJSONArray("invite_ids").toString());
    }

    @Test
    public void backClosesTheOpenView() {
        ActivityController<JNIActivity> game = GameHost.start();
        TfGetSocial.openSmartInvites();
        StandIn.await("invite screen", () -> GameHost.find(game.get().getWindow().getDecorView(), SmartInvite.class) != null);

        // While an SDK view is open, onKeyDown must take back by returning true, and the view then
        // closes.
        assertTrue(game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        StandIn.await("invite screen closed", () -> GameHost.find(game.get().getWindow().getDecorView(), SmartInvite.class) == null);
    }

    @Test
    public void stylingFromTheEngineReachesTheConfiguration() throws Exception {
        GameHost.start();
        File image = folder.newFile("back.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 7 by 5 PNG, so the width read back below shows that the file was loaded.
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        TfGetSocial.setColor("header", 0xff102030);
        // Style 2 is expected to give the monospace typeface, and the color must carry through
        // unchanged.
        TfGetSocial.setTextStyle("content", 2, 21f, 0xff405060, 0, 0f, 0f, 0f);
        TfGetSocial.setImage("backButtonNormal", image.getPath());

        // Each setter writes into the SDK's configuration, read back here by element name.
        Configuration configuration = GetSocial.getInstance().getConfiguration();
        assertEquals(0xff102030, configuration.getColor("header"));
        assertSame(Typeface.MONOSPACE, configuration.getTextStyle("content").getTypeface());
        assertEquals(0xff405060, configuration.getTextStyle("content").getTextColor());
        assertEquals(7, configuration.getBitmap("backButtonNormal").getWidth());
    }
}
