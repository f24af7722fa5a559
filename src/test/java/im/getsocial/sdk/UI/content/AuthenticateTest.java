/*
 * Robolectric tests of the SDK's sign-in, sign-up, password-reset, Facebook and log-out screens,
 * each run on a freshly started and signed-out game. A guest opens the notifications view, and
 * with no login listener set this brings up the Authenticate screen. The tests then fill fields
 * that GameHost.find locates by name and press buttons. awaitSignedIn is the shared success check:
 * the requested notifications replace the sign-in screens as a single page, and the SDK reports an
 * authenticated user. Failures are checked through error views, the session and the server's
 * request log.
 */
package im.getsocial.sdk.UI.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnetia.mad_croc.JNIActivity;
import com.alnetia.tf.GameHost;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Players;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.StandIn;
import im.getsocial.sdk.UI.components.NotificationList;
import im.getsocial.sdk.UI.components.Or;
import im.getsocial.sdk.plugins.AuthPlugin;
import im.getsocial.sdk.plugins.utils.AuthPluginUtils;
import im.getsocial.server.ApiServer;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Signing a user in from the SDK's screens, as the SDK opens them when a guest asks for a view that needs a user. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticateTest {

    /**
     * Controller for the game's activity, set again before every test.
     */
    private ActivityController<JNIActivity> game;

    @Before
    public void signedOutGame() {
        game = GameHost.start();
        // Every test starts as a guest, which is what makes opening the notifications ask for a
        // user.
        GameHost.signOut();
    }

    /**
     * The decor view from which the views these tests look for are searched.
     */
    private View root() {
        return game.get().getWindow().getDecorView();
    }

    /** The guest asks for the notifications; with no login listener the SDK shows its sign-in screen. */
    private Authenticate askForUser() {
        GetSocial.getInstance().open(GetSocial.VIEW_NOTIFICATIONS);
        // The screen appears asynchronously, so this polls before it returns the found view.
        StandIn.await("sign-in screen", () -> GameHost.find(root(), Authenticate.class) != null);
        return GameHost.find(root(), Authenticate.class);
    }

    /**
     * Sets the text of the TextView that GameHost.find locates by the given name inside the
     * screen.
     */
    private static void type(View screen, String field, String text) {
        ((TextView) GameHost.find(screen, field)).setText(text);
    }

    /** The sign-in screens are closed and the notifications asked for are the one page shown. */
    private void awaitSignedIn() {
        // Both parts are needed: the notifications must be shown and every Authenticate screen
        // gone before the sign-in counts as finished.
        StandIn.await("notifications", () -> GameHost.find(root(), NotificationList.class) != null && GameHost.find(root(), Authenticate.class) == null);
        assertTrue(GetSocial.getInstance().isUserAuthenticated());
        // No navigation button means nothing is stacked under the notifications.
        assertNull(GameHost.find(root(), "Navigation Button"));
    }

    /** The sign-up screen, reached from the sign-in screen, filled in. */
    private AuthenticateWithEmailRegister signUp(String username, String email, String password, String repeated) {
        askForUser();
        // The sign-up screen can only be reached from the sign-in screen, so askForUser comes
        // first.
        GameHost.find(root(), "Sign up with email").performClick();
        StandIn.await("sign-up screen", () -> GameHost.find(root(), AuthenticateWithEmailRegister.class) != null);
        AuthenticateWithEmailRegister screen = GameHost.find(root(), AuthenticateWithEmailRegister.class);
        type(screen, "Username Input Field", username);
        type(screen, "Email Input Field", email);
        type(screen, "Password Input Field", password);
        // The repeated password is set on its own, so a test can give one that does not match.
        type(screen, "Password Confirmation Field", repeated);
        return screen;
    }

    private static ApiServer.User user(String email, String password) {
        ApiServer.User user = new ApiServer.User();
        // A random username keeps users from clashing in the server's users map, which these tests
        // never clear.
        user.username = "u" + UUID.randomUUID().toString().substring(0, 8);
        user.displayName = user.username;
        user.email = email;
        user.password = password;
        StandIn.server.users.put(user.guid, user);
        return user;
    }

    @Test
    public void signInWithEmail() {
        ApiServer.User user = user("ann@example.org", "secret1");
        Authenticate screen = askForUser();
        // The "or" label covers the rule behind it
        assertEquals(GetSocial.getInstance().getConfiguration().getColor("window"), ((ColorDrawable) GameHost.find(GameHost.find(screen, Or.class), TextView.class).getBackground()).getColor());
        type(screen, "Email Input Field", "ann@example.org");
        type(screen, "Password Input Field", "secret1");
        GameHost.find(screen, "Login").performClick();

        awaitSignedIn();
        // The session's user is the one created for this test, not some other record.
        assertEquals(user.guid, Session.getInstance().get(Session.Entity.Type.USER).getGuid());
    }

    @Test
    public void wrongPasswordShowsTheCredentialsError() {
        user("bob@example.org", "secret1");
        Authenticate screen = askForUser();
        type(screen, "Email Input Field", "bob@example.org");
        type(screen, "Password Input Field", "secret2");
        GameHost.find(screen, "Login").performClick();

        // The error view exists only after the server has turned the login down.
        StandIn.await("credentials error", () -> GameHost.find(screen, "Email Input Error") != null);
        assertFalse(Session.getInstance().has(Session.Entity.Type.USER));
    }

    @Test
    public void registerChecksThePasswordsThenSignsUp() {
        AuthenticateWithEmailRegister screen = signUp("carol", "carol@example.org", "secret1", "secret2");
        int requests = StandIn.server.log.size();
        // The mismatched passwords are caught before anything is sent, so the error shows without
        // waiting.
        GameHost.find(screen, "Sign Up").performClick();
        assertTrue(GameHost.find(screen, "Repeated Password Error").isShown());
        // Only requests logged after the mark are checked, and no "CREATE users" among them shows
        // the form was not sent.
        assertFalse(StandIn.server.log.subList(requests, StandIn.server.log.size()).contains("CREATE users"));

        type(screen, "Password Confirmation Field", "secret1");
        GameHost.find(screen, "Sign Up").performClick();
        awaitSignedIn();
        // The server record for the new session's user has the username entered on the form.
        assertEquals("carol", StandIn.server.users.get(Session.getInstance().get(Session.Entity.Type.USER).getGuid()).username);
    }

    @Test
    public void takenUsernameIsShownOnTheSignUpScreen() {
        ApiServer.User taken = user("erin@example.org", "secret1");
        // The username of an existing user with a new email, which the server should refuse.
        AuthenticateWithEmailRegister screen = signUp(taken.username, "frank@example.org", "secret1", "secret1");
        GameHost.find(screen, "Sign Up").performClick();

        StandIn.await("username error", () -> GameHost.find(screen, "Username Error") != null);
        assertFalse(Session.getInstance().has(Session.Entity.Type.USER));
    }

    @Test
    public void aGamesOwnLoginListenerIsAskedInsteadAndItsSignInOpensTheViewOnce() {
        AtomicBoolean asked = new AtomicBoolean();
        // With a listener set, opening a view that needs a user calls it instead of showing the
        // SDK's sign-in screen.
        GetSocial.getInstance().setOnLoginRequestListener(() -> asked.set(true));
        try {
            GetSocial.getInstance().open(GetSocial.VIEW_NOTIFICATIONS);
            StandIn.await("login request", asked::get);
            assertNull(GameHost.find(root(), Authenticate.class));
            // The game's own sign-in completes the request, and the notifications asked for open.
            Players.signIn("Gus");
            awaitSignedIn();
            // A later sign-in opens nothing again
            Players.signIn("Hal");
            // Passing awaitSignedIn again shows the second sign-in stacked no second notifications
            // page, since the check finds no navigation button.
            awaitSignedIn();
        } finally {
            // Cleared in finally because the listener is kept on the shared GetSocial instance.
            GetSocial.getInstance().setOnLoginRequestListener(null);
        }
    }

    @Test
    public void forgotPasswordSendsTheReset() {
        user("dan@example.org", "secret1");
        askForUser();
        GameHost.find(root(), "Forgot Password").performClick();
        StandIn.await("reset screen", () -> GameHost.find(root(), AuthenticateWithEmailForgotPassword.class) != null);
        AuthenticateWithEmailForgotPassword screen = GameHost.find(root(), AuthenticateWithEmailForgotPassword.class);
        type(screen, "Email Input Field", "dan@example.org");
        View send = GameHost.find(screen, "Send");
        send.performClick();

        // The server records the address each reset was asked for.
        StandIn.await("reset sent", () -> StandIn.server.passwordResets.contains("dan@example.org"));
        // The send button hides once the confirmation shows.
        StandIn.await("confirmation", () -> !send.isShown());
    }

    @Test
    public void signInWithFacebook() {
        Authenticate screen = askForUser();
        GameHost.find(screen, "Facebook Login").performClick();
        StandIn.await("Facebook screen", () -> GameHost.find(root(), AuthenticateWithFacebook.class) != null);
        WebView page = GameHost.find(GameHost.find(root(), AuthenticateWithFacebook.class), WebView.class);
        // Facebook answers the login by redirecting with the access token
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.redirect.example/#access_token=fb-token-1&expires_in=5183999");

        awaitSignedIn();
        // No alert dialog means the login raised no error on the way.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ApiServer.User user = StandIn.server.users.get(Session.getInstance().get(Session.Entity.Type.USER).getGuid());
        // The server stores the token from the redirect under the user's facebook provider entry.
        assertEquals("fb-token-1", user.providers.get("facebook").optString("token"));
    }

    @Test
    public void logOutEndsTheUsersSession() {
        AtomicBoolean signedIn = new AtomicBoolean();
        // This test signs in through verifyUserIdentity, so there is a session to end.
        GetSocial.getInstance().verifyUserIdentity("facebook", AuthPluginUtils.createMap("fb-9", "token-9", "", -1), new AuthPlugin.VerifyIdentityObserver() {
            public void onComplete() { signedIn.set(true); }
            public void onError(Exception e) { throw new AssertionError(e); }
        });
        StandIn.await("signed in", signedIn::get);
        // The session guid is kept so the log can be checked for its delete and compared with the
        // one that follows.
        String session = Session.getInstance().get(Session.Entity.Type.SESSION).getGuid();

        GameHost.signOut();
        assertFalse(GetSocial.getInstance().isUserAuthenticated());
        assertTrue(StandIn.server.log.contains("DELETE sessions/" + session));
        // After sign-out the SDK holds a different session, not the one that was deleted.
        assertFalse(session.equals(Session.getInstance().get(Session.Entity.Type.SESSION).getGuid()));
    }
}
