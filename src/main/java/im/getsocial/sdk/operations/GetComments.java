/*
 * Pages through comments on a target with a READ on activities, five at a time. With no anchor the
 * first page is requested through "limit"; with an anchor the body asks for items after or before
 * that id, depending on newer, through "count". On a 200 response the items are parsed into a
 * ResourceFactory and reversed before the success observers run; any other code, a transport
 * failure or a parse error calls the failure observers.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.resource.ParsingException;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Activity;
import im.getsocial.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetComments extends Operation {
    /**
     * Page size, used as the limit for the first page and as the count when paging from an anchor.
     */
    private static final int COUNT = 5;

    public ResourceFactory<Activity> comments;
    public Communication communication;
    private String anchorID;
    private String targetID;
    private boolean newer;

    /**
     * A null anchorID means the first page; newer chooses items after the anchor (true) or before
     * it (false).
     */
    public GetComments(String targetID, String anchorID, boolean newer) {
        this.targetID = targetID;
        this.newer = newer;
        this.anchorID = anchorID;
    }

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("activities");
        communication.setOperation(GetSocialCommunication.Operation.READ);

        try {
            JSONObject requestBody = new JSONObject();
            if (anchorID == null) {
                // Example: with no anchor the body is {"limit":5,"target":...}; with anchor "a1"
                // and newer false it is {"beforeID":"a1","count":5,"target":...}.
                requestBody.put("limit", COUNT);
            } else {
                requestBody.put((this.newer ? "afterID" : "beforeID"), anchorID);
                requestBody.put("count", COUNT);
            }

            requestBody.put("target", targetID);

            communication.setRequestBody(requestBody.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        communication.setObserver(new CommunicationObserver(false) {

            @Override
            protected void onComplete(Communication communication) {
                if (communication.getResponseCode() == 200) {
                    try {
                        JSONObject response = communication.getResponseBodyAsJSONObject();
                        comments = new ResourceFactory<Activity>(Activity.class, response);
                        // The parsed list is reversed, so it comes out in the opposite order to
                        // the server response.
                        comments.reverse();
                        callObserversOnSuccess();
                    } catch (JSONException e) {
                        Log.e(getClass().getSimpleName(), e, e.getMessage());
                        callObserversOnFailure();
                    } catch (ParsingException e) {
                        Log.e(getClass().getSimpleName(), e, e.getMessage());
                        callObserversOnFailure();
                    }
                } else onFailure(communication);
            }

            @Override
            protected void onFailure(Communication communication) {
                callObserversOnFailure();
            }
        });
        communication.run();
    }
}
