package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3.x session (a sign-in service). Opening signs in the user whom
 * Graph.me names, with no login screen, and fails when nobody is named; the token is cached in a
 * preferences file, as the SDK does. State changes reach the callbacks on the main thread.
 */
public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions_;

        public NewPermissionsRequest(Activity activity, String... permissions) { permissions_ = Arrays.asList(permissions); }

        public NewPermissionsRequest setRequestCode(int requestCode) { return this; }
    }

    private static final String TOKEN_CACHE = "com.facebook.TokenCache";
    private static Session active_;
    private final Context context_;
    private final List<StatusCallback> callbacks_ = new ArrayList<StatusCallback>();
    private SessionState state_ = SessionState.CREATED;

    private Session(Context context) { context_ = context.getApplicationContext(); }

    public static Session getActiveSession() { return active_; }

    /** Opens without a login screen when the cache holds the token of the user signed in on this device. */
    public static Session openActiveSessionFromCache(Context context) {
        String user = context.getSharedPreferences(TOKEN_CACHE, 0).getString("user", null);
        if (user == null || !user.equals(Graph.me))
            return null;
        active_ = new Session(context);
        active_.state_ = SessionState.OPENED;
        return active_;
    }

    /**
     * allowLoginUI is ignored, so this always opens or fails; the SDK returns null instead when it
     * is false and no token is cached.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        active_ = new Session(activity);
        active_.callbacks_.add(callback);
        if (Graph.me == null) {
            active_.setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Log-in failed"));
        } else {
            active_.context_.getSharedPreferences(TOKEN_CACHE, 0).edit().putString("user", Graph.me).commit();
            active_.setState(SessionState.OPENED, null);
        }
        return active_;
    }

    public boolean isOpened() { return state_.isOpened(); }

    public boolean isClosed() { return state_.isClosed(); }

    public List<String> getPermissions() { return new ArrayList<String>(Graph.permissions); }

    /** The user grants them, and the session's token is updated. */
    public void requestNewReadPermissions(NewPermissionsRequest request) {
        Graph.permissions.addAll(request.permissions_);
        setState(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    /** The stand-in starts no login activity, so there is no result of its own to take. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { return false; }

    public void closeAndClearTokenInformation() {
        context_.getSharedPreferences(TOKEN_CACHE, 0).edit().clear().commit();
        setState(SessionState.CLOSED, null);
    }

    private void setState(final SessionState state, final Exception exception) {
        state_ = state;
        for (final StatusCallback callback : callbacks_)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() { callback.call(Session.this, state, exception); }
            });
    }
}
