/*
 * Leaderboard settings parsed from six required string fields, two of them turned into typed
 * values.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONObject;

public class LeaderboardMetaData extends Resource
{
    private int direction;
    private String format;
    private String leaderboardId;
    private String name;
    private boolean published;
    private String units;


    public int getDirection()
    {
        return direction;
    }

    public String getFormat()
    {
        return format;
    }

    public String getLeaderboardId()
    {
        return leaderboardId;
    }

    public String getName()
    {
        return name;
    }

    public String getUnits()
    {
        return units;
    }

    public boolean isPublished()
    {
        return published;
    }

    @Override
    protected void parse (JSONObject data) throws Exception
    {
        // Any missing field throws and aborts the update.
        leaderboardId = data.getString("dev_id_string");
        name = data.getString("name");
        units = data.getString("units");
        // "DESC" gives 2; "ASC" or any other text gives 1.
        direction = data.getString("direction").equals("DESC") ? 2 : 1;
        format = data.getString("format");
        // Only the exact string "1" counts as published; "0", "true" or anything else gives false.
        published = data.getString("published").equals("1");
    }
}
