/*
 * Fetches several leaderboards of the session's game in one batch request. The body holds a
 * wildcard path pattern and the list of ids that fill it. The request is kept in the communication
 * field for callers to read after success, and the session is locked while it is built and
 * submitted.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RawGetLeaderboardsByIds extends Operation {

  private static final String LOG_TAG = "RawGetLeaderboardsByIds";
  public Set<String> leaderboardIds;

  public GetSocialCommunication communication;

  @Override
  public void execute() {
    session.lock(LOG_TAG);
    if (session.has(Session.Entity.Type.GAME)) {
      JSONObject requestBodyObject = new JSONObject();
      try {
        requestBodyObject.put("pattern", String.format("games/%s/leaderboards/*", session.get(Session.Entity.Type.GAME).getGuid()));
        requestBodyObject.put("parameters", new JSONArray(leaderboardIds));
      } catch (JSONException e) {
        callObserversOnFailure();
        return;
      }

      // The batch request sets no operation, unlike the single-leaderboard reads in this package.
      communication = new GetSocialCommunication("batch");
      communication.setPreferCache(false);
      communication.setRequestBody(requestBodyObject.toString());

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
