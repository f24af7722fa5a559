/*
 * A friend entry read from four required fields: provider, the user's id with that provider,
 * avatar and display name.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class Friend extends Resource
{
    private String avatar;
    private String displayName;
    private String provider;
    private String userProviderId;


    public String getAvatar ()
    {
        return avatar;
    }

    public String getDisplayName ()
    {
        return displayName;
    }

    public String getProvider ()
    {
        return provider;
    }

    public String getUserProviderId ()
    {
        return userProviderId;
    }

    @Override
    protected void parse (final JSONObject data) throws JSONException
    {
        // Any missing key throws JSONException, which ResourceFactory wraps as ParsingException.
        provider = data.getString ("provider");
        userProviderId = data.getString ("user_provider_id");
        avatar = data.getString ("avatar");
        displayName = data.getString ("display_name");
    }
}
