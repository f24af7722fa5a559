package com.belmevo.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.alnetia.mad_croc.JNIActivity;
import com.alnetia.tf.TfMobileEsports;
import com.belmevo.android.sdk.client.SessionState2;
import com.belmevo.android.sdk.sec.Rot13;
import com.belmevo.android.sdk.ui.Login;
import com.belmevo.android.sdk.ui.SignIn;
import com.belmevo.android.sdk.ui.Tournaments;
import com.belmevo.server.BelmeVoServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game as a phone would (its launcher intent), with BelmeVo pointed at the stand-in
 * server through the game id and geolocation settings, and the engine stand-in writing to a file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /** One server for the JVM: statics such as the geolocation setting outlive a test. */
    protected static BelmeVoServer server;
    protected String game;
    protected JNIActivity main;
    private File engineLog;

    @Before
    public void startGame() throws Exception {
        if (server == null) {
            server = new BelmeVoServer();
            System.setProperty("belmevo.geo.url", server.url() + "/json");
        }
        game = UUID.randomUUID().toString();
        System.setProperty("belmevo.game.id", game + "@" + server.url());
        engineLog = File.createTempFile("engine", ".log");
        engineLog.deleteOnExit();
        System.setProperty("tf.engine.log", engineLog.getPath());
        // A new process: no client yet and no game in play
        java.lang.reflect.Field client = TfMobileEsports.class.getDeclaredField("client_");
        client.setAccessible(true);
        client.set(null, null);
        SessionState2.gameInProgress = SessionState2.canSubmitScore = SessionState2.openedFromResult = false;

        Application app = RuntimeEnvironment.getApplication();
        // An installed package is signed
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122")};
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = Robolectric.buildActivity(JNIActivity.class, launch).setup().get();
        TfMobileEsports.initialize();
        idle();
    }

    /** The calls the engine stand-in received. */
    protected List<String> engine() throws Exception {
        return Files.readAllLines(engineLog.toPath());
    }

    protected void awaitEngine(String call) throws Exception {
        await(call, () -> {
            try {
                return engine().contains(call);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A registered player signs in from the game's tournaments entry. */
    protected static Tournaments signIn(String email, String password) throws Exception {
        TfMobileEsports.startGame();
        open(Login.class).findViewById(R.id.txtButtonSignIn).performClick();
        SignIn signIn = open(SignIn.class);
        type(signIn, R.id.editEmail, email);
        type(signIn, R.id.editPassword, password);
        signIn.findViewById(R.id.txtButtonSubmit).performClick();
        return open(Tournaments.class);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            idle();
            Thread.sleep(10);
        }
    }

    /** The next screen that was started, which must be of the given type, brought up. */
    protected static <T extends Activity> T open(Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(type.getSimpleName(), () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The last request the server received for method and path. */
    protected static BelmeVoServer.Request last(String method, String path) {
        List<BelmeVoServer.Request> all = server.received();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).method.equals(method) && all.get(i).path.equals(path))
                return all.get(i);
        throw new AssertionError("no " + method + " " + path);
    }

    /** A player who signed up earlier, straight with the server. */
    protected static String register(String nickname, String password) throws Exception {
        String email = nickname + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        JSONObject user = new JSONObject().put("email", email).put("password", Rot13.rot13(password))
                .put("nickname", nickname).put("date_of_birth", "1990-5-17").put("country_code", "us");
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/users").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(new JSONObject().put("user", user).toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        return email;
    }
}
