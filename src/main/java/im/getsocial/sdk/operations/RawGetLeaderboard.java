/*
 * Fetches one leaderboard of the session's game by id with the path
 * games/<gameGuid>/leaderboards/<leaderboardId>. The request is kept in the public communication
 * field, so callers can read its response after a success notification. Without a game, observers
 * fail right away.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

public class RawGetLeaderboard extends Operation {

  private static final String LOG_TAG = "RawGetLeaderboard";
  public String leaderboardId;

  public GetSocialCommunication communication;

  @Override
  public void execute() {
    // The session lock covers the game check and the submission, and it is released on both
    // branches at the end of execute.
    session.lock(LOG_TAG);
    if (session.has(Session.Entity.Type.GAME)) {
      communication = new GetSocialCommunication(String.format("games/%s/leaderboards/%s", session.get(Session.Entity.Type.GAME).getGuid(), leaderboardId));
      communication.setPreferCache(false);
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
