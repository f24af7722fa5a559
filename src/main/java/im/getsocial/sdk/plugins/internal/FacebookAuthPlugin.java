/*
 * Facebook auth plugin: verifying identity shows an AuthenticateWithFacebook content view through
 * the GetSocial controller and passes the observer along, ignoring allowExistingIdentity; clearing
 * identity completes at once, and the plugin reports itself available on every device.
 */
package im.getsocial.sdk.plugins.internal;

import android.content.Context;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.content.AuthenticateWithFacebook;
import im.getsocial.sdk.plugins.AuthPlugin;

public class FacebookAuthPlugin extends AuthPlugin {

    @Override
    public void verifyIdentity(Context context, VerifyIdentityObserver callback, boolean allowExistingIdentity) {
        GetSocial.getController().showContentView(new AuthenticateWithFacebook(context, callback));
    }

    @Override
    public void clearIdentity(Context context, ClearIdentityObserver callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public boolean isAvailableForDevice(Context activity) {
        return true;
    }
}
