/*
 * Defines the abstract auth plugin contract: verifying an identity reports back through an
 * observer with completion or an error, and clearing an identity reports completion only.
 */
package im.getsocial.sdk.plugins;

import android.content.Context;

public abstract class AuthPlugin extends Plugin {
    public interface VerifyIdentityObserver {
        void onComplete();

        void onError(Exception exception);
    }

    public interface ClearIdentityObserver {
        void onComplete();
    }

    public abstract void verifyIdentity(Context context, VerifyIdentityObserver observer, boolean allowExistingIdentity);

    public abstract void clearIdentity(Context context, ClearIdentityObserver observer);
}
