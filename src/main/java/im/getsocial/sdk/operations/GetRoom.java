/*
 * Asks the server for the room with the given name in the current session's game and stores the id
 * it returns in dialogId. execute builds the games/…/rooms path from the session's game entity,
 * sends the name as a JSON body on a read that prefers the cache, and submits it through
 * communicator. A missing data._id or bad JSON is logged and reported as failure.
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

public class GetRoom extends Operation {
    public String name;
    public String dialogId;

    @Override
    public void execute() {
        // The game entity is string-concatenated into the path, so its string form decides the
        // URL.
        final GetSocialCommunication communication = new GetSocialCommunication("games/" + Session.getInstance().get(Session.Entity.Type.GAME) + "/rooms");
        communication.setOperation(GetSocialCommunication.Operation.READ);
        communication.setPreferCache(true);
        // JSONObject.quote escapes the name, so a name such as a"b becomes {"name":"a\"b"} and the
        // body stays valid JSON.
        communication.setRequestBody("{\"name\":" + JSONObject.quote(name) + "}");
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    JSONObject response = communication.getResponseBodyAsJSONObject();
                    // Only the _id of the data object is kept; other room fields in the response
                    // are not read.
                    dialogId = response.getJSONObject("data").getString("_id");
                    callObserversOnSuccess();
                } catch (JSONException e) {
                    Log.e("GetSocial GetRoom", e, e.getMessage());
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
