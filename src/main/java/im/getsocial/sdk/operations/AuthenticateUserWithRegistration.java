package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new user and signs them in. Any answer of the API counts as success; its body says
 * whether the user is in (responseCode 200) or why not (data.errorCode).
 */
public class AuthenticateUserWithRegistration extends Operation {

    public String username;
    public String email;
    public String password;
    public String passwordRepeated;
    public Communication communication;

    @Override
    public void execute() {
        GetSocialCommunication c = new GetSocialCommunication("users");
        c.setOperation(GetSocialCommunication.Operation.CREATE);
        try {
            JSONObject body = new JSONObject();
            body.put("username", username);
            body.put("email", email);
            body.put("password", password);
            body.put("passwordRepeated", passwordRepeated);
            c.setRequestBody(body.toString());
        } catch (JSONException e) {
            Log.e(e, e.getMessage());
        }
        communication = c;
        c.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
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
}
