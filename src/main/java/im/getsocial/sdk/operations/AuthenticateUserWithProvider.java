/*
 * Marks the user session as verifying, then posts the provider data to users/authprovider/
 * followed by the provider id. signIn accepts only a body whose responseCode is 200. Any other
 * answer, a parse error or an unreachable server records an error, restores the saved state and
 * reports failure. The sign-in with username or e-mail reuses signIn.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.UserSession;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.sdk.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Signs a user in with what an auth provider (e.g. Facebook) says about them. The user session is
 * verifying meanwhile; on success the user is in the session and verified, on failure the session
 * goes back to its former state and the API's error is kept.
 */
public class AuthenticateUserWithProvider extends Operation {

    private final String providerId;
    private final Map<String, String> data;
    /**
     * Stays empty on success. An unreachable server gives a fixed text, and an exception gives its
     * message.
     */
    private String errorMessage = "";
    /**
     * On a fresh operation this stays 0 when the failure comes from an exception or an unreachable
     * server.
     */
    private int errorCode;

    public AuthenticateUserWithProvider(String providerId, Map<String, String> data) {
        this.providerId = providerId;
        this.data = data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void execute() {
        // Read before switching to verifying, so that fail can restore it.
        final UserSession.State formerState = UserSession.getInstance().getState();
        UserSession.getInstance().update(UserSession.State.verifying);

        GetSocialCommunication communication = new GetSocialCommunication("users/authprovider/" + providerId);
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        // If the body cannot be built, the error is only logged, and the communication is still
        // submitted with no body set here.
        try {
            JSONObject body = new JSONObject();
            body.put("entity", "user");
            body.put("info", new JSONObject(data));
            communication.setRequestBody(body.toString());
        } catch (Exception e) {
            Log.e(e, e.getMessage());
        }
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                boolean signedIn = false;
                try {
                    signedIn = signIn(session, communication);
                    if (!signedIn) {
                        JSONObject body = communication.getResponseBodyAsJSONObject();
                        JSONObject error = body.optJSONObject("data");
                        // The API's own errorCode wins over responseCode. For example, data
                        // {errorCode: 1002} under responseCode 400 gives 1002, and a body with no
                        // data object gives 400.
                        errorCode = error == null ? body.getInt("responseCode") : error.optInt("errorCode", body.getInt("responseCode"));
                        errorMessage = error == null ? "" : error.optString("message");
                    }
                } catch (Exception e) {
                    Log.e(e, e.getMessage());
                    // String.valueOf turns a null exception message into "null", so errorMessage
                    // never becomes null.
                    errorMessage = String.valueOf(e.getMessage());
                }
                if (signedIn) {
                    callObserversOnSuccess();
                } else {
                    fail();
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                errorMessage = "Could not reach the server";
                fail();
            }

            private void fail() {
                // Restores the state from before verifying, but keeps whatever user the session
                // holds now.
                UserSession.getInstance().update(formerState, UserSession.getInstance().getUser());
                callObserversOnFailure();
            }
        });
        communicator.submit(communication);
    }

    /**
     * Puts the user of a successful sign-in answer (body responseCode 200) into the session and marks
     * the user session verified; false for any other answer.
     */
    static boolean signIn(Session session, Communication communication) throws Exception {
        JSONObject body = communication.getResponseBodyAsJSONObject();
        // Only exactly 200 counts here, unlike the whole 2xx range that the game authentication
        // accepts.
        if (body.getInt("responseCode") != 200) {
            return false;
        }
        JSONObject data = body.getJSONObject("data");
        // Only the first entity that the factory builds from data.user is used.
        final Entity user = new ResourceFactory<Entity>(Entity.class, data.getJSONObject("user")).get(0);
        // A missing quickblox_password is passed as null. The runnable that marks the user
        // verified is handed to the session rather than run here.
        session.put(Session.Entity.Type.USER, data.getString("guid"), data.getString("secret"), data.optString("quickblox_password", null), new Runnable() {
            @Override
            public void run() {
                UserSession.getInstance().update(UserSession.State.verified, user);
            }
        });
        return true;
    }
}
