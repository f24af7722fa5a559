/*
 * Reads the current session user from the users endpoint and keeps the response body as a raw
 * JSONObject instead of parsing it into an entity. A body that cannot be read as JSON is logged
 * and reported as failure. The response code is not checked, so any completed response whose body
 * parses counts as success.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAuthenticatedUser extends Operation {

    /**
     * Holds the whole response body as received, not only the user data.
     */
    public JSONObject user;

    @Override
    public void execute() {
        Session session = Session.getInstance();
        // Without a user in the session, the failure observers are called.
        if(session.has(Session.Entity.Type.USER)) {
            GetSocialCommunication communication = new GetSocialCommunication("users/"+ session.get(Session.Entity.Type.USER).getGuid());
            communication.setOperation(GetSocialCommunication.Operation.READ);
            communication.setObserver(new CommunicationObserver(false) {

                @Override
                protected void onComplete(Communication communication) {
                    try {
                        user = communication.getResponseBodyAsJSONObject();
                        callObserversOnSuccess();
                    } catch (JSONException e) {
                        Log.e(e, e.getMessage());
                        callObserversOnFailure();
                    }
                }

                @Override
                protected void onFailure(Communication communication) {
                    callObserversOnFailure();
                }
            });
            communicator.submit(communication);
        } else {
            callObserversOnFailure();
        }
    }
}
