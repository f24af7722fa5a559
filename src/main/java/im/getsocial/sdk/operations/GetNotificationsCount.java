/*
 * Reads the notification counter summary from the server and keeps the first parsed
 * NotificationsSummary in notificationsSummary. execute sends a read that does not prefer the
 * cache and runs it directly. The observer parses the JSON body with ResourceFactory and reports
 * success, or reports failure on a transport error, a JSON error or a parsing error.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.resource.ParsingException;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.NotificationsSummary;
import im.getsocial.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationsCount extends Operation {
    public NotificationsSummary notificationsSummary;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("notifications/counter");
        communication.setOperation(GetSocialCommunication.Operation.READ);
        // The cache is not preferred, so each call asks the server for the current count.
        communication.setPreferCache(false);
        communication.setObserver(new CommunicationObserver(false) {

            @Override
            protected void onComplete(Communication communication) {
                try {
                    JSONObject responseBody = communication.getResponseBodyAsJSONObject();
                    ResourceFactory<NotificationsSummary> notificationsSummaries = new ResourceFactory<>(NotificationsSummary.class, responseBody);
                    // Only the first summary is used; the counter response is read as one
                    // resource.
                    notificationsSummary = notificationsSummaries.get(0);
                    callObserversOnSuccess();
                } catch (JSONException e) {
                    // Only the JSON error is logged; a ParsingException below reports failure
                    // silently.
                    Log.e("GetNotificationsCount", e, "Could not parse response as JSON");
                    callObserversOnFailure();
                } catch (ParsingException e) {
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
