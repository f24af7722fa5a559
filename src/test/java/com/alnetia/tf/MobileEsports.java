package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.widget.TextView;

import com.alnetia.mad_croc.JNIActivity;
import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.sec.Rot13;
import com.belmevo.android.sdk.ui.Login;
import com.belmevo.android.sdk.ui.SignIn;
import com.belmevo.android.sdk.ui.Tournaments;
import com.belmevo.server.BelmeVoServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tournaments client in a game that Game starts, pointed at the stand-in of BelmeVo's server
 * through the game id and geolocation settings; each test plays a game of its own.
 */
final class MobileEsports {
    /** One server for the JVM: the geolocation setting is read once. */
    static BelmeVoServer server;
    static String game;

    /** Launches the game in a new process and lets the engine initialize the client. */
    static JNIActivity start() throws Exception {
        // Only the first start makes the server and points the geolocation setting at it; later
        // starts reuse both.
        if (server == null) {
            server = new BelmeVoServer();
            System.setProperty("belmevo.geo.url", server.url() + "/json");
        }
        // A fresh game id per start keeps each test's tournaments apart from those of earlier
        // tests on the same server.
        game = UUID.randomUUID().toString();
        // The game id carries the server's URL after the "@".
        System.setProperty("belmevo.game.id", game + "@" + server.url());
        // Clearing the cached client makes initialize build a new one that reads the new game id.
        ReflectionHelpers.setStaticField(TfMobileEsports.class, "client_", null);
        // These flags are static and outlive a test, so they are cleared before each game.
        SessionState.gameInProgress = SessionState.canSubmitScore = SessionState.openedFromResult = false;
        // An installed package is signed
        shadowOf(Game.app().getPackageManager()).getInternalMutablePackageInfo(Game.app().getPackageName()).signatures =
                new Signature[] {new Signature("30820122")};
        // The game is launched before the client is initialized.
        JNIActivity main = Game.launch().get();
        TfMobileEsports.initialize();
        Game.idle();
        return main;
    }

    /** The screen that was started next, which must be of the given type, brought up. */
    static <T extends Activity> T open(Class<T> type) throws Exception {
        // Screens can open after background work, so this waits for the start instead of peeking
        // once.
        Game.idleUntil(() -> shadowOf(Game.app()).peekNextStartedActivity() != null);
        // The next started screen must be of the expected type before it is brought up.
        assertEquals(type.getName(), shadowOf(Game.app()).peekNextStartedActivity().getComponent().getClassName());
        return Game.startNext(type);
    }

    /** The last request the server received for method and path. */
    static BelmeVoServer.Request last(String method, String path) {
        List<BelmeVoServer.Request> all = server.received();
        // Searching from the end finds the latest matching request, not the first.
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).method.equals(method) && all.get(i).path.equals(path))
                return all.get(i);
        throw new AssertionError("no " + method + " " + path);
    }

    /** A player who signed up earlier, straight with the server; returns the e-mail. */
    static String register(String nickname, String password) throws Exception {
        // Eight random characters keep each e-mail unique, so one nickname can be registered by
        // many tests.
        String email = nickname + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        // The password is sent through Rot13, while signIn types it plain.
        JSONObject user = new JSONObject().put("email", email).put("password", Rot13.rot13(password))
                .put("nickname", nickname).put("date_of_birth", "1990-5-17").put("country_code", "us");
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/users").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(new JSONObject().put("user", user).toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the e-mail is used.
        assertEquals(200, post.getResponseCode());
        return email;
    }

    /** The player signs in from the screen the engine's startGame opens. */
    static Tournaments signIn(String email, String password) throws Exception {
        TfMobileEsports.startGame();
        open(Login.class).findViewById(R.id.txtButtonSignIn).performClick();
        SignIn signIn = open(SignIn.class);
        type(signIn, R.id.editEmail, email);
        type(signIn, R.id.editPassword, password);
        signIn.findViewById(R.id.txtButtonSubmit).performClick();
        return open(Tournaments.class);
    }

    /** From here on the server can't be reached: every request fails, as with no network. */
    static void serverDown() throws Exception {
        // Port 0 lets the system pick a free loopback port, which the try closes at once; the
        // address then points at a port with nothing listening.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SessionState.apiBaseUrl = "http://" + closed.getInetAddress().getHostAddress() + ":" + closed.getLocalPort();
        }
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
