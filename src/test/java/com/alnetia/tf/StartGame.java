package com.alnetia.tf;

import android.view.KeyEvent;

import com.alnetia.mad_croc.JNIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start (not part of the test run): Robolectric launches the game from its launcher
 * intent, the render thread's first frame is played (Robolectric has no GL surface), back is
 * pressed, and the game is paused, stopped and destroyed. Prints what the engine received.
 * Run: mvn -q -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        ActivityController<JNIActivity> game = Game.launch();
        // Robolectric has no GL surface, so the view's render callbacks are called by hand with no
        // GL object, on a 1280 by 720 surface.
        TfActivity.mView.onSurfaceCreated(null, null);
        TfActivity.mView.onSurfaceChanged(null, 1280, 720);
        TfActivity.mView.onDrawFrame(null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        game.get().dispatchKeyEvent(back);
        // changeAction keeps the key code and times of the down event for the matching up.
        game.get().dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
        game.pause().stop().destroy();
        for (String line : Game.engine())
            System.out.println("engine <- " + line);
    }
}
