/*
 * Ends the current session. When a SESSION entry exists and UserSession allows cleaning, it marks
 * the user session as cleaning and sends a DELETE for that session. Every outcome, including a
 * failed request or no session to delete, calls GetSocial's onInvalidSession and then the success
 * observers, so callers never see a failure from this operation.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.UserSession;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

public class DeleteSession extends Operation {

    public void execute() {
        if (session.has(Session.Entity.Type.SESSION) && UserSession.getInstance().canClean()) {
            // The cleaning state is set before the request is submitted, so it is already in place
            // for the whole time the request is in flight.
            UserSession.getInstance().update(UserSession.State.cleaning);
            GetSocialCommunication communication = new GetSocialCommunication("sessions/" + session.get(Session.Entity.Type.SESSION));
            communication.setOperation(GetSocialCommunication.Operation.DELETE);
            communication.setObserver(new CommunicationObserver(false) {

                @Override
                protected void onComplete(Communication communication) {
                    GetSocial.getInstance().onInvalidSession();
                    callObserversOnSuccess();
                }

                @Override
                protected void onFailure(Communication communication) {
                    // A failed delete is still reported as success, because the local session is
                    // invalidated either way.
                    GetSocial.getInstance().onInvalidSession();
                    callObserversOnSuccess();
                }
            });
            communicator.submit(communication);
        } else {
            GetSocial.getInstance().onInvalidSession();
            callObserversOnSuccess();
        }
    }
}
