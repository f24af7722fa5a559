package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import java.util.List;

/**
 * Stand-in for BaseGameUtils' GameHelper, with the members that the game adds to it (getFriends,
 * onFriendsFetched, the person fields). Signing in, silent or asked for, succeeds when a player
 * is signed in on this device (Games.player) and fails otherwise.
 */
public class GameHelper {
    public interface GameHelperListener {
        void onSignInFailed();
        void onSignInSucceeded();
        void onFriendsFetched(List<Object[]> list);
    }

    public String personId;
    public String personFirstName;
    public String personLastName;
    public String personName;

    private final GoogleApiClient client_ = new GoogleApiClient();
    private GameHelperListener listener_;

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void enableDebugLog(boolean enabled) {
    }

    public void setup(GameHelperListener listener) { listener_ = listener; }

    public GoogleApiClient getApiClient() { return client_; }

    public boolean isSignedIn() { return client_.isConnected(); }

    public boolean isConnecting() { return false; }

    public void onStart(Activity activity) { signIn(); }

    public void beginUserInitiatedSignIn() { signIn(); }

    /**
     * Signs in at once on the calling thread; the real helper connects asynchronously and tells
     * the listener later.
     */
    private void signIn() {
        if (Games.player == null) {
            listener_.onSignInFailed();
            return;
        }
        client_.connect();
        personId = Games.player[0];
        personFirstName = Games.player[1];
        personLastName = Games.player[2];
        personName = Games.player[3];
        listener_.onSignInSucceeded();
    }

    public void disconnect() { client_.disconnect(); }

    public void getFriends() {
        if (isSignedIn())
            listener_.onFriendsFetched(Games.friends);
    }

    /** A screen of Play Games that asks to reconnect has signed the player out. */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
            disconnect();
    }
}
