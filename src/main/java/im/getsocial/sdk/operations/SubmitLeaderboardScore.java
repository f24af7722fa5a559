/*
 * Posts a score to a leaderboard's progress path for the session's game and reads back the
 * player's rank. The operation is queueable: leaderboardId and score are persisted, but rank is
 * not. It calls queue() when the game or user is missing, when the request fails, or when the
 * response has no data.rank. Success is reported only after rank is parsed.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.QueueableOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitLeaderboardScore extends QueueableOperation {

  public String leaderboardId;
  public int score;
  /**
   * This is an output field filled from the response, so serialize leaves it out and a restored
   * instance starts at 0.
   */
  public int rank;

  @Override
  public int getOperationType() {
    // This type id sets it apart from Save (4) and ReferralDataUrlUpdate (12).
    return 3;
  }

  @Override
  public String serialize() throws JSONException {
    final JSONObject object = new JSONObject();
    object.put("leaderboardId", leaderboardId);
    object.put("score", score);
    return object.toString();
  }

  @Override
  public void deserialize(final String data) throws JSONException {
    final JSONObject object = new JSONObject(data);
    this.leaderboardId = object.getString("leaderboardId");
    this.score = object.getInt("score");
  }

  @Override
  public void execute() {
    // The lock covers the session check and running the request, and it is released at the end on
    // both branches.
    session.lock("SubmitLeaderboardScore");
    if (session.has(Session.Entity.Type.GAME) && session.has(Session.Entity.Type.USER)) {
      final GetSocialCommunication communication = new GetSocialCommunication(String.format("games/%s/leaderboards/%s/progress", session.get(Session.Entity.Type.GAME).getGuid(), leaderboardId));
      communication.setOperation(GetSocialCommunication.Operation.CREATE);
      // The body is built by joining strings; a score of 1200 gives {"score":1200}.
      communication.setRequestBody("{\"score\":" + score + "}");

      communication.setObserver(new CommunicationObserver(false) {
        @Override
        protected void onComplete(final Communication communication) {
          try {
            // Example: the response {"data":{"rank":5}} sets rank to 5. A body without that path
            // throws, and the score is queued again.
            rank = communication.getResponseBodyAsJSONObject().getJSONObject("data").getInt("rank");
            callObserversOnSuccess();
          } catch (final JSONException e) {
            queue();
          }
        }

        @Override
        protected void onFailure(final Communication communication) {
          queue();
        }
      });

      communication.run();
    } else {
      queue();
    }
    session.unlock("SubmitLeaderboardScore");
  }
}
