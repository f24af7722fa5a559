package im.getsocial.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import im.getsocial.server.ApiServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The API stand-in, started once per JVM (the SDK keeps its API address and its singletons for the
 * life of the process), and the game key it signs the game in with.
 */
public final class StandIn {

    /**
     * GAME_ID also finds the game on the server. It is joined with GAME_KEY into one property
     * below.
     */
    public static final String GAME_ID = "abcdefghij0123456789";
    public static final String GAME_KEY = "KLMNOPQRST9876543210";
    public static final ApiServer server;

    static {
        try {
            // A static initializer cannot throw checked exceptions. If the start fails, the class
            // fails to load, and every test that touches it fails.
            server = new ApiServer().start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Set only after the start, since the URL exists only then. Both properties must be in
        // place before the SDK signs the game in.
        System.setProperty("getsocial.api", server.url());
        System.setProperty("tf.getsocial.key", GAME_ID + GAME_KEY);
        // The dashboard's push settings, read with the game's info when the SDK signs the game in
        server.pushEnabled = true;
        server.pushSenderId = "4815162342";
        // What the game's dashboard lists as invite providers; the SDK reads it once, when it signs the game in
        try {
            // display_order 1 to 4 sets the order the providers are listed in.
            server.inviteProviders.put(provider("email", "Email", 1, new JSONObject().put("invite_text", "Play [APP_NAME] with me: [APP_INVITE_URL]")))
                    .put(provider("sms", "SMS", 2, new JSONObject()))
                    .put(provider("chatter", "Chatter", 3, new JSONObject().put("properties", new JSONObject().put("packageName", "org.example.chatter")
                            .put("action", "android.intent.action.SEND").put("contentType", "text/plain")
                            .put("availableFields", new JSONArray().put("EXTRA_TEXT")))))
                    // An app the dashboard names by package only, with no action
                    .put(provider("notes", "Notes", 4, new JSONObject().put("properties", new JSONObject().put("packageName", "org.example.notes")
                            .put("contentType", "text/plain").put("availableFields", new JSONArray().put("EXTRA_TEXT")))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private StandIn() {
    }

    /**
     * The settings object is changed in place and served under inviteproviders/ plus the id.
     */
    private static JSONObject provider(String id, String name, int order, JSONObject settings) throws JSONException {
        return ApiServer.resource("inviteproviders/" + id, settings.put("id", id).put("name", name).put("description", "")
                .put("image_url", "").put("display_order", order));
    }

    /** Runs the main looper, advancing its clock, until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        // The 10 s deadline is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            // Each round moves the looper's clock 50 ms so delayed posts run. The 5 ms sleep gives
            // worker threads real time to reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
