/*
 * Lists the leaderboards of the session's game one page at a time with a read on
 * games/<gameGuid>/leaderboards. Offset and count are sent in the body as a limit pair. The
 * communication field holds the request so callers can read the response once observers hear
 * success. The session lock spans the game check and the submission.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

public class RawGetLeaderboardsByLimit extends Operation {

  private static final String LOG_TAG = "RawGetLeaderboardsByLimit";
  public int offset = 0;
  public int count = 15;

  public GetSocialCommunication communication;

  @Override
  public void execute() {
    session.lock(LOG_TAG);
    if (session.has(Session.Entity.Type.GAME)) {
      final String path = String.format("games/%s/leaderboards", session.get(Session.Entity.Type.GAME).getGuid());

      communication = new GetSocialCommunication(path);
      communication.setOperation(GetSocialCommunication.Operation.READ);
      // Example: offset 30 and count 15 give the body {"limit":[30,15]}.
      communication.setRequestBody(String.format("{\"limit\":[%d,%d]}", offset, count));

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
    session.unlock(LOG_TAG);
  }

}
