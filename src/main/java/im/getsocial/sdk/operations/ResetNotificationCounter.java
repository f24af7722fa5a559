/*
 * Clears the notification counter with a delete on notifications/counter. A 200 or 201 response
 * counts as success, and any other code goes through the observer's own onFailure. The request is
 * started with run() on the communication itself rather than through the communicator.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

import java.net.HttpURLConnection;

public class ResetNotificationCounter extends Operation {

  @Override
  public void execute() {
    final GetSocialCommunication communication = new GetSocialCommunication("notifications/counter");
    communication.setOperation(GetSocialCommunication.Operation.DELETE);

    communication.setObserver(new CommunicationObserver(false) {
      @Override
      protected void onComplete(final Communication communication) {
        final int code = communication.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
          callObserversOnSuccess();
        } else {
          // Sending other codes through onFailure keeps a single failure path for both a bad
          // status and a transport error.
          onFailure(communication);
        }
      }

      @Override
      protected void onFailure(final Communication communication) {
        callObserversOnFailure();
      }
    });

    communication.run();
  }
}
