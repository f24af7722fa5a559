package im.getsocial.sdk;

import com.alnetia.tf.GameHost;

import im.getsocial.sdk.plugins.AuthPlugin;
import im.getsocial.sdk.plugins.utils.AuthPluginUtils;
import im.getsocial.server.ApiServer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/** Players of the game, signed in as the game signs them in. */
public final class Players {

    private Players() {
    }

    /** Signs whoever was signed in out and a new player in through Facebook. */
    public static ApiServer.User signIn(String name) {
        // Starting from no player means the session's user afterwards is the one this call signs
        // in.
        GameHost.signOut();
        // A random id gives a new account on every call, even for the same name.
        String id = UUID.randomUUID().toString();
        Map<String, String> info = AuthPluginUtils.createMap(id, "token-" + id, "", -1);
        info.put(AuthPluginUtils.KEY_DISPLAY_NAME, name);
        AtomicBoolean signedIn = new AtomicBoolean();
        GetSocial.getInstance().verifyUserIdentity("facebook", info, new AuthPlugin.VerifyIdentityObserver() {
            public void onComplete() { signedIn.set(true); }
            // Any sign-in error fails the test.
            public void onError(Exception e) { throw new AssertionError(e); }
        });
        StandIn.await("sign-in of " + name, signedIn::get);
        // Returns the server's record of the session's user, so tests can compare it with what the
        // server stores.
        return StandIn.server.users.get(Session.getInstance().get(Session.Entity.Type.USER).getGuid());
    }
}
