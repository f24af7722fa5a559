/*
 * Asks the server to create a new session and stores the returned id and secret in the shared
 * session under the SESSION type. The response must hold a "data" object with string fields "id"
 * and "secret"; any exception while reading them, including a missing field, is logged and
 * reported as failure. The request is started by calling run() on the communication itself rather
 * than by handing it to communicator.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.util.Log;

import org.json.JSONObject;

public class CreateSession extends Operation {

    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("sessions/");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        communication.setObserver(new CommunicationObserver(false) {

            @Override
            protected void onComplete(Communication communication) {
                try {
                    JSONObject data = communication.getResponseBodyAsJSONObject().getJSONObject("data");
                    String id = data.getString("id");
                    String secret = data.getString("secret");
                    // Success observers are called only after the id and secret are stored, so
                    // they can rely on the SESSION entry being present.
                    session.put(Session.Entity.Type.SESSION, id, secret);
                    callObserversOnSuccess();
                } catch (Exception e) {
                    Log.e(e, e.getMessage());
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
