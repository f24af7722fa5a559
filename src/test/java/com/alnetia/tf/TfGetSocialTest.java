package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alnetia.mad_croc.JNIActivity;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.StandIn;
import im.getsocial.sdk.UI.content.SmartInvite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TfGetSocialTest {

    static {
        StandIn.server.getClass();
    }

    private static ActivityController<JNIActivity> start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.alnetia.mad_croc");
        return Robolectric.buildActivity(JNIActivity.class, launcher).setup();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void gameStartSignsTheGameIn() {
        ActivityController<JNIActivity> game = start();
        StandIn.await("game sign-in", () -> GetSocial.getInstance().isGameAuthenticated());
        assertTrue(StandIn.server.log.contains("CREATE games/authenticate"));
        assertEquals(StandIn.GAME_KEY, StandIn.server.games.get(StandIn.GAME_ID).key);

        // onSuccess reached the bridge: the engine's invite call now opens the invite screen
        TfGetSocial.openSmartInvites();
        StandIn.await("invite screen", () -> find(game.get().getWindow().getDecorView(), SmartInvite.class) != null);
    }
}
