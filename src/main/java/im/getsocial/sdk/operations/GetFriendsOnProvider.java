/*
 * Reads one page of the user's friends on a given provider for the current game and parses them
 * into the friends field. It needs both GAME and USER in the session; otherwise the failure
 * observers run and no request is made. The page is set by offset and count, sent together as a
 * limit pair. Parse and JSON errors both end in the failure observers without logging. The request
 * goes to communicator.execute rather than submit.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.resource.ParsingException;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Friend;

import org.json.JSONException;

public class GetFriendsOnProvider extends Operation {

    public String provider;
    public int offset;
    /**
     * Page size, 16 by default; together with offset it forms the limit pair.
     */
    public int count = 16;
    public ResourceFactory<Friend> friends;

    @Override
    public void execute() {
        if(session.has(Session.Entity.Type.GAME) && session.has(Session.Entity.Type.USER)) {
            // The game part uses getGuid(), while the user part concatenates the entity itself, so
            // the path uses the user's string form.
            GetSocialCommunication communication = new GetSocialCommunication("games/" + session.get(Session.Entity.Type.GAME).getGuid() + "/users/" + session.get(Session.Entity.Type.USER) + "/friends/" + provider);
            communication.setOperation(GetSocialCommunication.Operation.READ);
            // Example: offset 32 and count 16 give {"limit":[32,16]}.
            communication.setRequestBody( String.format("{\"limit\":[%d,%d]}", offset, count));
            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    try {
                        friends = new ResourceFactory<Friend>(Friend.class, communication.getResponseBodyAsJSONObject());
                        callObserversOnSuccess();
                    } catch (ParsingException e) {
                        callObserversOnFailure();
                    } catch (JSONException e) {
                        callObserversOnFailure();
                    }
                }

                @Override
                protected void onFailure(Communication communication) {
                    callObserversOnFailure();
                }
            });
            communicator.execute(communication);
        } else callObserversOnFailure();
    }
}
