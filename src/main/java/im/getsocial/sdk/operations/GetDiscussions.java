/*
 * Loads a page of activities for a group of the current game, fifteen per page. The constructor
 * turns a null or blank group into "recent" and URI-encodes any other name, and the request path
 * is built at send time from the session's GAME entity and that group. The request requires both
 * SESSION and GAME; when either is missing, the communication calls GetSocial's onInvalidSession.
 * The first page is requested with a [0, 15] limit pair and later pages with afterID or beforeID
 * plus count. A completed response is parsed into activities before the success observers run.
 */
package im.getsocial.sdk.operations;

import android.net.Uri;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.resource.ParsingException;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Activity;
import im.getsocial.sdk.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDiscussions extends im.getsocial.sdk.operation.Operation {

    private static final int COUNT = 15;

    public ResourceFactory<Activity> activities;
    private String group;
    private String anchorID;
    private boolean newer;

    public GetDiscussions(String anchorID, boolean newer, String group) {
        this.anchorID = anchorID;
        this.newer = newer;

        // Example: "  " becomes "recent", while "my group" is stored as "my%20group" so it stays a
        // single path segment.
        if (group == null || group.trim().isEmpty()) {
            this.group = "recent";
        } else {
            this.group = Uri.encode(group);
        }
    }

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication() {
            @Override
            public String getUri() {
                // The GAME entity is concatenated directly rather than through getGuid(), so the
                // path uses its string form.
                return "games/" + GetDiscussions.this.session.get(Session.Entity.Type.GAME) +  "/activities/" + GetDiscussions.this.group  ;
            }

            @Override
            protected void onMissingSessionRequirements(ArrayList<Session.Entity.Type> missingEntities) {
                GetSocial.getInstance().onInvalidSession();
            }
        };
        communication.setSessionRequirements(new Session.Entity.Type[]{Session.Entity.Type.SESSION, Session.Entity.Type.GAME});


        communication.setOperation(GetSocialCommunication.Operation.READ);

        try {
            JSONObject requestBody = new JSONObject();
            if(anchorID == null) {
                JSONArray limit = new JSONArray();
                // Here limit is an [offset, count] pair, starting at offset 0.
                limit.put(0);
                limit.put(COUNT);
                requestBody.put("limit", limit);
            } else {
                requestBody.put((this.newer ? "afterID" : "beforeID"), anchorID);
                requestBody.put("count", COUNT);
            }
            communication.setRequestBody(requestBody.toString());
        } catch (JSONException e) {
            // JSON building errors are rethrown unchecked, so execute stops instead of going on to
            // send a request.
            throw new RuntimeException(e);
        }

        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    activities = new ResourceFactory<Activity>(Activity.class,
                    communication.getResponseBodyAsJSONObject());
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
