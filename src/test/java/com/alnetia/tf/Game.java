package com.alnetia.tf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alnetia.mad_croc.JNIActivity;
import com.android.vending.billing.PlayStore;
import com.facebook.Graph;
import com.facebook.Session;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.google.android.gms.games.Games;

import im.getsocial.sdk.StandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as a phone does, from its launcher intent, in a new process: Robolectric resets
 * Android's state for each test but not the game's own statics, so those are set back here. Reads
 * back what the engine's stand-in recorded.
 */
final class Game {
    /**
     * A new file for every newProcess, so lines from an earlier test never match.
     */
    static File engine_log;

    static {
        // The game signs in to the social SDK at start: point it at the API's stand-in.
        StandIn.server.getClass();
    }

    static ActivityController<JNIActivity> launch() throws Exception {
        // The statics are reset before the activity is created, because creating it reads them.
        newProcess();
        return start();
    }

    static ActivityController<JNIActivity> start() {
        return Robolectric.buildActivity(JNIActivity.class, launcherIntent()).setup();
    }

    static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The lines that the engine's stand-in recorded, in order. */
    static List<String> engine() throws Exception {
        // The whole file is read again on every call, so idleUntil sees lines written in the
        // meantime.
        return Files.readAllLines(engine_log.toPath());
    }

    static Application app() { return RuntimeEnvironment.getApplication(); }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Runs the main looper until the condition holds, while background threads do their part. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // 500 rounds with 10 ms pauses: about five seconds before failing with everything the
        // engine received.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        fail("timed out; the engine got " + engine());
    }

    static void idleUntilEngineGets(final String line) throws Exception {
        idleUntil(() -> engine().contains(line));
    }

    /** Starts the activity that the game asked for last, as the system does. */
    static <T extends Activity> T startNext(Class<T> type) {
        // Each call takes one intent off the queue of started activities, so calls must follow the
        // order in which the game asked; null when none is left.
        Intent next = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The game's statics as a new process has them, and a new engine log. */
    static void newProcess() throws Exception {
        engine_log = File.createTempFile("engine", ".log");
        engine_log.deleteOnExit();
        // The engine log's path is handed over through this system property.
        System.setProperty("tf.engine.log", engine_log.getPath());
        clear(TfActivity.class, "mComponents", "has_initialized_completely");
        clear(JNILib.class, "the_keyboard");
        clear(TfMusicPlayer.class, "map_");
        clear(TfGooglePlayServiceAPI.class, "helper");
        clear(InAppPurchaseStore.class, "details", "skuHandled");
        clear(com.alnetia.tf.billingv3.IapManager.class, "iaps_consumable", "iaps_nonconsumable", "iaps_all");
        clear(Session.class, "active_");
        clear(Graph.class, "nodes", "me", "friends", "permissions");
        clear(Games.class, "player", "friends", "unlocked");
        clear(PlayStore.class, "products", "owned");
        clear(FiksuTrackingManager.class, "uploaded");
    }

    private static void clear(Class<?> owner, String... fields) throws Exception {
        for (String name : fields) {
            // The field must be declared in the named class itself, not inherited; a renamed field
            // throws NoSuchFieldException here.
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            // Collections and maps are emptied in place, so final fields and anything still
            // holding them see them empty; a Boolean becomes FALSE, anything else null, which
            // fails for final or other primitive fields.
            if (value instanceof Collection)
                ((Collection<?>) value).clear();
            else if (value instanceof Map)
                ((Map<?, ?>) value).clear();
            else
                field.set(null, value instanceof Boolean ? Boolean.FALSE : null);
        }
    }
}
