/*
 * Reads one page of users related to an id: the followers or followed users of a user, or the
 * users who liked an activity. execute maps list to a path, sends a fixed-size limit window
 * starting at offset, and runs the request directly. The observer parses the response into users.
 * JSON and parsing errors are logged and reported as failure.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserList extends Operation {
    public enum UserListType {
        FOLLOWING,
        FOLLOWERS,
        LIKERS
    }
    /**
     * Used as a user id for FOLLOWERS and FOLLOWING, and as an activity id for LIKERS.
     */
    public String guid;
    public UserListType list;
    public int offset = 0;

    public ResourceFactory<Entity> users;

    private String uri;

    @Override
    public void execute() {
        // list must be set before execute; switching on a null enum throws NullPointerException.
        switch (list) {
            case FOLLOWERS:
                uri = "users/" + guid + "/followers/users";
                break;
            case FOLLOWING:
                uri = "users/" + guid + "/following/users";
                break;
            case LIKERS:
                // LIKERS builds an activities path, so guid here names an activity rather than a
                // user.
                uri = "activities/" + guid + "/likes";
                break;
        }

        GetSocialCommunication communication = new GetSocialCommunication(uri);
        communication.setOperation(GetSocialCommunication.Operation.READ);
        try {
            JSONObject json = new JSONObject();
            JSONArray limit = new JSONArray();
            // The page size is fixed at 20; offset 40 gives {"limit":[40,20]}, the third page.
            limit.put(offset);
            limit.put(20);
            json.put("limit", limit);
            communication.setRequestBody(json.toString());
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked to the caller of execute rather than
            // reported to observers.
            throw new RuntimeException(e);
        }
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    // The whole page is stored; users stays as it was if parsing throws.
                    users = new ResourceFactory<>(Entity.class, communication.getResponseBodyAsJSONObject());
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
