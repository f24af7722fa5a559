/*
 * Reads a page of notifications, either the first count items or count items on one side of an
 * anchor notification. The constructor fixes the query, execute encodes it as a JSON request body
 * and runs the read without using cached data, and the observer parses the response into
 * notifications. JSON and resource parsing errors are logged and reported as failure.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.resource.ParsingException;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Notification;
import im.getsocial.sdk.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotifications extends Operation {
    public ResourceFactory<Notification> notifications;
    private String anchorID;
    private boolean newer;
    private int count;

    /**
     * anchorID may be null, which requests the first page; newer is ignored in that case.
     */
    public GetNotifications(final String anchorID, final boolean newer, final int count) {
        super();
        this.anchorID = anchorID;
        this.newer = newer;
        this.count = count;
    }

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("notifications");
        communication.setOperation(GetSocialCommunication.Operation.READ);
        // Cache reads are turned off so each call sees the current server list.
        communication.setUseCacheRead(false);
        try {
            JSONObject json = new JSONObject();
            // With no anchor, the body is a limit pair of start and size; count 20 gives
            // {"limit":[0,20]}.
            if (anchorID == null) {
                JSONArray limit = new JSONArray();
                limit.put(0);
                limit.put(count);
                json.put("limit", limit);
            } else {
                // With an anchor, newer picks the key; anchorID "n1", newer true, count 10 gives
                // {"afterID":"n1","count":10}.
                json.put(newer ? "afterID" : "beforeID", anchorID);
                json.put("count", count);
            }
            communication.setRequestBody(json.toString());
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked, so it reaches the caller of execute instead
            // of the observers.
            throw new RuntimeException(e);
        }
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    // The whole parsed collection is stored; notifications is left unassigned if
                    // parsing throws.
                    notifications = new ResourceFactory<>(Notification.class, communication.getResponseBodyAsJSONObject());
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
        communication.run();
    }
}
