/*
 * Fetches a page of leaderboards, starting at offset and asking for count, through RawData, and
 * parses the returned JSON string into leaderboards. It follows the same pattern as the id-based
 * lookup: a RawData failure or any parsing exception reports failure, and leaderboards is set only
 * on success.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.rawdata.OnRawDataListener;
import im.getsocial.sdk.rawdata.RawData;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Leaderboard;

import org.json.JSONObject;

public class GetLeaderboardsByPage extends Operation {

    public int offset;
    public int count;
    public ResourceFactory<Leaderboard> leaderboards;

    @Override
    public void execute() {
        RawData.getLeaderboards(offset, count, new OnRawDataListener() {
            @Override
            public void onFailure(String error) {
                callObserversOnFailure();
            }

            @Override
            public void onSuccess(String rawData) {
                try {
                    // The catch below takes any exception, so JSON and resource parsing errors
                    // both become a plain failure.
                    leaderboards = new ResourceFactory<>(Leaderboard.class, new JSONObject(rawData));
                    callObserversOnSuccess();
                } catch (Exception exception) {
                    callObserversOnFailure();
                }
            }
        });
    }

}
