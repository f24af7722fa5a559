package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Google Play Games (a sign-in service) and the stand-in's own store, which a run
 * fills: the player signed in on this device, the player's friends, and the achievements that
 * the player has unlocked.
 */
public final class Games {
    /** {id, first name, last name, display name}; null when no player signs in on this device. */
    public static String[] player;
    /** One entry a friend, as the game receives it. */
    public static final List<Object[]> friends = new ArrayList<Object[]>();
    public static final Set<String> unlocked = new HashSet<String>();

    public static final class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String id) {
            // Ignored while disconnected; Play services throws IllegalStateException instead.
            if (client.isConnected())
                unlocked.add(id);
        }
    }
}
