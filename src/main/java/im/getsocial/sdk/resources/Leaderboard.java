/*
 * Leaderboard with its metadata and, when present, the score under myScore, both resolved through
 * ResourceFactory.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;
import im.getsocial.sdk.resource.ResourceFactory;

import org.json.JSONObject;

public class Leaderboard extends Resource
{
    private LeaderboardScore currentScore;
    private LeaderboardMetaData leaderboardMetaData;


    public LeaderboardScore getCurrentScore()
    {
        return currentScore;
    }

    public LeaderboardMetaData getLeaderboardMetaData()
    {
        return leaderboardMetaData;
    }

    @Override
    protected void parse (JSONObject data) throws Exception
    {
        final JSONObject leaderboardScore;

        leaderboardMetaData = new ResourceFactory<LeaderboardMetaData>(LeaderboardMetaData.class, data.getJSONObject("leaderboard")).get(0);
        // myScore must exist but its inner data need not: {"myScore":{"uri":"s"}} skips the score
        // and leaves currentScore at its earlier value.
        leaderboardScore = data.getJSONObject("myScore").optJSONObject("data");

        if (leaderboardScore != null)
        {
            // The whole myScore envelope is passed so the factory can read its uri.
            currentScore = new ResourceFactory<LeaderboardScore>(LeaderboardScore.class, data.getJSONObject("myScore")).get(0);
        }
    }
}
