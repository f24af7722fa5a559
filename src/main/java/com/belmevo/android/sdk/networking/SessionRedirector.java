/*
 * Dispatches on the status code that the last HttpClientHelper call stored in SessionState. Of the
 * handled codes, only 401 causes an action: it clears the session, opens SignIn and finishes the
 * calling activity. The other handlers have empty bodies.
 */
package com.belmevo.android.sdk.networking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belmevo.android.sdk.client.SessionManager;
import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.ui.SignIn;

/**
 * Acts on the status code of the last server response.
 * To be used by other classes
 * <p/>
 */
public class SessionRedirector {

    public static void handleStatus(Context context) {

        switch (SessionState.lastStatusCode) {
            case 200:
                handleOk(context);
                break;
            case 401:
                redirectToSignIn(context);
                break;
            case 404:
                handleNotFound(context);
                break;
            case 422:
                handleUnprocessable(context);
                break;
            default:
                break;
        }
        // Resetting to 0 keeps a later call from acting again on the same response.
        SessionState.lastStatusCode = 0;
    }

    private static void handleOk(Context context) {
    }

    /**
     * The context must be an Activity because of the cast to call finish().
     */
    private static void redirectToSignIn(Context context) {

        SessionManager.clearSession();
        context.startActivity(new Intent(context, SignIn.class));
        ((Activity) context).finish();
    }

    private static void handleNotFound(Context context) {
    }

    private static void handleUnprocessable(Context context) {
    }
}
