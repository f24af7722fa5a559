/*
 * Builds its request through request(), which a subclass may override to change the endpoint and
 * body while keeping the same handling of the answer. The request is kept in the public
 * communication field. The answer goes through the provider sign-in's signIn, and its boolean
 * result is ignored: a non-200 body still reports success, and only a parse error or a transport
 * failure reports failure.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.util.Log;

import org.json.JSONObject;

/**
 * Signs a user in with a username or e-mail address and a password. Any answer of the API counts as
 * success; its body says whether the user is in (responseCode 200) or not (401).
 */
public class AuthenticateUserWithUsernameOrEmail extends Operation {

    public String usernameOrEmail;
    public String password;
    public Communication communication;

    @Override
    public void execute() {
        GetSocialCommunication c = request();
        // Set before submitting, so the answer can be reached through this field once the
        // observers run.
        communication = c;
        c.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    // Whether the user actually got in is not checked here; it stays in the body's
                    // responseCode.
                    AuthenticateUserWithProvider.signIn(session, communication);
                } catch (Exception e) {
                    Log.e(e, e.getMessage());
                    callObserversOnFailure();
                    return;
                }
                callObserversOnSuccess();
            }

            @Override
            protected void onFailure(Communication communication) {
                callObserversOnFailure();
            }
        });
        communicator.submit(c);
    }

    protected GetSocialCommunication request() {
        GetSocialCommunication c = new GetSocialCommunication("users/authenticate");
        c.setOperation(GetSocialCommunication.Operation.CREATE);
        // JSONObject.quote escapes each value, so quotes or backslashes in a password keep the
        // JSON valid.
        c.setRequestBody("{\"usernameOrEmail\":" + JSONObject.quote(usernameOrEmail) + ",\"password\":" + JSONObject.quote(password) + "}");
        return c;
    }
}
