/*
 * Fetches the leaderboards whose ids are in leaderboardIds through RawData and parses the returned
 * JSON string into leaderboards. RawData reports failure through its own callback. Any exception
 * while building the ResourceFactory also reports failure, and leaderboards is then not assigned.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.rawdata.OnRawDataListener;
import im.getsocial.sdk.rawdata.RawData;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Leaderboard;

import java.util.Set;

import org.json.JSONObject;

public class GetLeaderboardsByIds extends Operation {

    public Set<String> leaderboardIds;
    public ResourceFactory<Leaderboard> leaderboards;

    @Override
    public void execute() {
        RawData.getLeaderboards(leaderboardIds, new OnRawDataListener() {
            @Override
            public void onFailure(String error) {
                callObserversOnFailure();
            }

            @Override
            public void onSuccess(String rawData) {
                try {
                    // A malformed string throws from the JSONObject constructor and lands in the
                    // catch below.
                    leaderboards = new ResourceFactory<>(Leaderboard.class, new JSONObject(rawData));
                    callObserversOnSuccess();
                } catch (Exception exception) {
                    callObserversOnFailure();
                }
            }
        });
    }

}
