/*
 * Loads one activity by guid from the activities endpoint and keeps the first parsed Activity in
 * the public activity field. JSON and parsing errors are logged and end in the failure observers,
 * as does a transport failure. The response code is not checked, so any completed response goes to
 * parsing.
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

public class GetActivity extends Operation {

    public String guid;
    public Activity activity;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("activities/" + guid);
        // A cached copy is not preferred for this read.
        communication.setPreferCache(false);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    // Only element 0 of the parsed response is kept.
                    activity = new ResourceFactory<Activity>(Activity.class, communication.getResponseBodyAsJSONObject()).get(0);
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
