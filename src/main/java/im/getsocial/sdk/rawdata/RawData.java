/*
 * Fetches leaderboard data from the server as raw response bodies, without parsing them. Each
 * public method fills the fields of one raw operation, attaches an observer and sends it through
 * the OperationHandler; the result arrives later through the given OnRawDataListener. All four
 * apply the same rule: a completed operation counts as success only when its API response code
 * divided by 200 equals 1. Otherwise it takes the failure path, which also passes on the response
 * body.
 */
package im.getsocial.sdk.rawdata;

import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.RawGetLeaderboard;
import im.getsocial.sdk.operations.RawGetLeaderboardScores;
import im.getsocial.sdk.operations.RawGetLeaderboardsByIds;
import im.getsocial.sdk.operations.RawGetLeaderboardsByLimit;

import java.util.Set;

public class RawData {

  /**
   * Fetches a single leaderboard by id; the listener receives the response body as text.
   */
  public static void getLeaderboard(String leaderboardId, final OnRawDataListener onRawDataListener) {
    final RawGetLeaderboard rawGetLeaderboardOp = new RawGetLeaderboard();
    rawGetLeaderboardOp.leaderboardId = leaderboardId;

    rawGetLeaderboardOp.setObserver(new OperationObserver(false) {
      @Override
      protected void onSuccess(OperationBase completedOperation) {
        // Integer division accepts codes 200 to 399: 204/200 is 1, while 199 gives 0 and 404 gives
        // 2.
        if (rawGetLeaderboardOp.communication.getApiResponseCode() / 200 == 1) {
          onRawDataListener.onSuccess(rawGetLeaderboardOp.communication.getResponseBodyAsString());
        } else {
          // Calls this observer's own onFailure, so an unaccepted code reaches the listener's
          // onFailure with the response body as the error text.
          onFailure(completedOperation);
        }
      }

      @Override
      protected void onFailure(OperationBase completedOperation) {
        // The error string is the server's response body, not an exception message.
        onRawDataListener.onFailure(rawGetLeaderboardOp.communication.getResponseBodyAsString());
      }
    });
    OperationHandler.getInstance().sendOperation(rawGetLeaderboardOp);
  }

  /**
   * Fetches a page of scores: offset and count select the range, and scoreType is sent as given.
   */
  public static void getLeaderboardScores(String leaderboardId, int offset, int count, int scoreType,
                                          final OnRawDataListener onRawDataListener) {
    final RawGetLeaderboardScores rawGetLeaderboardScoresOp = new RawGetLeaderboardScores();
    rawGetLeaderboardScoresOp.leaderboardId = leaderboardId;
    rawGetLeaderboardScoresOp.offset = offset;
    rawGetLeaderboardScoresOp.count = count;
    rawGetLeaderboardScoresOp.scoreType = scoreType;

    rawGetLeaderboardScoresOp.setObserver(new OperationObserver(false) {
      @Override
      protected void onSuccess(OperationBase completedOperation) {
        if (rawGetLeaderboardScoresOp.communication.getApiResponseCode() / 200 == 1) {
          onRawDataListener.onSuccess(rawGetLeaderboardScoresOp.communication.getResponseBodyAsString());
        } else {
          onFailure(completedOperation);
        }
      }

      @Override
      protected void onFailure(OperationBase completedOperation) {
        onRawDataListener.onFailure(rawGetLeaderboardScoresOp.communication.getResponseBodyAsString());
      }
    });
    OperationHandler.getInstance().sendOperation(rawGetLeaderboardScoresOp);
  }

  /**
   * Fetches a page of leaderboards by offset and count, with the same status handling as above.
   */
  public static void getLeaderboards(int offset, int count, final OnRawDataListener onRawDataListener) {
    final RawGetLeaderboardsByLimit rawGetLeaderboardsByLimitOp = new RawGetLeaderboardsByLimit();
    rawGetLeaderboardsByLimitOp.offset = offset;
    rawGetLeaderboardsByLimitOp.count = count;

    rawGetLeaderboardsByLimitOp.setObserver(new OperationObserver(false) {
      @Override
      protected void onSuccess(OperationBase completedOperation) {
        if (rawGetLeaderboardsByLimitOp.communication.getApiResponseCode() / 200 == 1) {
          onRawDataListener.onSuccess(rawGetLeaderboardsByLimitOp.communication.getResponseBodyAsString());
        } else {
          onFailure(completedOperation);
        }
      }

      @Override
      protected void onFailure(OperationBase completedOperation) {
        onRawDataListener.onFailure(rawGetLeaderboardsByLimitOp.communication.getResponseBodyAsString());
      }
    });
    OperationHandler.getInstance().sendOperation(rawGetLeaderboardsByLimitOp);
  }

  /**
   * Fetches the leaderboards for a set of ids in one operation, under the same status rule.
   */
  public static void getLeaderboards(Set<String> leaderboardIds, final OnRawDataListener onRawDataListener) {
    final RawGetLeaderboardsByIds rawGetLeaderboardsByIdsOp = new RawGetLeaderboardsByIds();
    rawGetLeaderboardsByIdsOp.leaderboardIds = leaderboardIds;

    rawGetLeaderboardsByIdsOp.setObserver(new OperationObserver(false) {
      @Override
      protected void onSuccess(OperationBase completedOperation) {
        if (rawGetLeaderboardsByIdsOp.communication.getApiResponseCode() / 200 == 1) {
          onRawDataListener.onSuccess(rawGetLeaderboardsByIdsOp.communication.getResponseBodyAsString());
        } else {
          onFailure(completedOperation);
        }
      }

      @Override
      protected void onFailure(OperationBase completedOperation) {
        onRawDataListener.onFailure(rawGetLeaderboardsByIdsOp.communication.getResponseBodyAsString());
      }
    });
    OperationHandler.getInstance().sendOperation(rawGetLeaderboardsByIdsOp);
  }
}
