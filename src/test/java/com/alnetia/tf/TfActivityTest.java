/*
 * Checks, under Robolectric, the order in which the game activity's lifecycle steps and key
 * presses reach the engine and the shell's components. Game.engine() gives the calls written to
 * Game.engine_log, in order. Recorder components append to that same file, so their lines fall
 * among the engine's in the real order. Recorders are put into TfActivity's static mComponents
 * list after launch, so they see only the steps that come later.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.KeyEvent;

import com.alnetia.mad_croc.JNIActivity;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TfActivityTest {
    /** A component that writes each call it gets into the engine's log, so its place among the engine's calls shows. */
    static class Recorder implements TfComponent {
        /**
         * Prefix of each logged line, so a Recorder named "first" writes "first.comOnPause".
         */
        final String name_;

        Recorder(String name) { name_ = name; }

        /**
         * Appends rather than rewrites, so the engine lines already in the log keep their place;
         * an IO failure is rethrown unchecked so the test fails at that call.
         */
        void record(String call) {
            try {
                Files.write(Game.engine_log.toPath(), (name_ + "." + call + "\n").getBytes(), StandardOpenOption.APPEND);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public void comOnCreate(TfInfo info) { record("comOnCreate"); }
        public void comOnStart(TfInfo info) { record("comOnStart"); }
        public void comOnResume(TfInfo info) { record("comOnResume"); }
        public void comOnPause(TfInfo info) { record("comOnPause"); }
        public void comOnStop(TfInfo info) { record("comOnStop"); }
        public void comOnDestroy(TfInfo info) { record("comOnDestroy"); }
        public void comOnRestart(TfInfo info) { record("comOnRestart"); }
        /**
         * Returns false and logs nothing, since none of these tests deliver activity results.
         */
        public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) { return false; }
    }

    /**
     * Reads the activity's private static list itself, so a Recorder added to the returned list is
     * called by the running activity.
     */
    private static ArrayList<TfComponent> components() {
        return ReflectionHelpers.getStaticField(TfActivity.class, "mComponents");
    }

    @Test
    public void theLifecycleReachesTheEngineAndEachComponentInListOrder() throws Exception {
        // Launch has already run create and start, which appear only as the engine's
        // setPackageName and onStart, before any Recorder exists.
        ActivityController<JNIActivity> game = Game.launch();
        // The engine's view is expected to sit directly in JNILib.root.
        assertSame(JNILib.root, TfActivity.mView.getParent());
        // The engine's view is built first, then the components hear of each step in list order.
        components().add(0, new Recorder("first"));
        components().add(new Recorder("last"));
        // Goes down to stop, back up through restart to resume, then down again and on to destroy.
        game.pause().stop().restart().resume().pause().stop().destroy();

        // Pause tells the engine before the components, while stop tells the components before the
        // engine; each order is used for both passes.
        List<String> pause = Arrays.asList("JNILib.onPause()", "first.comOnPause", "last.comOnPause");
        List<String> stop = Arrays.asList("first.comOnStop", "last.comOnStop", "JNILib.onStop()");
        // The lines the launch itself logged, before the Recorders were added.
        List<String> expected = new ArrayList<String>(Arrays.asList("JNILib.setPackageName(com.alnetia.mad_croc)", "JNILib.onStart()"));
        expected.addAll(pause);
        expected.addAll(stop);
        // On the way back up, each step reaches the engine first and then the components in list
        // order.
        expected.addAll(Arrays.asList("JNILib.onRestart()", "first.comOnRestart", "last.comOnRestart",
                "JNILib.onStart()", "first.comOnStart", "last.comOnStart",
                "JNILib.onResume()", "first.comOnResume", "last.comOnResume"));
        expected.addAll(pause);
        expected.addAll(stop);
        // Destroy follows the order of stop: components first, the engine last.
        expected.addAll(Arrays.asList("first.comOnDestroy", "last.comOnDestroy", "JNILib.onDestroy()"));
        assertEquals(expected, Game.engine());
    }

    @Test
    public void theFirstStartGoesToTheComponentsWithoutAnEngineResume() throws Exception {
        Game.newProcess();
        // Stops after create so a Recorder can be added before the very first start.
        ActivityController<JNIActivity> game = Robolectric.buildActivity(JNIActivity.class, Game.launcherIntent()).create();
        components().add(new Recorder("first"));
        game.start().resume();
        // The first start reaches the engine's onStart and the component, but resume reaches only
        // the component: no JNILib.onResume() is expected.
        assertEquals(Arrays.asList("JNILib.setPackageName(com.alnetia.mad_croc)",
                "JNILib.onStart()", "first.comOnStart", "first.comOnResume"), Game.engine());
    }

    /**
     * Sends a down and then an up event, as one key press would.
     */
    private static void press(JNIActivity game, int key) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    @Test
    public void backMenuAndSearchReachTheEngineUnlessABackHandlerTakesBack() throws Exception {
        JNIActivity game = Game.launch().get();
        press(game, KeyEvent.KEYCODE_BACK);
        press(game, KeyEvent.KEYCODE_MENU);
        press(game, KeyEvent.KEYCODE_SEARCH);
        // From here on a back handler returns true, so the next back press is taken before the
        // engine sees it.
        game.back_button_handlers_.add(() -> true);
        press(game, KeyEvent.KEYCODE_BACK);
        assertEquals(Arrays.asList("JNILib.keyPress(-2)", "JNILib.keyPress(-1)", "JNILib.keyPress(-3)"), Game.engine().subList(2, 5));
        // A size of five shows that the handled back press added nothing to the log.
        assertEquals(5, Game.engine().size());
    }
}
