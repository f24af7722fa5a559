/*
 * Tracks the signed-in user's verification state and user resource, plus per-provider
 * authentication details serialized into the cache under "users.local". One instance exists. Its
 * constructor subscribes to Session changes so that removing the USER entity resets the state to
 * unidentified, and every update notifies UserSessionObservers. Moving to unidentified also erases
 * the stored authentication details. restore rebuilds a verified state from the cached user
 * resource while Session still holds a USER entity.
 */
package im.getsocial.sdk;

import android.text.TextUtils;

import im.getsocial.sdk.communication.Cache;
import im.getsocial.sdk.observers.EntityChangedObserver;
import im.getsocial.sdk.plugins.utils.AuthPluginUtils;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.sdk.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserSession {
    private static final String LOG = UserSession.class.getCanonicalName();
    private static final UserSession instance = new UserSession();
    private List<UserSessionObserver> userSessionObservers = new ArrayList<UserSessionObserver>();
    private State state;
    private Entity user;
    // <provider name, <data type, value>>
    private Map<String, Map<String, String>> authenticationInfo = new HashMap<String, Map<String, String>>();

    protected UserSession() {
        state = State.unidentified;

        // Session.put with a null guid and Session.clear both report removal with a null new
        // entity, so either one drops the user here.
        Session.addEntityChangedObserver(new EntityChangedObserver(true) {
            @Override
            protected void onEntityChanged(Session.Entity.Type pType, Session.Entity pOldEntity, Session.Entity pNewEntity) {
                // if the user entity has been removed, then change the status to 'unidentified'
                if (Session.Entity.Type.USER == pType && null == pNewEntity) {
                    UserSession.this.update(State.unidentified);
                }
            }
        });
    }

    /**
     * Any failure to read or cast the stored object yields an empty map instead of an exception,
     * so an unreadable cache entry behaves like having no saved providers.
     */
    private static Map<String, Map<String, String>> deserializeAuthenticationInfoFromByteArray(byte[] data) {
        Map<String, Map<String, String>> info;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bais);
            info = (Map<String, Map<String, String>>) ois.readObject();
            ois.close();
            bais.close();
        } catch (ClassNotFoundException e) {
            info = new HashMap<String, Map<String, String>>();
        } catch (ClassCastException e) {
            info = new HashMap<String, Map<String, String>>();
        } catch (IOException e) {
            info = new HashMap<String, Map<String, String>>();
        }
        return info;
    }

    public static synchronized UserSession getInstance() {
        return instance;
    }

    /**
     * Returns null if writing fails; closing the object stream first flushes it, so the byte array
     * is complete.
     */
    private static byte[] serializeAuthenticationInfoToByteArray(Map<String, Map<String, String>> info) {
        byte[] data = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(info);
            oos.close();
            baos.close();
            data = baos.toByteArray();
        } catch (IOException e) {
        }
        return data;
    }

    public void addUserSessionObserver(UserSessionObserver obs) {
        userSessionObservers.add(obs);
    }

    private void notifyAllObservers() {
        for (UserSessionObserver observer : userSessionObservers) {
            if (observer != null) {
                observer.onUserSessionUpdated(this);
            }
        }
    }

    public boolean canClean() {
        return state == State.verified;
    }

    /**
     * True in the unidentified and verified states, false while verifying or cleaning.
     */
    public boolean canVerify() {
        return state != State.cleaning && state != State.verifying;
    }

    /**
     * Clears both the in-memory map and its cached copy.
     */
    protected synchronized void deleteAuthenticationInfo() {
        authenticationInfo.clear();

        Cache.getInstance().purge("users.local", null);
        Log.d(LOG, "Authentication info deleted");
    }

    public State getState() {
        return state;
    }

    public Entity getUser() {
        return user;
    }

    /**
     * Counts as a match when either the stored user id or the stored access token equals the given
     * one. TextUtils.equals treats two nulls as equal, so both maps lacking a user id also match.
     * Example: stored id 42 with token A matches parameters with id 42 and token B.
     */
    protected synchronized boolean hasAuthenticationInfoForProvider(String providerId, Map<String, String> authenticationInfoParameters) {
        boolean hasInfo = false;
        if (this.authenticationInfo.get(providerId) != null) {
            Map<String, String> info = this.authenticationInfo.get(providerId);
            if (TextUtils.equals(info.get(AuthPluginUtils.KEY_USER_ID), authenticationInfoParameters.get(AuthPluginUtils.KEY_USER_ID))
                    || TextUtils.equals(info.get(AuthPluginUtils.KEY_ACCESS_TOKEN), authenticationInfoParameters.get(AuthPluginUtils.KEY_ACCESS_TOKEN))) {
                hasInfo = true;
            }
        }
        Log.d(LOG, "Authentication info " + (hasInfo ? "found" : "not found") + " for provider " + providerId);
        return hasInfo;
    }

    public void removeUserSessionObserver(UserSessionObserver obs) {
        userSessionObservers.remove(obs);
    }

    protected void restore() {
        try {
            Session session = Session.getInstance();
            if (session.has(Session.Entity.Type.USER)) {
                // The cache key is the user URL; concatenating the Session entity calls its
                // toString, which yields the guid.
                String data = new String(Cache.getInstance().retrieve(GetSocial.API + "users/" + session.get(Session.Entity.Type.USER), null));
                // The first resource parsed from the cached JSON becomes the user.
                Entity userResource = new ResourceFactory<>(Entity.class, new JSONObject(data)).get(0);

                update(State.verified, userResource);
                restoreAuthenticationInfo();
            }
        } catch (Exception e) {
            // Any failure, such as unparsable JSON, is printed and leaves the current state as it
            // was.
            e.printStackTrace();
        }
    }

    protected synchronized void restoreAuthenticationInfo() {
        authenticationInfo = deserializeAuthenticationInfoFromByteArray(Cache.getInstance().retrieve("users.local", null));
        Log.d(LOG, "Authentication info restored");
    }

    /**
     * Replaces any earlier parameters for this provider and rewrites the whole map to the cache,
     * so the cached copy follows the map.
     */
    protected synchronized void saveAuthenticationInfoForProvider(String providerId, Map<String, String> authenticationInfoParameters) {
        authenticationInfo.put(providerId, authenticationInfoParameters);

        Cache.getInstance().cache("users.local", null,
                serializeAuthenticationInfoToByteArray(authenticationInfo));
        Log.d(LOG, "Added authentication info for provider " + providerId);
    }

    public synchronized void update(State state) {
        update(state, null);
    }

    /**
     * Both fields are overwritten, so update(state) also clears the user resource. Observers are
     * notified after the unidentified cleanup, so they see the cleared data.
     */
    public synchronized void update(State state, Entity pUserResource) {
        this.state = state;
        this.user = pUserResource;

        // UNIDENTIFIED
        if (state == State.unidentified) {
            deleteAuthenticationInfo();
        }

        // inform all subscribed observers
        notifyAllObservers();
    }

    /**
     * Changed only through update and read by canVerify and canClean.
     */
    public enum State {
        unidentified,
        verifying,
        verified,
        cleaning,
    }

    public static interface UserSessionObserver {
        public void onUserSessionUpdated(UserSession pUserSession);
    }

}
