/*
 * Refreshes the current user's record from the server with a read on users/<userGuid> that has
 * cache reads turned off. It needs both a user and a game in the session; if either is missing,
 * observers fail at once and no request is made. Otherwise observers hear success or failure only
 * when the submitted request finishes.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

public class ManageUserCache extends Operation {

  @Override
  public void execute() {
    if (session.has(Session.Entity.Type.USER) && session.has(Session.Entity.Type.GAME)) {
      final GetSocialCommunication communication = new GetSocialCommunication("users/" + Session.getInstance().get(Session.Entity.Type.USER).getGuid());
      communication.setOperation(GetSocialCommunication.Operation.READ);
      // Turning the cache read off makes the result come from the network instead of from stored
      // data.
      communication.setUseCacheRead(false);

      communication.setObserver(new CommunicationObserver(false) {

        @Override
        protected void onComplete(final Communication communication) {
          callObserversOnSuccess();
        }

        @Override
        protected void onFailure(final Communication communication) {
          callObserversOnFailure();
        }
      });

      communicator.submit(communication);
    } else {
      callObserversOnFailure();
    }
  }
}
