/*
 * Requests the saves of the session's game and hands the raw Communication back to callers in the
 * communication field, without parsing it. The notify flag and the session's user state decide
 * whether a request is made at all. When it is made, it goes out through communicator and any
 * completed response counts as success.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

public class GetSave extends Operation {
    public String id;
    public Communication communication;
    /**
     * Defaults to true, so by default a request is made only when the session holds a user.
     */
    public boolean notify = true;

    @Override
    public void execute() {
        Session session = Session.getInstance();
        // The request is only sent when a user is logged in, or when notify is false. Otherwise
        // the failure observers are called.
        if (session.has(Session.Entity.Type.USER) || !notify) {
            GetSocialCommunication communication = new GetSocialCommunication("games/" + session.get(Session.Entity.Type.GAME) + "/saves");
            communication.setOperation(GetSocialCommunication.Operation.READ);
            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    // The qualified name is needed because the parameter shadows the field.
                    // Callers read the response from GetSave.communication after success.
                    GetSave.this.communication = communication;
                    callObserversOnSuccess();
                }

                @Override
                protected void onFailure(Communication communication) {
                    callObserversOnFailure();
                }
            });
            communicator.submit(communication);
        } else {
            callObserversOnFailure();
        }
    }
}
