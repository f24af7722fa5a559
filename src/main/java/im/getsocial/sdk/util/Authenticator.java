/*
 * Makes sure a signed-in user exists before a caller's action runs. When the session already holds
 * a user, the callback runs at once. Otherwise the callback and the request time are stored, and
 * either the custom login-request listener is fired or the SDK's sign-in screen opens and is
 * handed the callback. A session observer, registered when the single instance is built, runs the
 * stored callback when a user appears, if the request is recent enough.
 */
package im.getsocial.sdk.util;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.UI.content.Authenticate;
import im.getsocial.sdk.observers.EntityChangedObserver;

public class Authenticator
{
    // singleton instance
    private static Authenticator singleton;

    private static final String LOG = Authenticator.class.getCanonicalName();

    /**
     * Window in milliseconds (one minute) after a login request during which a newly appeared user
     * still runs the stored callback.
     */
    private static final long LOGIN_REQUEST_ALLOWED_DELAY = 60000L;

    /**
     * Zero until ensureAuthenticatedUser finds no user and stamps the request time.
     */
    private long loginRequestTimestamp;

    private OnAuthenticatedUserCallback onAuthenticatedUserCallback;
    private GetSocial.OnLoginRequestListener onLoginRequestListener;

    private Authenticator()
    {
        this.loginRequestTimestamp = 0;

        Session.addEntityChangedObserver(new EntityChangedObserver(true)
        {
            @Override
            protected void onEntityChanged(Session.Entity.Type type, Session.Entity oldEntity, Session.Entity newEntity)
            {
                // Only a change from no user to a user counts; a user being replaced or removed
                // does not run the callback.
                if (type == Session.Entity.Type.USER && oldEntity == null && newEntity != null)
                {
                    getInstance().tryToCallAuthenticatedUserCallback();
                }
            }
        });
    }

    public static Authenticator getInstance()
    {
        if (Authenticator.singleton == null)
        {
            Authenticator.singleton = new Authenticator();
        }

        return Authenticator.singleton;
    }

    /**
     * A null callback is accepted: with a user present nothing runs, and without one the login
     * flow still starts.
     */
    public void ensureAuthenticatedUser(OnAuthenticatedUserCallback callback)
    {
        Log.v(LOG, "An authenticated user is requested.");

        if (Session.getInstance().has(Session.Entity.Type.USER))
        {
            Log.v(LOG, "An authenticated user was found in the session.");

            if (callback != null)
            {
                callback.onAuthenticatedUser();
            }
        }
        else
        {
            this.onAuthenticatedUserCallback = callback;
            // Starts the expiry window: a request at t=0 ms lets the callback run for users
            // appearing up to t=60000 ms.
            this.loginRequestTimestamp = System.currentTimeMillis();
            if (this.onLoginRequestListener != null)
            {
                Log.d(LOG, "A custom login request was fired.");
                this.onLoginRequestListener.onLoginRequest();
            }
            else
            {
                // The SDK's sign-in screen runs the callback itself, once it has closed after a
                // sign-in, so it is not kept here.
                this.onAuthenticatedUserCallback = null;
                GetSocial.getController().showContentView(new Authenticate(GetSocial.getController().getActivity(), callback));
            }
        }
    }

    public GetSocial.OnLoginRequestListener getOnLoginRequestListener()
    {
        return this.onLoginRequestListener;
    }

    public void setOnLoginRequestListener(GetSocial.OnLoginRequestListener listener)
    {
        Log.v(LOG, "New OnLoginRequestListener registered.");
        this.onLoginRequestListener = listener;
    }

    /**
     * The callback is cleared before it runs, so another user appearing later does not run it
     * again.
     */
    public void tryToCallAuthenticatedUserCallback()
    {
        if (this.onAuthenticatedUserCallback != null)
        {
            // Inclusive check: a user at exactly 60000 ms after the request still runs the
            // callback, but at 60001 ms the callback is not run and stays stored.
            if (this.loginRequestTimestamp + LOGIN_REQUEST_ALLOWED_DELAY >= System.currentTimeMillis())
            {
                Log.v(LOG, "Running authenticated user callback.");
                OnAuthenticatedUserCallback callback = this.onAuthenticatedUserCallback;
                this.onAuthenticatedUserCallback = null;
                callback.onAuthenticatedUser();
            }
            else
            {
                Log.d(LOG, "Authenticated user callback expires.");
            }
        }
        else
        {
            Log.d(LOG, "No authenticated user callback registered.");
        }
    }

    public interface OnAuthenticatedUserCallback
    {
        void onAuthenticatedUser();
    }
}
