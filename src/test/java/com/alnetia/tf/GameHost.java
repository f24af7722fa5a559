package com.alnetia.tf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnetia.mad_croc.JNIActivity;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.StandIn;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The game as a phone starts it in a new process, with the social SDK signed in against the API stand-in. */
public final class GameHost {

    /**
     * Statics only; there are no instances.
     */
    private GameHost() {
    }

    /** Launches the game from its launcher intent and waits until the SDK has signed the game in. */
    public static ActivityController<JNIActivity> start() {
        return start(new Bundle());
    }

    /** The same, as a tap on one of the game's notifications launches it: with the notification's extras. */
    public static ActivityController<JNIActivity> start(Bundle extras) {
        try {
            // start declares no checked exceptions, so the failure is wrapped.
            Game.newProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The extras go onto the launcher intent, the way a notification's extras reach the game.
        ActivityController<JNIActivity> game = Robolectric.buildActivity(JNIActivity.class, Game.launcherIntent().putExtras(extras)).setup();
        // Both must hold: the SDK reports the game authenticated, and the session holds the game
        // entity.
        StandIn.await("game sign-in", () -> GetSocial.getInstance().isGameAuthenticated() && Session.getInstance().has(Session.Entity.Type.GAME));
        return game;
    }

    /** Signs out whoever a previous test signed in. */
    public static void signOut() {
        // Without a signed-in user there is nothing to do and nothing to wait for.
        if (Session.getInstance().has(Session.Entity.Type.USER)) {
            final AtomicBoolean done = new AtomicBoolean();
            GetSocial.getInstance().clearUserIdentity(null, null, () -> done.set(true));
            // Sign-out is complete only when the callback has run and the session has fallen back
            // to the game entity.
            StandIn.await("sign-out", () -> done.get() && Session.getInstance().has(Session.Entity.Type.GAME));
        }
    }

    /** The first shown view of this type. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The predicate accepts only instances of the type, so the cast holds; a null result
        // passes through it.
        return type.cast(find(root, type::isInstance));
    }

    /** The first shown view with this content description or text. */
    public static View find(View root, String description) {
        // A view without a description compares as the text "null".
        return find(root, view -> description.contentEquals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && description.contentEquals(((TextView) view).getText()));
    }

    /** The first shown view that is wanted. */
    public static View find(View root, Predicate<View> wanted) {
        // isShown needs every ancestor to be visible too, so nothing under a hidden view is ever
        // returned.
        if (wanted.test(root) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
