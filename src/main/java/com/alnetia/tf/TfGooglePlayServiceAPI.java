/*
 * Wraps Google Play Games sign-in, friends and achievements for native code through a single
 * static GameHelper. comOnCreate builds the helper and attaches a listener. The listener reposts
 * each sign-in or friends result onto the main handler and calls the matching native method while
 * holding the JNILib class lock. The connect and disconnect entry points are also posted to the
 * main handler. Activity results are passed to the helper, and a reconnect-required result from
 * the achievements screen is reported to native code as a logout.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.example.games.basegameutils.GameHelper;

import java.util.List;

public class TfGooglePlayServiceAPI implements TfComponent {
    final static String TAG = "TF-GAMEAPI";
    /**
     * Shared by all the static methods. It is null until create runs, which comOnCreate does.
     */
    protected static GameHelper helper;
    /**
     * The request code for the achievements screen. comHandleActivityResult compares against it to
     * recognise that screen's result.
     */
    protected static final int REQUEST_ACHIEVEMENTS = 91283;

    /**
     * Posting defers the work to the main handler's thread instead of running it on the caller's
     * thread.
     */
    public static void ConnectGooglePlayServices(final boolean humanInitiated) {
        TfActivity.main_handler.post(new Runnable() {
            @Override
            public void run() {
                connect(humanInitiated);
            }
        });
    }

    public static void DisconnectGooglePlayServices() {
        TfActivity.main_handler.post(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        });
    }

    protected static void create() {
        // Keeps an existing helper that is signed in or still connecting, so a repeated create
        // call does not replace a live session.
        if(helper != null && (helper.isSignedIn() || helper.isConnecting())) return;

        helper = new GameHelper(TfActivity.main_activity, 3);
        helper.enableDebugLog(true);

        GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener(){
            @Override
            public void onFriendsFetched(List<Object[]> list) {
                // Converted to an array before posting, and the array is what the native callback
                // receives.
                final Object[] friends = list.toArray();
                Log.e(TAG, "Friends fetched, got " + friends.length);
                TfActivity.main_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Executed on main thread.
                        synchronized(JNILib.class) {
                            onGooglePlayFetchedFriends(friends);
                        }
                    }
                });
            }

            public void onSignInFailed() {
                Log.e(TAG, "Sign in failed");
                TfActivity.main_handler.post(new Runnable(){
                    @Override
                    public void run() {
                        // Executed on main thread.
                        synchronized(JNILib.class) {
                            onGooglePlayLoginFailed();
                        }
                    }
                });
            }

            public void onSignInSucceeded() {
                Log.i(TAG, "Sign in succeeded");
                TfActivity.main_handler.post(new Runnable(){
                    @Override
                    public void run() {
                        // Executed on main thread.
                        synchronized(JNILib.class) {
                            // The person fields are read from the helper when the posted runnable
                            // runs, not when sign-in succeeds.
                            onGooglePlayLoginSuccessful(helper.personId, helper.personFirstName, helper.personLastName, helper.personName);
                        }
                    }
                });
            }
        };

        Log.i(TAG, "Starting Games connect");
        helper.setup(gameHelperListener);
    }

    /**
     * Interactive requests start user-initiated sign-in, while others go through helper.onStart.
     * Both dereference helper, so create must have run first.
     */
    public static void connect(boolean interactive) {
        if (interactive) {
            helper.beginUserInitiatedSignIn();
        } else {
            helper.onStart(TfActivity.main_activity);
        }
    }

    public static void disconnect() {
        if (helper != null) helper.disconnect();
    }

    public static void show_achievements() {
        Log.i(TAG, "Showing all achievements");

        if(helper == null) {
            Log.i(TAG, "Unable to show all achievements, helper == null");
            return;
        }

        if(!helper.isSignedIn()) {
            Log.i(TAG, "Unable to show all achievements, not signed in");
            return;
        }

        // The result comes back through comHandleActivityResult, tagged with REQUEST_ACHIEVEMENTS.
        TfActivity.main_activity.startActivityForResult(Games.Achievements.getAchievementsIntent(helper.getApiClient()), REQUEST_ACHIEVEMENTS);
    }

    public static void fetch_friends() {
        Log.i(TAG, "Fetching friends");

        if(helper == null) {
            return;
        }

        // When the user is not signed in, nothing happens and nothing is reported. Results arrive
        // through the listener's onFriendsFetched.
        if(helper.isSignedIn()) {
            helper.getFriends();
        }
    }

    public static void unlock_achievement(String aid) {
        Log.i(TAG, "Unlocking achievement " + aid);

        if(helper == null) {
            return;
        }

        // The unlock is sent only while signed in. Otherwise the request is dropped after the log
        // line.
        if(helper.isSignedIn()) {
            Games.Achievements.unlock(helper.getApiClient(), aid);
        }
    }

    private static native void onGooglePlayLoginSuccessful(String id, String firstName, String lastName, String name);
    private static native void onGooglePlayLoginFailed();
    private static native void onGooglePlayLoggedOut();
    private static native void onGooglePlayFetchedFriends(final Object[] friends);

    @Override
    public void comOnCreate(TfInfo info) {
        create();
    }

    @Override
    public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the helper, whatever its request code. The method
        // returns false in every case.
        helper.onActivityResult(requestCode, resultCode, data);

        // Only this one pairing of request code and result code triggers the native logged-out
        // callback.
        if (requestCode == REQUEST_ACHIEVEMENTS && resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            onGooglePlayLoggedOut();
        }

        return false;
    }

    @Override
    public void comOnStart(TfInfo info) {}

    @Override
    public void comOnRestart(TfInfo info) {}

    @Override
    public void comOnResume(TfInfo info) {}

    @Override
    public void comOnPause(TfInfo info) {}

    @Override
    public void comOnStop(TfInfo info) {}

    @Override
    public void comOnDestroy(TfInfo info) {

    }

}
