/*
 * Reads the current session user's record from the users endpoint, letting a cached response
 * answer the read, and parses it into an Entity kept in the public user field before the success
 * observers run. The response goes through ResourceFactory and only its first parsed entity is
 * kept. JSON errors, parse errors and transport failures all end in the failure observers, so
 * callers should read user only after a success callback.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.resource.ParsingException;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.sdk.util.Log;

import org.json.JSONException;

public class CheckUserInfo  extends Operation {

    /**
     * Set only on success; it keeps its previous value (null for a fresh instance) when the
     * request fails or is never sent.
     */
    public Entity user;

    @Override
    public void execute() {
        Session session = Session.getInstance();
        // With no user in the session nothing is submitted and the failure observers are called.
        if(session.has( Session.Entity.Type.USER)) {
            GetSocialCommunication communication = new GetSocialCommunication("users/" + session.get(Session.Entity.Type.USER).getGuid());
            communication.setOperation(GetSocialCommunication.Operation.READ);
            // Lets a cached copy of the user record answer this read.
            communication.setPreferCache(true);
            communication.setObserver(new CommunicationObserver(false) {

                @Override
                protected void onComplete(Communication communication) {
                    try {
                        // Only element 0 of the parsed response is kept; any further entries are
                        // dropped.
                        user = new ResourceFactory<Entity>(Entity.class, communication.getResponseBodyAsJSONObject()).get(0);
                        callObserversOnSuccess();
                    } catch (JSONException e) {
                        Log.e(getClass().getSimpleName(), e, e.getMessage());
                        callObserversOnFailure();
                    } catch (ParsingException e) {
                        Log.e(getClass().getSimpleName(), e, e.getMessage());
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
