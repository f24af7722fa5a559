/*
 * Fetches a page of scores for one leaderboard through RawData, passing leaderboardId, offset,
 * count and scoreType through unchanged, and parses the returned JSON string into
 * leaderboardScores. A RawData failure, or any exception thrown while building the
 * ResourceFactory, reports failure. leaderboardScores is assigned only when parsing completes.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.rawdata.OnRawDataListener;
import im.getsocial.sdk.rawdata.RawData;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.LeaderboardScore;

import org.json.JSONObject;

public class GetLeaderboardScores extends Operation {
    public String leaderboardId;
    public int offset;
    public int count;
    public int scoreType;
    public ResourceFactory<LeaderboardScore> leaderboardScores;

    @Override
    public void execute() {
        RawData.getLeaderboardScores(leaderboardId, offset, count, scoreType, new OnRawDataListener() {
            @Override
            public void onFailure(String error) {
                callObserversOnFailure();
            }

            @Override
            public void onSuccess(String rawData) {
                try {
                    // The whole parsed collection is kept, unlike GetLeaderboard, which keeps only
                    // the first entry.
                    leaderboardScores = new ResourceFactory<>(LeaderboardScore.class, new JSONObject(rawData));
                    callObserversOnSuccess();
                } catch (Exception exception) {
                    callObserversOnFailure();
                }
            }
        });
    }
}
