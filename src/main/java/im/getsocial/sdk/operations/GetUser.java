/*
 * Fetches one user profile by guid and parses it into an Entity stored in user. execute builds the
 * users path, prefers the cache, and submits the request through communicator. The observer keeps
 * the first parsed entity and reports success, or logs JSON and parsing errors and reports
 * failure.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.resource.ParsingException;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.sdk.util.Log;

import org.json.JSONException;

/**
 * Returns user profile from server or from cache (if available)
 */
public class GetUser extends Operation {
    public String guid;
    public Entity user;

    @Override
    public void execute() {
        // guid is appended as given; a guid of "abc" gives the path users/abc.
        GetSocialCommunication communication = new GetSocialCommunication("users/" + guid);
        communication.setPreferCache(true);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    ResourceFactory<Entity> users = new ResourceFactory<>(Entity.class, communication.getResponseBodyAsJSONObject());
                    // Only the first parsed entity is kept; the response is treated as holding a
                    // single user.
                    user = users.get(0);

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
    }
}
