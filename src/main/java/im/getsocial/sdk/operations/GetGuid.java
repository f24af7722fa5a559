/*
 * Looks up the GUID of the user linked to an auth provider account. Callers set provider and id,
 * then execute builds a read request, submits it through communicator, and the observer reads
 * responseCode from the JSON body. A 200 stores data.guid_user in guid. A 404 leaves guid null but
 * still reports success. Any other code, or any JSON error, reports failure. Callers read guid
 * only after the success callback.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGuid extends Operation {
    public String provider;
    public String id;

    public String guid;

    @Override
    public void execute() {
        // The path is built from provider and id as given; for example provider "fb" and id "42"
        // give users/authprovider/fb/42.
        final GetSocialCommunication communication = new GetSocialCommunication("users/authprovider/" + provider + "/" + id);
        communication.setOperation(GetSocialCommunication.Operation.READ);
        communication.setPreferCache(true);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    JSONObject response = communication.getResponseBodyAsJSONObject();
                    // The status used here comes from the JSON body's responseCode field, not from
                    // the HTTP layer.
                    switch (response.getInt("responseCode")) {
                        case HttpURLConnection.HTTP_OK:
                            guid = response.getJSONObject("data").getString("guid_user");
                            callObserversOnSuccess();
                            break;
                        // A 404 means no linked user. It still reaches callObserversOnSuccess, so
                        // success callers must check guid for null rather than expect onFailure.
                        case HttpURLConnection.HTTP_NOT_FOUND:
                            guid = null;
                            callObserversOnSuccess();
                            break;
                        default:
                            callObserversOnFailure();
                            break;
                    }
                } catch (JSONException e) {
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
