/*
 * Posts a user-written activity or comment to the activities endpoint. Tags arrive as one
 * comma-separated string and become a trimmed JSON array. Image, button text and action go into a
 * properties object, which is serialised to a string inside the request body. Before sending, the
 * text passes through GetSocial's onUserGeneratedContentIntent; a null return cancels the post,
 * sets contentNotApproved and calls the failure observers. Only a 200 response counts as success.
 */
package im.getsocial.sdk.operations;

import android.text.TextUtils;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.util.Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discuss  extends Operation {
    public String action;
    public String image;
    public String comment;
    public String target;
    public String buttonText;
    public String tags;

    /**
     * Becomes true only when the content hook rejected the text, which lets callers tell a
     * rejection apart from a failed request.
     */
    public boolean contentNotApproved = false;

    @Override
    public void execute() {
        try {
            final JSONArray tagsArray = new JSONArray();
            if (tags != null) {
                // Example: "fun, pvp ,news" gives ["fun","pvp","news"], while "a,,b" keeps an
                // empty string for the middle entry.
                for (String tag : Arrays.asList(tags.split(","))) {
                    tagsArray.put(tag.trim());
                }
            }
            GetSocialCommunication communication = new GetSocialCommunication("activities");
            communication.setOperation(GetSocialCommunication.Operation.CREATE);
            JSONObject root = new JSONObject();
            JSONObject properties = new JSONObject();
            if(image != null) {
                JSONArray imageList = new JSONArray();
                // A single image is sent as a one-element list under image_list.
                imageList.put(0, image);
                properties.putOpt("image_list", imageList);
            }

            properties.putOpt("button_text", buttonText);
            properties.putOpt("action", action);

            // A target equal to the session game's guid counts as an activity, and any other
            // target counts as a comment; this line needs a GAME entity in the session.
            final int contentType = (TextUtils.equals(target, session.get(Session.Entity.Type.GAME).getGuid())) ? GetSocial.CONTENT_TYPE_ACTIVITY : GetSocial.CONTENT_TYPE_COMMENT;
            // The hook may rewrite the text, and its return value, not the original comment, is
            // what gets posted.
            final String text = GetSocial.getInstance().onUserGeneratedContentIntent(contentType, comment);

            if (text == null) {
                contentNotApproved = true;
                callObserversOnFailure();
                return;
            }

            properties.putOpt("text", text);
            // properties is embedded as a JSON string, not as a nested object.
            root.put("properties", properties.toString());
            root.put("owner", Session.getInstance().get(Session.Entity.Type.USER));
            root.put("target", target);
            root.put("tags", tagsArray);
            communication.setRequestBody(root.toString());

            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    if (communication.getResponseCode() == 200) {
                        callObserversOnSuccess();
                    } else {
                        onFailure(communication);
                    }
                }

                @Override
                protected void onFailure(Communication communication) {
                    callObserversOnFailure();
                }
            });

            communication.run();
        } catch (JSONException e) {
            Log.e(e, "");
        }
    }
}
