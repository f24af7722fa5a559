/*
 * Reads a page of scores from one leaderboard of the session's game. scoreType chooses the path
 * suffix, and offset and count are sent in the body as a limit pair. The communication field keeps
 * the request so callers can read the response. The whole build and submit runs under the session
 * lock.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

public class RawGetLeaderboardScores extends Operation {

  private static final String LOG_TAG = "RawGetLeaderboardScores";
  public String leaderboardId;

  public int offset = 0;
  /**
   * With the defaults, a request asks for 15 entries starting at offset 0.
   */
  public int count = 15;
  public int scoreType;

  public GetSocialCommunication communication;

  @Override
  public void execute() {
    session.lock(LOG_TAG);
    if (session.has(Session.Entity.Type.GAME)) {
      String scoreTypePath;

      // scoreType 1 maps to users, 2 to following/users and 3 to others/users. For example,
      // scoreType 2 with leaderboard "lb" gives games/<gameGuid>/leaderboards/lb/following/users.
      switch (scoreType) {
        case 2:
          scoreTypePath = "following/users";
          break;
        case 1:
          scoreTypePath = "users";
          break;
        case 3:
          scoreTypePath = "others/users";
          break;
        default:
          // The lock is released before the throw because the unlock at the end of execute is
          // never reached on this path.
          session.unlock(LOG_TAG);
          throw new IllegalArgumentException("Unknown value for scoreType");
      }

      final String path = String.format("games/%s/leaderboards/%s/%s",
          session.get(Session.Entity.Type.GAME).getGuid(),
          leaderboardId,
          scoreTypePath
      );

      communication = new GetSocialCommunication(path);
      communication.setOperation(GetSocialCommunication.Operation.READ);
      // Offset 0 and count 15 give the body {"limit":[0,15]}.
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
