/*
 * Fetches one leaderboard by leaderboardId through RawData and parses the raw JSON string with
 * ResourceFactory, keeping only the first parsed entry in leaderboard. A RawData failure, or any
 * exception while parsing or reading that entry, reports failure, and leaderboard is then left
 * unassigned by this call.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.rawdata.OnRawDataListener;
import im.getsocial.sdk.rawdata.RawData;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Leaderboard;

import org.json.JSONObject;

public class GetLeaderboard extends Operation {
    public String leaderboardId;
    public Leaderboard leaderboard;



    @Override
    public void execute() {
        RawData.getLeaderboard(leaderboardId, new OnRawDataListener() {
            @Override
            public void onFailure(String error) {
                callObserversOnFailure();
            }

            @Override
            public void onSuccess(String rawData) {
                try {
                    ResourceFactory<Leaderboard> leaderboards = new ResourceFactory<>(Leaderboard.class, new JSONObject(rawData));
                    // Only index 0 is kept; any further entries in the response are dropped.
                    leaderboard = leaderboards.get(0);
                    callObserversOnSuccess();
                } catch (Exception exception) {
                    callObserversOnFailure();
                }
            }
        });
    }
}
