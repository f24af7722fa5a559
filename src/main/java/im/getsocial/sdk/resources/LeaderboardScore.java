/*
 * One leaderboard entry: score value, rank and, optionally, the user it belongs to.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;
import im.getsocial.sdk.resource.ResourceFactory;

import org.json.JSONObject;

public class LeaderboardScore extends Resource
{
    private int rank;
    private UserForLists user;
    private int value;

    public LeaderboardScore()
    {
        super();
    }

    public int getRank()
    {
        return rank;
    }

    public UserForLists getUser()
    {
        return user;
    }

    public int getValue()
    {
        return value;
    }

    @Override
    protected void parse (JSONObject data) throws Exception
    {
        // user is optional; without it the field keeps any earlier value, which is null on the
        // first parse.
        if (data.has("user"))
        {
            user = new ResourceFactory<UserForLists>(UserForLists.class, data.getJSONObject("user")).get(0);
        }

        // value and rank must be present and readable as int.
        value = data.getInt("value");
        rank = data.getInt("rank");
    }
}
